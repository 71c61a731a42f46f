/*
 * Holds one charge line of an elder's payment plan as read-only strings plus a type code. Price
 * and discount are kept as text, so no arithmetic is done on them here.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：老人的缴费计划
 */
public class PayScheduleBean {

    private int type;//1 按月收费（有起止日期）
    private String priceNorm;//收费标准
    private String startDate;
    private String endDate;
    private String discount;//优惠
    private String remark;
    private String subjectName;//收费科目

    public int getType() {
        return type;
    }

    public String getPriceNorm() {
        return priceNorm;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getDiscount() {
        return discount;
    }

    public String getRemark() {
        return remark;
    }

    public String getSubjectName() {
        return subjectName;
    }
}
