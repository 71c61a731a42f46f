/*
 * Plain data for one payment item: type, integer price standard, start and end dates as strings,
 * discount as text, and remarks.
 */
package aldemex.com.oldage.model.entity;

public class PayItemBean {

    /**
     * type : 1
     * priceStandard : 2113
     * startDate : 2017-12-08
     * endDate : 2017-12-29
     * discount : 99
     * remark : null
     */

    public int type;
    public int priceStandard;
    public String startDate;
    public String endDate;
    public String discount;
    public String remark;
    public String remarkResult;

}
