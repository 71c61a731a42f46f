/*
 * One page of handover records: pages is the total page count and records holds the current page.
 * Each record names the outgoing and receiving employees with their shifts, and lists the
 * handed-over members by name only. There are only getters, so both lists are null rather than
 * empty when the data leaves them out.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：交接班记录（分页）
 */
public class JiaoJieBanBean {

    private int pages;
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean {
        private int id;
        private String createTime;
        private String employeeName;//交班人
        private String shiftName;//交班班次
        private String receiveEmployeeName;//接班人
        private String receiveShiftName;//接班班次
        private List<MembersBean> members;//交接的老人

        public int getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getShiftName() {
            return shiftName;
        }

        public String getReceiveEmployeeName() {
            return receiveEmployeeName;
        }

        public String getReceiveShiftName() {
            return receiveShiftName;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class MembersBean {
            private String memberName;

            public String getMemberName() {
                return memberName;
            }
        }
    }
}
