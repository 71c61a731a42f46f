/*
 * Holds one special-care record for a member: its creator and updater with their times, a status
 * and care type, the care date, two employees by id and name, a result text, and a flag marking a
 * history date. Besides plain getters and setters it implements Parcelable so it can travel in an
 * Intent or Bundle. writeToParcel writes the fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order, so the two must always be changed
 * together.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class SpecialCareBean implements Parcelable {

    private int id;
    private String createBy;
    private String createTime;
    private String updateBy;
    private String updateTime;
    private int status;
    private int careType;
    private int memberId;
    private String careDate;
    /**
     * The two employee ids pair with employeeName1 and employeeName2 by suffix; as ints they stay
     * 0 when never set.
     */
    private int employeeId1;
    private int employeeId2;
    private String result;
    private String employeeName1;
    private String employeeName2;
    //标识是否为历史日期
    private boolean isHistoryDate;

    public boolean isHistoryDate() {
        return isHistoryDate;
    }

    public void setHistoryDate(boolean historyDate) {
        isHistoryDate = historyDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCareType() {
        return careType;
    }

    public void setCareType(int careType) {
        this.careType = careType;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getCareDate() {
        return careDate;
    }

    public void setCareDate(String careDate) {
        this.careDate = careDate;
    }

    public int getEmployeeId1() {
        return employeeId1;
    }

    public void setEmployeeId1(int employeeId1) {
        this.employeeId1 = employeeId1;
    }

    public int getEmployeeId2() {
        return employeeId2;
    }

    public void setEmployeeId2(int employeeId2) {
        this.employeeId2 = employeeId2;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEmployeeName1() {
        return employeeName1;
    }

    public void setEmployeeName1(String employeeName1) {
        this.employeeName1 = employeeName1;
    }

    public String getEmployeeName2() {
        return employeeName2;
    }

    public void setEmployeeName2(String employeeName2) {
        this.employeeName2 = employeeName2;
    }

    /**
     * Leaves every field at its default (0, null or false) for callers that fill the bean through
     * setters.
     */
    public SpecialCareBean() {
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here is the wire format: id, the four audit strings, status, careType,
        // memberId, careDate, both employee ids, result, both names, then the flag.
        parcel.writeInt(this.id);
        parcel.writeString(this.createBy);
        parcel.writeString(this.createTime);
        parcel.writeString(this.updateBy);
        parcel.writeString(this.updateTime);
        parcel.writeInt(this.status);
        parcel.writeInt(this.careType);
        parcel.writeInt(this.memberId);
        parcel.writeString(this.careDate);
        parcel.writeInt(this.employeeId1);
        parcel.writeInt(this.employeeId2);
        parcel.writeString(this.result);
        parcel.writeString(this.employeeName1);
        parcel.writeString(this.employeeName2);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.isHistoryDate ? 1 : 0));
    }

    /**
     * Reads in exactly the order writeToParcel wrote; one swapped line would shift every later
     * value, for example putting careType into status.
     */
    protected SpecialCareBean(Parcel parcel) {
        this.id = parcel.readInt();
        this.createBy = parcel.readString();
        this.createTime = parcel.readString();
        this.updateBy = parcel.readString();
        this.updateTime = parcel.readString();
        this.status = parcel.readInt();
        this.careType = parcel.readInt();
        this.memberId = parcel.readInt();
        this.careDate = parcel.readString();
        this.employeeId1 = parcel.readInt();
        this.employeeId2 = parcel.readInt();
        this.result = parcel.readString();
        this.employeeName1 = parcel.readString();
        this.employeeName2 = parcel.readString();
        // Any non-zero byte reads back as true, so the 1 written for true restores true and 0
        // restores false.
        this.isHistoryDate = parcel.readByte() != 0;
    }

    /**
     * The Parcelable framework looks up this static field by name to rebuild instances; newArray
     * only allocates an array of nulls of the given length.
     */
    public static final Creator<SpecialCareBean> CREATOR = new Creator<SpecialCareBean>() {
        @Override
        public SpecialCareBean createFromParcel(Parcel source) {
            return new SpecialCareBean(source);
        }

        @Override
        public SpecialCareBean[] newArray(int size) {
            return new SpecialCareBean[size];
        }
    };
}
