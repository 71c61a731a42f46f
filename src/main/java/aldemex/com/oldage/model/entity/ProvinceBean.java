/*
 * Holds one region's numeric id and name and passes it between Android components as a Parcelable;
 * the parcel carries exactly these two fields.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：获取省
 */

public class ProvinceBean implements Parcelable {

    /**
     * regionId : 266218
     * region : 山东
     */

    private int regionId;
    private String region;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // ProvinceBean(Parcel) reads the int and then the string in this same order; changing one
        // side alone breaks reading.
        dest.writeInt(this.regionId);
        dest.writeString(this.region);
    }

    public ProvinceBean() {
    }

    protected ProvinceBean(Parcel in) {
        this.regionId = in.readInt();
        this.region = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the reading constructor and newArray
     * sizes typed arrays.
     */
    public static final Parcelable.Creator<ProvinceBean> CREATOR = new Parcelable.Creator<ProvinceBean>() {
        @Override
        public ProvinceBean createFromParcel(Parcel source) {
            return new ProvinceBean(source);
        }

        @Override
        public ProvinceBean[] newArray(int size) {
            return new ProvinceBean[size];
        }
    };

    /**
     * Produces text such as ProvinceBean{regionId=5, region='X'}; a null region prints as null.
     */
    @Override
    public String toString() {
        return "ProvinceBean{" +
                "regionId=" + regionId +
                ", region='" + region + '\'' +
                '}';
    }
}
