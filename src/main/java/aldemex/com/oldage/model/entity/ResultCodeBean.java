package aldemex.com.oldage.model.entity;

/**
 * 功能：只看 code 的返回；也用作 EventBus 刷新事件
 */
public class ResultCodeBean {

    private String code;//"00" 表示成功

    public String getCode() {
        return code;
    }
}
