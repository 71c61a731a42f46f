/*
 * Holds one page of check-in evaluation results: a page count plus a list of records, each naming
 * a resident with their sex, age, bed and creation time. The classes expose getters only, so
 * nothing in them changes these values after they are set.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：入住评估列表（分页）
 */
public class RuZhuEvaluationBean {

    private int pages;
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：入住评估记录
     */
    public static class RecordsBean {

        private int id;//入住 id（checkInId）
        /**
         * Resident id, distinct from id above, which identifies the check-in rather than the
         * person.
         */
        private int memberId;
        private String memberName;
        private int sex;//1 男
        private int age;
        private String bed;
        private String createTime;

        public int getId() {
            return id;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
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

        public String getCreateTime() {
            return createTime;
        }
    }
}
