/*
 * Builds the request body for submitting an employee's roster. It carries the employee,
 * organization, roster type and order range, plus one entry per working day listing the residents
 * served that day. Every class offers setters only, because the object is assembled in code and
 * never read back here. The replacement fields use boxed Integers so they stay null unless a
 * replacement is set.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：提交排班（请求体）
 */
public class SubmitPanBanBean {

    private int id;//员工 id
    private int orgId;
    private int sort;
    private int status;
    private int typeId;//排班类型 id
    private String orderBegin;
    private String orderEnd;
    private List<ShiftListBean> shiftList;

    public void setId(int id) {
        this.id = id;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public void setOrderBegin(String orderBegin) {
        this.orderBegin = orderBegin;
    }

    public void setOrderEnd(String orderEnd) {
        this.orderEnd = orderEnd;
    }

    public void setShiftList(List<ShiftListBean> shiftList) {
        this.shiftList = shiftList;
    }

    /**
     * 功能：某天的班次
     */
    public static class ShiftListBean {

        private int id;
        private String workDate;
        private Integer replaceEmployeeId;//没有替班时为 null，不提交
        private Integer replaceShiftId;//没有替班时为 null，不提交
        private List<MembersBean> members;

        public void setId(int id) {
            this.id = id;
        }

        public void setWorkDate(String workDate) {
            this.workDate = workDate;
        }

        /**
         * The setter takes an int and boxes it, so once a replacement is set the field cannot be
         * returned to null through this class; build a fresh ShiftListBean instead.
         */
        public void setReplaceEmployeeId(int replaceEmployeeId) {
            this.replaceEmployeeId = replaceEmployeeId;
        }

        /**
         * Same one-way rule as setReplaceEmployeeId: null until called, never null again
         * afterwards.
         */
        public void setReplaceShiftId(int replaceShiftId) {
            this.replaceShiftId = replaceShiftId;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * 功能：负责的老人
         */
        public static class MembersBean {

            private int memberId;

            public void setMemberId(int memberId) {
                this.memberId = memberId;
            }
        }
    }
}
