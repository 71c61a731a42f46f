/*
 * Write-only payload for one handed-over member. Setters fill the member id, the receiver and the
 * remark, and with no getters the values are read only by code that accesses the fields directly.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：交班时交出的一位老人（CommitHandoverBean 的成员）
 */
public class MembersBean {

    private int memberId;
    private int receiveEmployeeId;//接班人
    private String remark;//交班说明

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setReceiveEmployeeId(int receiveEmployeeId) {
        this.receiveEmployeeId = receiveEmployeeId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
