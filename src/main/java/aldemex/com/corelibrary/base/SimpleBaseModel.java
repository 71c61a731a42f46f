/*
 * Envelope without a payload; toBaseModel copies code and msg into a new BaseModel whose data
 * stays null.
 */
package aldemex.com.corelibrary.base;

/**
 * @des 不带 data 的返回：{"code":"00","msg":"..."}
 */
public class SimpleBaseModel {

    public String code;
    public String msg;

    public BaseModel toBaseModel() {
        BaseModel baseModel = new BaseModel();
        baseModel.code = code;
        baseModel.msg = msg;
        return baseModel;
    }
}
