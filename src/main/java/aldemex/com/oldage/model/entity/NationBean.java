/*
 * One ethnic group entry, an id and a name, with setters and Parcelable support. writeToParcel and
 * the Parcel constructor both use the order nationId then nation.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：民族（民族列表的一项）
 */
public class NationBean implements Parcelable {

    private int nationId;
    private String nation;

    public int getNationId() {
        return nationId;
    }

    public void setNationId(int nationId) {
        this.nationId = nationId;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.nationId);
        dest.writeString(this.nation);
    }

    /**
     * The public no-argument constructor leaves nationId at 0 and nation null until the setters
     * run.
     */
    public NationBean() {
    }

    protected NationBean(Parcel in) {
        this.nationId = in.readInt();
        this.nation = in.readString();
    }

    /**
     * CREATOR is the static field the Parcelable mechanism looks up to rebuild instances; it must
     * be public, static and named exactly this.
     */
    public static final Creator<NationBean> CREATOR = new Creator<NationBean>() {
        @Override
        public NationBean createFromParcel(Parcel source) {
            return new NationBean(source);
        }

        @Override
        public NationBean[] newArray(int size) {
            return new NationBean[size];
        }
    };
}
