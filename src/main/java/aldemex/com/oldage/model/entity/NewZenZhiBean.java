/*
 * Gathers the values for registering a value-added service for one elder. It has only setters, so
 * a caller fills each field before the object is sent whole.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：新增增值服务登记（请求体）
 */
public class NewZenZhiBean {

    private String orgId;
    private int memberId;
    private int serviceId;
    private int quantity;
    private String registerTime;
    private String remark;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
