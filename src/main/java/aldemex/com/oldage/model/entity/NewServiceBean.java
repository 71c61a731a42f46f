package aldemex.com.oldage.model.entity;

/**
 * Quantity is held twice, as int quantityNumber and String quantity; nothing here keeps the two in
 * step, so update both.
 */
public class NewServiceBean {
    public int serviceId;//增值服务ID

    public String projectResult;//项目结果
    public String quantityResult;//增加数量结果
    public String timeResult;//时间
    public String priceResult;//价格
    public String totalResult;//总额
    public String remarkResult;//备注结果

    public String projectName;//项目名称
    public double price;//平均价格
    public int quantityNumber;//增加数量
    public String quantity;//增加数量
    public String recordTime;//时间
    public String priceStandard;//价格
    public String total;//总额
    public String remark;//备注
    public String remarkHint;
    public boolean isDeleteIconShow;//增加服务项目的Icon显示与隐藏
}
