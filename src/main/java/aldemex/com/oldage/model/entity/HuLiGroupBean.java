/*
 * A care group with an id and a name, Parcelable so it can be written to a Parcel. writeToParcel
 * and the Parcel constructor must keep the same order, id then name, or the values shift. Only
 * getters and a no-argument constructor are public, so fields are filled by direct writes.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：护理组（排班类型）
 */
public class HuLiGroupBean implements Parcelable {

    private int id;
    private String name;

    public HuLiGroupBean() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
    }

    protected HuLiGroupBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<HuLiGroupBean> CREATOR = new Creator<HuLiGroupBean>() {
        @Override
        public HuLiGroupBean createFromParcel(Parcel source) {
            return new HuLiGroupBean(source);
        }

        @Override
        public HuLiGroupBean[] newArray(int size) {
            return new HuLiGroupBean[size];
        }
    };
}
