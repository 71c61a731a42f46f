/*
 * One nationality entry, a numeric id and a Chinese display name, settable and Parcelable. The
 * parcel carries id then chineseName, in that order, on both write and read.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：国籍（国籍列表的一项）
 */
public class NationalityBean implements Parcelable {

    private int id;
    private String chineseName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.chineseName);
    }

    /**
     * Starts with id 0 and a null name until the setters run.
     */
    public NationalityBean() {
    }

    /**
     * Reads must mirror writeToParcel exactly, an int and then a string, or the name would be read
     * from the wrong position.
     */
    protected NationalityBean(Parcel in) {
        this.id = in.readInt();
        this.chineseName = in.readString();
    }

    public static final Creator<NationalityBean> CREATOR = new Creator<NationalityBean>() {
        @Override
        public NationalityBean createFromParcel(Parcel source) {
            return new NationalityBean(source);
        }

        @Override
        public NationalityBean[] newArray(int size) {
            return new NationalityBean[size];
        }
    };
}
