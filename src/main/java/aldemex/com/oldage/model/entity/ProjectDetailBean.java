/*
 * Holds one page of value-added service items: the page count and that page's records. Only the
 * record type is Parcelable, so a single item can be passed between Android components while the
 * page wrapper cannot.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：增值服务项目（分页）
 */
public class ProjectDetailBean {

    private int pages;
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：服务项目
     */
    public static class RecordsBean implements Parcelable {

        private int id;
        private String name;
        /**
         * A double, so a total such as price times quantity can carry binary rounding; for
         * example, 0.1 * 3 gives 0.30000000000000004.
         */
        private double price;//单价
        private String unitName;//计价单位

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getUnitName() {
            return unitName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order id, name, price, unitName must match the reads in the Parcel
            // constructor. The price goes through writeDouble, so it keeps full double precision.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeDouble(this.price);
            dest.writeString(this.unitName);
        }

        public RecordsBean() {
        }

        protected RecordsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.price = in.readDouble();
            this.unitName = in.readString();
        }

        /**
         * Android finds this public static field by name to rebuild one item; newArray returns an
         * array of nulls of the given size.
         */
        public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
            @Override
            public RecordsBean createFromParcel(Parcel source) {
                return new RecordsBean(source);
            }

            @Override
            public RecordsBean[] newArray(int size) {
                return new RecordsBean[size];
            }
        };
    }
}
