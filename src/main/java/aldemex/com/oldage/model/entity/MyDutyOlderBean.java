/*
 * One member on the current user's duty list. It combines server-provided fields with two that the
 * list edits: remark, which holds the handover note and has a setter, and check, the selection
 * flag. Because it is Parcelable, both edits travel with the object. writeToParcel and the Parcel
 * constructor share one field order and must stay in step. The other fields have only getters, so
 * they are filled by direct field writes.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：我当班负责的老人
 * check 是列表中的选中状态，不来自服务器。
 */
public class MyDutyOlderBean implements Parcelable {

    private int memberId;
    private String name;
    private int sex;//1 男
    private int age;
    private String bedName;
    private String nurseLevelName;
    private String nursePackageName;
    private String remark;//交班说明
    /**
     * Defaults to false, so newly parsed or constructed items start unselected.
     */
    private boolean check;

    public MyDutyOlderBean() {
    }

    public int getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is memberId, name, sex, age, bedName, nurseLevelName, nursePackageName,
        // remark, check.
        dest.writeInt(this.memberId);
        dest.writeString(this.name);
        dest.writeInt(this.sex);
        dest.writeInt(this.age);
        dest.writeString(this.bedName);
        dest.writeString(this.nurseLevelName);
        dest.writeString(this.nursePackageName);
        dest.writeString(this.remark);
        // check is stored as a single byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte((byte) (this.check ? 1 : 0));
    }

    protected MyDutyOlderBean(Parcel in) {
        this.memberId = in.readInt();
        this.name = in.readString();
        this.sex = in.readInt();
        this.age = in.readInt();
        this.bedName = in.readString();
        this.nurseLevelName = in.readString();
        this.nursePackageName = in.readString();
        this.remark = in.readString();
        this.check = in.readByte() != 0;
    }

    public static final Creator<MyDutyOlderBean> CREATOR = new Creator<MyDutyOlderBean>() {
        @Override
        public MyDutyOlderBean createFromParcel(Parcel source) {
            return new MyDutyOlderBean(source);
        }

        @Override
        public MyDutyOlderBean[] newArray(int size) {
            return new MyDutyOlderBean[size];
        }
    };
}
