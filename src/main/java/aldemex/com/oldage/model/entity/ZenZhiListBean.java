/*
 * Holds one page of value-added service registrations: pages is the page count and records holds
 * that page's rows. RecordsBean rows add member, bed and id fields to service fields that also
 * appear in ZenZhiDetailBean. Both classes only expose getters and are not Parcelable.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：增值服务登记列表（分页）
 */
public class ZenZhiListBean {

    private int pages;
    /**
     * Has no initializer, so it is null until filled. getRecords returns this list itself, not a
     * copy.
     */
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：增值服务登记
     */
    public static class RecordsBean {

        /**
         * Registration id; memberId separately identifies the member named in memberName.
         */
        private int id;
        private int memberId;
        private String memberName;
        private String bed;
        private String serviceName;
        private int quantity;
        private double price;
        private String unitName;
        /**
         * Text total beside a double unit price, as in ZenZhiDetailBean.
         */
        private String amount;
        private int payStatus;
        private String registerTime;

        public int getId() {
            return id;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getMemberName() {
            return memberName;
        }

        public String getBed() {
            return bed;
        }

        public String getServiceName() {
            return serviceName;
        }

        public int getQuantity() {
            return quantity;
        }

        public double getPrice() {
            return price;
        }

        public String getUnitName() {
            return unitName;
        }

        public String getAmount() {
            return amount;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public String getRegisterTime() {
            return registerTime;
        }
    }
}
