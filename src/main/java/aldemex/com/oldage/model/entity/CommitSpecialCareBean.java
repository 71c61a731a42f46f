/*
 * Request body for a single special care entry, carrying a free-text result and a full timestamp
 * instead of a list of items.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：新增特殊照护记录（请求体，careHealth/saveOrUpdate）
 */
public class CommitSpecialCareBean {

    private int careType;//3 特殊照护
    private int memberId;
    private String result;
    private String careDate;//yyyy-MM-dd HH:mm:ss

    public void setCareType(int careType) {
        this.careType = careType;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setCareDate(String careDate) {
        this.careDate = careDate;
    }
}
