/*
 * Holds one page of leave records: the page count and the records of that page. Each record names
 * the elder and bed and gives the leave period, reason and a status code. All values are
 * read-only, so they only come from whatever builds the object.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：请假记录（分页）
 */
public class QinJiaListBean {

    private int pages;
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：请假记录
     */
    public static class RecordsBean {

        private int id;
        private int memberId;
        private String name;
        private int sex;//1 男
        private int age;
        private String bed;
        private String leaveBegin;//yyyy-MM-dd HH:mm
        /**
         * Kept as text like leaveBegin; nothing here parses or compares the two times.
         */
        private String leaveEnd;
        private int reasonCode;
        private String reasonName;
        /**
         * A plain int code; this class does not map it to any label.
         */
        private int status;

        public int getId() {
            return id;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public String getBed() {
            return bed;
        }

        public String getLeaveBegin() {
            return leaveBegin;
        }

        public String getLeaveEnd() {
            return leaveEnd;
        }

        public int getReasonCode() {
            return reasonCode;
        }

        public String getReasonName() {
            return reasonName;
        }

        public int getStatus() {
            return status;
        }
    }
}
