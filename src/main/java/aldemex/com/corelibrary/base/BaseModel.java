/*
 * Generic reply envelope; T is the type that the data payload is parsed into.
 */
package aldemex.com.corelibrary.base;

/**
 * @des 接口返回的统一外层：{"code":"00","msg":"...","data":...}
 */
public class BaseModel<T> {

    /**
     * "00" 表示成功，其它为失败码
     */
    public String code;
    public String msg;
    public T data;
}
