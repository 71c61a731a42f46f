/*
 * Read-only row model that Gson fills from an assessment list; it has no setters, so its fields
 * change only through parsing.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：能力评估记录（列表一行）
 * rating 和 score1..score5 是从 1 开始的等级代码，界面按 R.array.ratingResult 查文字。
 */
public class AbilityJudgeBean {

    private String evaluationNumber;
    private String evaluationDate;
    private int rating;//评估结果
    private int service;//服务等级（1 介助I级，其他 介助II级）
    private int score1;//日常生活活动
    private int score2;//精神状态
    private int score3;//营养状况
    private int score4;//感知觉与沟通
    private int score5;//社会参与

    public String getEvaluationNumber() {
        return evaluationNumber;
    }

    public String getEvaluationDate() {
        return evaluationDate;
    }

    /**
     * A rating of 1 maps to the first entry of the ratingResult array, so the index is rating - 1;
     * 0 means the field was absent from the JSON.
     */
    public int getRating() {
        return rating;
    }

    public int getService() {
        return service;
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
