/*
 * One member handed over at a shift change, with bed, care level and package names plus the
 * handover remark. As a Parcelable, writeToParcel writes eight fields in a fixed order, mixing
 * ints and strings. The Parcel constructor must read them back in exactly that order and with
 * matching types, because a Parcel stores no field names. Apart from parceling, fields are filled
 * only by direct writes; the getters expose them read-only.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：一次交接班中交接的老人
 */
public class JiaoJieOlderBean implements Parcelable {

    private int memberId;
    private String memberName;
    private int sex;//1 男
    private int age;
    private String bedName;
    private String nurseLevelName;
    private String nursePackageName;
    private String remark;//交班说明

    public JiaoJieOlderBean() {
    }

    public int getMemberId() {
        return memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getBedName() {
        return bedName;
    }

    public String getNurseLevelName() {
        return nurseLevelName;
    }

    public String getNursePackageName() {
        return nursePackageName;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is memberId, memberName, sex, age, bedName, nurseLevelName,
        // nursePackageName, remark. A new field must be inserted at the same position on both the
        // writing and the reading side.
        dest.writeInt(this.memberId);
        dest.writeString(this.memberName);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.bedName);
        dest.writeString(this.nurseLevelName);
        dest.writeString(this.nursePackageName);
        dest.writeString(this.remark);
    }

    protected JiaoJieOlderBean(Parcel in) {
        this.memberId = in.readInt();
        this.memberName = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.bedName = in.readString();
        this.nurseLevelName = in.readString();
        this.nursePackageName = in.readString();
        this.remark = in.readString();
    }

    public static final Creator<JiaoJieOlderBean> CREATOR = new Creator<JiaoJieOlderBean>() {
        @Override
        public JiaoJieOlderBean createFromParcel(Parcel source) {
            return new JiaoJieOlderBean(source);
        }

        @Override
        public JiaoJieOlderBean[] newArray(int size) {
            return new JiaoJieOlderBean[size];
        }
    };
}
