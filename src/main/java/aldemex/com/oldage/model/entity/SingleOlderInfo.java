/*
 * Holds one person's record as plain fields: identity and ID card, age and status, check-in and
 * bed, contract type and dates, nursing level and package, organization, and four price amounts.
 * Numeric codes are paired with display strings where one is given: bed with bedName, contractType
 * with contractName, nurseLevel and nursePackage with their names. The class has no logic beyond
 * accessors. It moves between Android components as a Parcelable whose writer and reader list all
 * 29 fields in the same order, so those two methods must always change together.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：单位老人个人信息
 */

public class SingleOlderInfo implements Parcelable {


    /**
     * memberId : 241
     * name :
     * sex : 0
     * idCardType : 1
     * idCard :
     * age : 0
     * memberStatus : 2
     * checkinDate : 2017-11-16
     * bed : 1181
     * bedName : 9-1
     * contractType : 3
     * contractName : 长期协议
     * nurseLevel : 52
     * nursePackage : 10661
     * evaluationLevel : 0
     * nurseLevelName : 二级护理
     * nursePackageName : 2级贴身的护
     * birthday :
     * orgId : 2
     * blockRoom : false
     * packageServicePrice : 0
     * purchaseServicePrice : 0
     * bedPrice : 0
     * incrementServicePrice : 100
     * memberCode : D00005
     * chargeOffDate : null
     * contractStart : 2017-11-19
     * contractEnd : 2017-11-26
     * chargeReference : null
     */

    private int memberId;
    private String name;
    private int sex; //【获取0 女 1 男】
    private int idCardType; //（【获取1 身份证】）
    /**
     * The ID number is kept as text and never parsed here; idCardType tells which kind of document
     * it is.
     */
    private String idCard;
    private int age;
    private int memberStatus;
    /**
     * Dates such as checkinDate, birthday, contractStart and contractEnd are kept as strings
     * exactly as received and are never parsed or checked in this class, so any format or ordering
     * rule is up to the caller.
     */
    private String checkinDate;
    /**
     * bed holds the numeric bed id and bedName the label shown to users; both are stored and
     * parcelled independently, so setting one does not update the other.
     */
    private int bed;
    private String bedName;
    private int contractType;//（【获取0 无合同 1短期合同 2超短期合同 3长期合同】）
    private String contractName;
    private int nurseLevel;//(【1自理 2 半护理 3 全护理 4 特级护理 5 无】)
    /**
     * Numeric id of the nursing package; nursePackageName holds its label, and as with bed and
     * bedName this class does not keep the two in step.
     */
    private int nursePackage;
    private int evaluationLevel;//护理计划评估等级babyplan评估表
    private String nurseLevelName;
    private String nursePackageName;
    private String birthday;
    /**
     * Organization id as an int here, while OrganizationBean keeps its orgId as a string.
     */
    private int orgId;
    /**
     * Parcelled as one byte, 1 for true and 0 for false.
     */
    private boolean blockRoom;
    /**
     * The four price fields are whole ints, and no method here sums them, so any total must be
     * computed by the caller.
     */
    private int packageServicePrice; //护理包收费价格
    private int purchaseServicePrice; //订制收费价格
    private int bedPrice; //床位收费价格
    private int incrementServicePrice; //增值收费价格
    private String memberCode;
    /**
     * chargeOffDate and chargeReference may be null, as may any String field; writeString and
     * readString carry null through unchanged.
     */
    private String chargeOffDate;
    private String contractStart;
    private String contractEnd;
    private String chargeReference;

