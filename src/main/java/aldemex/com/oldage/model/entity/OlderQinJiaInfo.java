/*
 * Holds one leave record for an elder: its period, its reason, who goes with the elder, and a
 * remark. It has getters only, so values come from whatever builds it. It is passed between
 * Android components through Parcelable, with writeToParcel and the Parcel constructor keeping the
 * same field order.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：老人请假详情
 */
public class OlderQinJiaInfo implements Parcelable {

    private int id;
    private int status;
    private String leaveBegin;
    private String leaveEnd;
    /**
     * Kept as text, so no day arithmetic is done on it here, and it is not derived from leaveBegin
     * and leaveEnd.
     */
    private String leaveLong;//请假天数
    /**
     * The code and the name of the reason are separate fields; nothing here checks that they
     * agree.
     */
    private int reasonCode;
    private String reasonName;
    private int families;//1 家属陪同
    /**
     * The names, phone and id below are stored apart from the families flag, and nothing here
     * clears them when the flag is not 1.
     */
    private String familyName;
    private String familyPhone;
    private String familyId;
    private int homes;//1 机构人员陪同
    private String homesName;
    private String remark;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getLeaveBegin() {
        return leaveBegin;
    }

    public String getLeaveEnd() {
        return leaveEnd;
    }

    public String getLeaveLong() {
        return leaveLong;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getReasonName() {
        return reasonName;
    }

    public int getFamilies() {
        return families;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getHomes() {
        return homes;
    }

    public String getHomesName() {
        return homesName;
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
        // Fields are written in declaration order. The Parcel constructor must read them in the
        // same order and with the same types, or every later value lands in the wrong field.
        dest.writeInt(this.id);
        dest.writeInt(this.status);
        dest.writeString(this.leaveBegin);
        dest.writeString(this.leaveEnd);
        dest.writeString(this.leaveLong);
        dest.writeInt(this.reasonCode);
        dest.writeString(this.reasonName);
        dest.writeInt(this.families);
        dest.writeString(this.familyName);
        dest.writeString(this.familyPhone);
        dest.writeString(this.familyId);
        dest.writeInt(this.homes);
        dest.writeString(this.homesName);
        dest.writeString(this.remark);
    }

    public OlderQinJiaInfo() {
    }

    protected OlderQinJiaInfo(Parcel in) {
        this.id = in.readInt();
        this.status = in.readInt();
        this.leaveBegin = in.readString();
        this.leaveEnd = in.readString();
        this.leaveLong = in.readString();
        this.reasonCode = in.readInt();
        this.reasonName = in.readString();
        this.families = in.readInt();
        this.familyName = in.readString();
        this.familyPhone = in.readString();
        this.familyId = in.readString();
        this.homes = in.readInt();
        this.homesName = in.readString();
        this.remark = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild an instance from a Parcel.
     */
    public static final Creator<OlderQinJiaInfo> CREATOR = new Creator<OlderQinJiaInfo>() {
        @Override
        public OlderQinJiaInfo createFromParcel(Parcel source) {
            return new OlderQinJiaInfo(source);
        }

        @Override
        public OlderQinJiaInfo[] newArray(int size) {
            return new OlderQinJiaInfo[size];
        }
    };
}
