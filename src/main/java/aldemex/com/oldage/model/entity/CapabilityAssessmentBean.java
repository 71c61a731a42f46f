/*
 * Reply for one member's capability assessments: the member's details plus that member's
 * evaluation records, parsed by Gson and read only through getters.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：某老人的能力评估记录（老人信息 + 评估列表）
 */
public class CapabilityAssessmentBean {

    private MemberBean member;
    private List<EvaluationBean> list;

    public MemberBean getMember() {
        return member;
    }

    public List<EvaluationBean> getList() {
        return list;
    }

    /**
     * Has the rating and score1 to score5 fields that AbilityJudgeBean also has, alongside the
     * record id, the assessor, the evaluation type and the service name; int fields missing from
     * the JSON read as 0.
     */
    public static class EvaluationBean {
        private int id;
        private String evaluationNumber;
        private String evaluationDate;
        private String evaluationName;//评估人
        private int evaluationType;//1 首次 2 定期 其他 即时
        private int rating;
        /**
         * serviceName arrives as text, whereas AbilityJudgeBean carries the service level as an
         * int code.
         */
        private String serviceName;
        private int score1;
        private int score2;
        private int score3;
        private int score4;
        private int score5;

        public int getId() {
            return id;
        }

        public String getEvaluationNumber() {
            return evaluationNumber;
        }

        public String getEvaluationDate() {
            return evaluationDate;
        }

        public String getEvaluationName() {
            return evaluationName;
        }

        public int getEvaluationType() {
            return evaluationType;
        }

        public int getRating() {
            return rating;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getScore1() {
            return score1;
        }

        public int getScore2() {
            return score2;
        }

        public int getScore3() {
            return score3;
        }

        public int getScore4() {
            return score4;
        }

        public int getScore5() {
            return score5;
        }
    }
}