    /**
     * The accessors below read and write fields directly with no validation or conversion, so a
     * code outside the listed ranges is stored as given.
     */
    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(int idCardType) {
        this.idCardType = idCardType;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    public String getCheckinDate() {
        return checkinDate;
    }

    public void setCheckinDate(String checkinDate) {
        this.checkinDate = checkinDate;
    }

    public int getBed() {
        return bed;
    }

    public void setBed(int bed) {
        this.bed = bed;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public int getContractType() {
        return contractType;
    }

    public void setContractType(int contractType) {
        this.contractType = contractType;
    }

    public String getContractName() {
        return contractName;
    }

    public void setContractName(String contractName) {
        this.contractName = contractName;
    }

    public int getNurseLevel() {
        return nurseLevel;
    }

    public void setNurseLevel(int nurseLevel) {
        this.nurseLevel = nurseLevel;
    }

    public int getNursePackage() {
        return nursePackage;
    }

    public void setNursePackage(int nursePackage) {
        this.nursePackage = nursePackage;
    }

    public int getEvaluationLevel() {
        return evaluationLevel;
    }

    public void setEvaluationLevel(int evaluationLevel) {
        this.evaluationLevel = evaluationLevel;
    }

    public String getNurseLevelName() {
        return nurseLevelName;
    }

    public void setNurseLevelName(String nurseLevelName) {
        this.nurseLevelName = nurseLevelName;
    }

    public String getNursePackageName() {
        return nursePackageName;
    }

    public void setNursePackageName(String nursePackageName) {
        this.nursePackageName = nursePackageName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public boolean isBlockRoom() {
        return blockRoom;
    }

    public void setBlockRoom(boolean blockRoom) {
        this.blockRoom = blockRoom;
    }

    public int getPackageServicePrice() {
        return packageServicePrice;
    }

    public void setPackageServicePrice(int packageServicePrice) {
        this.packageServicePrice = packageServicePrice;
    }

    public int getPurchaseServicePrice() {
        return purchaseServicePrice;
    }

    public void setPurchaseServicePrice(int purchaseServicePrice) {
        this.purchaseServicePrice = purchaseServicePrice;
    }

    public int getBedPrice() {
        return bedPrice;
    }

    public void setBedPrice(int bedPrice) {
        this.bedPrice = bedPrice;
    }

    public int getIncrementServicePrice() {
        return incrementServicePrice;
    }

    public void setIncrementServicePrice(int incrementServicePrice) {
        this.incrementServicePrice = incrementServicePrice;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public String getChargeOffDate() {
        return chargeOffDate;
    }

    public void setChargeOffDate(String chargeOffDate) {
        this.chargeOffDate = chargeOffDate;
    }

    public String getContractStart() {
        return contractStart;
    }

    public void setContractStart(String contractStart) {
        this.contractStart = contractStart;
    }

    public String getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(String contractEnd) {
        this.contractEnd = contractEnd;
    }

    public String getChargeReference() {
        return chargeReference;
    }

    public void setChargeReference(String chargeReference) {
        this.chargeReference = chargeReference;
    }

    /**
     * No field is a file descriptor, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 29 values in declaration order; SingleOlderInfo(Parcel) must read the same types in
     * the same sequence because a parcel stores no field names. If a new int were written after
     * age but not read there, memberStatus would receive that int and every later field would
     * shift by one value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberId);
        dest.writeString(this.name);
        dest.writeInt(this.sex);
        dest.writeInt(this.idCardType);
        dest.writeString(this.idCard);
        dest.writeInt(this.age);
        dest.writeInt(this.memberStatus);
        dest.writeString(this.checkinDate);
        dest.writeInt(this.bed);
        dest.writeString(this.bedName);
        dest.writeInt(this.contractType);
        dest.writeString(this.contractName);
        dest.writeInt(this.nurseLevel);
        dest.writeInt(this.nursePackage);
        dest.writeInt(this.evaluationLevel);
        dest.writeString(this.nurseLevelName);
        dest.writeString(this.nursePackageName);
        dest.writeString(this.birthday);
        dest.writeInt(this.orgId);
        // The boolean is encoded as one byte and decoded as true for any non-zero value.
        dest.writeByte(this.blockRoom ? (byte) 1 : (byte) 0);
        dest.writeInt(this.packageServicePrice);
        dest.writeInt(this.purchaseServicePrice);
        dest.writeInt(this.bedPrice);
        dest.writeInt(this.incrementServicePrice);
        dest.writeString(this.memberCode);
        dest.writeString(this.chargeOffDate);
        dest.writeString(this.contractStart);
        dest.writeString(this.contractEnd);
        dest.writeString(this.chargeReference);
    }

    /**
     * Fields start at defaults (0, false or null) until the setters fill them.
     */
    public SingleOlderInfo() {
    }

    /**
     * Each read consumes exactly the type its matching write produced: readInt for writeInt,
     * readString for writeString, and readByte for the blockRoom byte.
     */
    protected SingleOlderInfo(Parcel in) {
        this.memberId = in.readInt();
        this.name = in.readString();
        this.sex = in.readInt();
        this.idCardType = in.readInt();
        this.idCard = in.readString();
        this.age = in.readInt();
        this.memberStatus = in.readInt();
        this.checkinDate = in.readString();
        this.bed = in.readInt();
        this.bedName = in.readString();
        this.contractType = in.readInt();
        this.contractName = in.readString();
        this.nurseLevel = in.readInt();
        this.nursePackage = in.readInt();
        this.evaluationLevel = in.readInt();
        this.nurseLevelName = in.readString();
        this.nursePackageName = in.readString();
        this.birthday = in.readString();
        this.orgId = in.readInt();
        this.blockRoom = in.readByte() != 0;
        this.packageServicePrice = in.readInt();
        this.purchaseServicePrice = in.readInt();
        this.bedPrice = in.readInt();
        this.incrementServicePrice = in.readInt();
        this.memberCode = in.readString();
        this.chargeOffDate = in.readString();
        this.contractStart = in.readString();
        this.contractEnd = in.readString();
        this.chargeReference = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel delegates to the reading
     * constructor, and newArray returns a new array of the requested size, which the framework
     * needs for typed arrays.
     */
    public static final Creator<SingleOlderInfo> CREATOR = new Creator<SingleOlderInfo>() {
        @Override
        public SingleOlderInfo createFromParcel(Parcel source) {
            return new SingleOlderInfo(source);
        }

        @Override
        public SingleOlderInfo[] newArray(int size) {
            return new SingleOlderInfo[size];
        }
    };

}
