/*
 * One page of assessment statistics: pages is the total page count and records holds the rows on
 * this page. Values arrive only through direct field writes, since there are no setters, so
 * records is null rather than empty when absent.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：评估统计列表（分页）
 */
public class EvaluateListBean {

    private int pages;
    private List<EvaluationInfoBean> records;

    public int getPages() {
        return pages;
    }

    public List<EvaluationInfoBean> getRecords() {
        return records;
    }

    /**
     * Each row pairs a member's identity, meaning id, name, sex, age and bed, with a summary of
     * that member's assessments.
     */
    public static class EvaluationInfoBean {
        private int memberId;
        private String name;
        private int sex;//1 男
        private int age;
        private String bedName;
        private String memberStatusName;
        private int cnt;//评估次数
        private int evaluationLevel;//最新评估等级 1..4
        private String evaluationDate;//最新评估日期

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

        public String getBedName() {
            return bedName;
        }

        public String getMemberStatusName() {
            return memberStatusName;
        }

        public int getCnt() {
            return cnt;
        }

        public int getEvaluationLevel() {
            return evaluationLevel;
        }

        public String getEvaluationDate() {
            return evaluationDate;
        }
    }
}
