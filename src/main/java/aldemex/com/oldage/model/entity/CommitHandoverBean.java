/*
 * Request body for handing over a shift: it names the outgoing and incoming shift types and
 * shifts, the work date, and a members list. Every int field is primitive, so any setter that is
 * not called sends 0.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：提交交班（请求体，scheduleReplace/save）
 */
public class CommitHandoverBean {

    private int employeeId;//交班人
    private int orgId;
    private int typeId;//交班班次类型
    private int shiftId;//交班班次
    private int receiveTypeId;//接班班次类型
    private int receiveShiftId;//接班班次
    private String workDate;//yyyy-MM-dd
    private List<MembersBean> members;

    public void setEmployeeId(int employeeId) {
        this.employeeId = employeeId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    public void setReceiveTypeId(int receiveTypeId) {
        this.receiveTypeId = receiveTypeId;
    }

    public void setReceiveShiftId(int receiveShiftId) {
        this.receiveShiftId = receiveShiftId;
    }

    public void setWorkDate(String workDate) {
        this.workDate = workDate;
    }

    /**
     * With default Gson settings, a null members list is left out of the JSON rather than sent as
     * an empty array.
     */
    public void setMembers(List<MembersBean> members) {
        this.members = members;
    }
}
