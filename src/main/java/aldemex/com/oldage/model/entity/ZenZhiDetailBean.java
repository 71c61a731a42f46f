/*
 * Holds the detail of one value-added service registration and lets it pass between Android
 * components as a Parcelable. Fields are read only through getters. They are filled either by the
 * Parcel constructor or are left at their defaults by the empty constructor. writeToParcel and the
 * protected Parcel constructor must handle the ten fields in the same order, and CREATOR links
 * that constructor to the framework.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：增值服务登记详情
 */
public class ZenZhiDetailBean implements Parcelable {

    private int serviceId;
    private String serviceName;
    private double price;//单价
    private String unitName;
    private int quantity;
    /**
     * The total is kept as text while price is a double, so nothing here works it out from price
     * and quantity.
     */
    private String amount;//合计金额
    private int payStatus;
    private String createBy;
    private String registerTime;
    private String remark;

    public int getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public double getPrice() {
        return price;
    }

    public String getUnitName() {
        return unitName;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getAmount() {
        return amount;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout. A new field must be written and read at the same
        // position in both methods.
        dest.writeInt(this.serviceId);
        dest.writeString(this.serviceName);
        dest.writeDouble(this.price);
        dest.writeString(this.unitName);
        dest.writeInt(this.quantity);
        dest.writeString(this.amount);
        dest.writeInt(this.payStatus);
        dest.writeString(this.createBy);
        dest.writeString(this.registerTime);
        dest.writeString(this.remark);
    }

    /**
     * Leaves the ints at 0, price at 0.0 and every String null.
     */
    public ZenZhiDetailBean() {
    }

    /**
     * A Parcel has no field names, so a read out of step with writeToParcel would shift every
     * later value into the wrong field.
     */
    protected ZenZhiDetailBean(Parcel in) {
        this.serviceId = in.readInt();
        this.serviceName = in.readString();
        this.price = in.readDouble();
        this.unitName = in.readString();
        this.quantity = in.readInt();
        this.amount = in.readString();
        this.payStatus = in.readInt();
        this.createBy = in.readString();
        this.registerTime = in.readString();
        this.remark = in.readString();
    }

    /**
     * The Parcelable contract needs a public static final field named CREATOR to rebuild instances
     * from a Parcel.
     */
    public static final Creator<ZenZhiDetailBean> CREATOR = new Creator<ZenZhiDetailBean>() {
        @Override
        public ZenZhiDetailBean createFromParcel(Parcel source) {
            return new ZenZhiDetailBean(source);
        }

        @Override
        public ZenZhiDetailBean[] newArray(int size) {
            // Only allocates the array; its elements start as null.
            return new ZenZhiDetailBean[size];
        }
    };
}
