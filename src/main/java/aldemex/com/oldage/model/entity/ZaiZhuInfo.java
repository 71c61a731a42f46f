/*
 * Carries a resident's full profile together with its identity-photo attachments and its contacts,
 * and implements Parcelable so the whole record, lists included, can move between screens.
 * Identity fields such as name, sex, ID number and birthday have only getters, while most profile
 * fields have setters. An edit screen can therefore change the latter, and the former keep the
 * values they arrived with. writeToParcel and the Parcel constructor handle thirty-three scalar
 * fields and then the two typed lists in one fixed order, and both nested classes follow the same
 * write-then-read contract. Any field added must be written and read at the same position on both
 * sides.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：在住老人档案（member/selectById 返回；修改后整体提交 member/update）
 */
public class ZaiZhuInfo implements Parcelable {

    private int id;//即 memberId
    private String name;
    private int sex;//1 男
    private String idCard;
    private int idCardType;
    private String birthday;
    private String phone;
    private String nation;//民族 id（字符串）
    private int nationality;//国籍 id
    private int kosekiAreaId;//籍贯
    /**
     * Only kosekiAreaId has a setter; this name can only be read, so code that changes the id
     * leaves the name here as it was.
     */
    private String kosekiAreaName;
    /**
     * Residence area id is held as a String, whereas proxyAreaId here and areaId in
     * MemberContactsBean are ints, so values copied between them need converting.
     */
    private String areaId;//居住地
    private String areaName;
    private String address;
    private int married;//婚姻状况
    private int culturalLevel;//文化程度
    private String profession;//职业
    private int faith;//宗教信仰
    /**
     * Unlike most coded fields around it, economic source is held as a String, as is
     * feePaymentMethod below, and both are parceled with writeString.
     */
    private String economicSources;//经济来源
    private int economicConditions;//经济状况
    private String feePaymentMethod;//费用支付方式
    private int inhabitingInformation;//居住情况
    private int cityAccount;//1 本市户口
    private String socialSecurityNum;//社保卡号
    private int emergency;//紧急情况照料人
    private String infoName;//信息提供者姓名
    private int relationship;//信息提供者关系
    private String proxyName;//代理人姓名
    private String proxyPhone;
    private int proxyRelationship;//代理人关系
    private String proxyArea;//代理人详细地址
    private int proxyAreaId;//代理人籍贯
    private String proxyAreaName;
    private List<MemberAttachmentsBean> memberAttachments;//证件照片：[0] 正面，[1] 反面
    private List<MemberContactsBean> memberContacts;//联系人

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNation() {
        return nation;
    }

    /**
     * Takes the nation id as text to match the field's String type, while setNationality below
     * takes an int.
     */
    public void setNation(String nation) {
        this.nation = nation;
    }

    public int getNationality() {
        return nationality;
    }

    public void setNationality(int nationality) {
        this.nationality = nationality;
    }

    public int getKosekiAreaId() {
        return kosekiAreaId;
    }

    public void setKosekiAreaId(int kosekiAreaId) {
        this.kosekiAreaId = kosekiAreaId;
    }

    public String getKosekiAreaName() {
        return kosekiAreaName;
    }

    public String getAreaId() {
        return areaId;
    }

    /**
     * Sets the residence id as text; areaName has no setter, so the displayed area name is not
     * updated by this call.
     */
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getMarried() {
        return married;
    }

    public void setMarried(int married) {
        this.married = married;
    }

    public int getCulturalLevel() {
        return culturalLevel;
    }

    public void setCulturalLevel(int culturalLevel) {
        this.culturalLevel = culturalLevel;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getFaith() {
        return faith;
    }

    public void setFaith(int faith) {
        this.faith = faith;
    }

    public String getEconomicSources() {
        return economicSources;
    }

    public void setEconomicSources(String economicSources) {
        this.economicSources = economicSources;
    }

    public int getEconomicConditions() {
        return economicConditions;
    }

    public void setEconomicConditions(int economicConditions) {
        this.economicConditions = economicConditions;
    }

    public String getFeePaymentMethod() {
        return feePaymentMethod;
    }

    public void setFeePaymentMethod(String feePaymentMethod) {
        this.feePaymentMethod = feePaymentMethod;
    }

    public int getInhabitingInformation() {
        return inhabitingInformation;
    }

    public void setInhabitingInformation(int inhabitingInformation) {
        this.inhabitingInformation = inhabitingInformation;
    }

    public int getCityAccount() {
        return cityAccount;
    }

    public void setCityAccount(int cityAccount) {
        this.cityAccount = cityAccount;
    }

    public String getSocialSecurityNum() {
        return socialSecurityNum;
    }

    public void setSocialSecurityNum(String socialSecurityNum) {
        this.socialSecurityNum = socialSecurityNum;
    }

    public int getEmergency() {
        return emergency;
    }

    public void setEmergency(int emergency) {
        this.emergency = emergency;
    }

    /**
     * The informant's name has a getter only, while the informant's relationship below can be
     * changed.
     */
    public String getInfoName() {
        return infoName;
    }

    public int getRelationship() {
        return relationship;
    }

    public void setRelationship(int relationship) {
        this.relationship = relationship;
    }

    /**
     * Proxy name and phone are read-only here, but the proxy's relationship, address and area id
     * have setters.
     */
    public String getProxyName() {
        return proxyName;
    }

    public String getProxyPhone() {
        return proxyPhone;
    }

    public int getProxyRelationship() {
        return proxyRelationship;
    }

    public void setProxyRelationship(int proxyRelationship) {
        this.proxyRelationship = proxyRelationship;
    }

    public String getProxyArea() {
        return proxyArea;
    }

    public void setProxyArea(String proxyArea) {
        this.proxyArea = proxyArea;
    }

    public int getProxyAreaId() {
        return proxyAreaId;
    }

    public void setProxyAreaId(int proxyAreaId) {
        this.proxyAreaId = proxyAreaId;
    }

    public String getProxyAreaName() {
        return proxyAreaName;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made to its elements, for
     * example through setUrl, are changes to this object.
     */
    public List<MemberAttachmentsBean> getMemberAttachments() {
        return memberAttachments;
    }

    /**
     * Same as getMemberAttachments: the live list is returned, so editing a contact through its
     * setters edits this record.
     */
    public List<MemberContactsBean> getMemberContacts() {
        return memberContacts;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are held.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the thirty-three scalar fields and then the two lists. ZaiZhuInfo(Parcel) reads
        // them back in the same order, so both methods have to change together.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.sex);
        dest.writeString(this.idCard);
        dest.writeInt(this.idCardType);
        dest.writeString(this.birthday);
        dest.writeString(this.phone);
        dest.writeString(this.nation);
        dest.writeInt(this.nationality);
        dest.writeInt(this.kosekiAreaId);
        dest.writeString(this.kosekiAreaName);
        dest.writeString(this.areaId);
        dest.writeString(this.areaName);
        dest.writeString(this.address);
        dest.writeInt(this.married);
        dest.writeInt(this.culturalLevel);
        dest.writeString(this.profession);
        dest.writeInt(this.faith);
        dest.writeString(this.economicSources);
        dest.writeInt(this.economicConditions);
        dest.writeString(this.feePaymentMethod);
        dest.writeInt(this.inhabitingInformation);
        dest.writeInt(this.cityAccount);
        dest.writeString(this.socialSecurityNum);
        dest.writeInt(this.emergency);
        dest.writeString(this.infoName);
        dest.writeInt(this.relationship);
        dest.writeString(this.proxyName);
        dest.writeString(this.proxyPhone);
        dest.writeInt(this.proxyRelationship);
        dest.writeString(this.proxyArea);
        dest.writeInt(this.proxyAreaId);
        dest.writeString(this.proxyAreaName);
        // writeTypedList records the list size before the elements, and a null list is written as
        // a marker, so createTypedArrayList on the reading side returns null rather than an empty
        // list.
        dest.writeTypedList(this.memberAttachments);
        dest.writeTypedList(this.memberContacts);
    }

    /**
     * Leaves every int at 0 and every String and List at null, so a record built this way starts
     * with no id and no lists.
     */
    public ZaiZhuInfo() {
    }

    /**
     * Each read must match the type written at the same position. For example, the fourth value is
     * idCard read as a string and the fifth is idCardType read as an int; swapping them would
     * corrupt both and everything after.
     */
    protected ZaiZhuInfo(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.sex = in.readInt();
        this.idCard = in.readString();
        this.idCardType = in.readInt();
        this.birthday = in.readString();
        this.phone = in.readString();
        this.nation = in.readString();
        this.nationality = in.readInt();
        this.kosekiAreaId = in.readInt();
        this.kosekiAreaName = in.readString();
        this.areaId = in.readString();
        this.areaName = in.readString();
        this.address = in.readString();
        this.married = in.readInt();
        this.culturalLevel = in.readInt();
        this.profession = in.readString();
        this.faith = in.readInt();
        this.economicSources = in.readString();
        this.economicConditions = in.readInt();
        this.feePaymentMethod = in.readString();
        this.inhabitingInformation = in.readInt();
        this.cityAccount = in.readInt();
        this.socialSecurityNum = in.readString();
        this.emergency = in.readInt();
        this.infoName = in.readString();
        this.relationship = in.readInt();
        this.proxyName = in.readString();
        this.proxyPhone = in.readString();
        this.proxyRelationship = in.readInt();
        this.proxyArea = in.readString();
        this.proxyAreaId = in.readInt();
        this.proxyAreaName = in.readString();
        // Each list is rebuilt with the nested class's CREATOR, which runs that class's own Parcel
        // constructor once per element. A list written as null comes back null.
        this.memberAttachments = in.createTypedArrayList(MemberAttachmentsBean.CREATOR);
        this.memberContacts = in.createTypedArrayList(MemberContactsBean.CREATOR);
    }

    /**
     * Creator the framework uses to rebuild a ZaiZhuInfo from a parcel or to allocate an array of
     * them.
     */
    public static final Creator<ZaiZhuInfo> CREATOR = new Creator<ZaiZhuInfo>() {
        @Override
        public ZaiZhuInfo createFromParcel(Parcel source) {
            return new ZaiZhuInfo(source);
        }

        @Override
        public ZaiZhuInfo[] newArray(int size) {
            return new ZaiZhuInfo[size];
        }
    };

    /**
     * 功能：证件照片
     */
    public static class MemberAttachmentsBean implements Parcelable {

        private String type;//front 正面 / side 反面，随 JSON 回传
        private String url;

        public String getUrl() {
            return url;
        }

        /**
         * Replacing url changes the photo this entry points to, while type stays as received.
         */
        public void setUrl(String url) {
            this.url = url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // type is written even though this class offers no accessor for it, so it is not lost
            // when the attachment passes through a parcel.
            dest.writeString(this.type);
            dest.writeString(this.url);
        }

        public MemberAttachmentsBean() {
        }

        /**
         * Reads type then url, the order writeToParcel uses.
         */
        protected MemberAttachmentsBean(Parcel in) {
            this.type = in.readString();
            this.url = in.readString();
        }

        /**
         * Creator the framework uses for this class, including when createTypedArrayList rebuilds
         * the attachment list.
         */
        public static final Creator<MemberAttachmentsBean> CREATOR = new Creator<MemberAttachmentsBean>() {
            @Override
            public MemberAttachmentsBean createFromParcel(Parcel source) {
                return new MemberAttachmentsBean(source);
            }

            @Override
            public MemberAttachmentsBean[] newArray(int size) {
                return new MemberAttachmentsBean[size];
            }
        };
    }

    /**
     * 功能：老人的联系人
     */
    public static class MemberContactsBean implements Parcelable {

        private int id;
        /**
         * Link back to the resident. Like id, it has no setter, so an edited contact keeps the ids
         * it came with.
         */
        private int memberId;
        private String name;
        private String phone;
        private int sex;//1 男
        private int relation;//与老人关系
        private int idCardType;
        private String idCard;
        /**
         * An int here, unlike the String areaId of the resident record.
         */
        private int areaId;
        private String areaName;
        private String address;
        private String fosterCare;//"1" 是监护人
        private String imga;//证件正面照片
        private String imgb;//证件反面照片

        public int getId() {
            return id;
        }

        public int getMemberId() {
            return memberId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getRelation() {
            return relation;
        }

        public void setRelation(int relation) {
            this.relation = relation;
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

        public int getAreaId() {
            return areaId;
        }

        public void setAreaId(int areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getFosterCare() {
            return fosterCare;
        }

        public void setFosterCare(String fosterCare) {
            this.fosterCare = fosterCare;
        }

        public String getImga() {
            return imga;
        }

        public void setImga(String imga) {
            this.imga = imga;
        }

        public String getImgb() {
            return imgb;
        }

        public void setImgb(String imgb) {
            this.imgb = imgb;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Order is int, int, string, string, int, int, int, string, int, string, string,
            // string, string, string, and the reading constructor follows it exactly.
            dest.writeInt(this.id);
            dest.writeInt(this.memberId);
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeInt(this.sex);
            dest.writeInt(this.relation);
            dest.writeInt(this.idCardType);
            dest.writeString(this.idCard);
            dest.writeInt(this.areaId);
            dest.writeString(this.areaName);
            dest.writeString(this.address);
            dest.writeString(this.fosterCare);
            dest.writeString(this.imga);
            dest.writeString(this.imgb);
        }

        /**
         * Ints start at 0 and strings at null, so a contact created in code has no id or memberId
         * until values are read from a parcel or otherwise filled in.
         */
        public MemberContactsBean() {
        }

        /**
         * Mirror of writeToParcel, field by field. For example, areaId is read as an int at the
         * ninth position, just before areaName is read as a string.
         */
        protected MemberContactsBean(Parcel in) {
            this.id = in.readInt();
            this.memberId = in.readInt();
            this.name = in.readString();
            this.phone = in.readString();
            this.sex = in.readInt();
            this.relation = in.readInt();
            this.idCardType = in.readInt();
            this.idCard = in.readString();
            this.areaId = in.readInt();
            this.areaName = in.readString();
            this.address = in.readString();
            this.fosterCare = in.readString();
            this.imga = in.readString();
            this.imgb = in.readString();
        }

        /**
         * Used by ZaiZhuInfo's Parcel constructor through createTypedArrayList to rebuild each
         * contact in turn.
         */
        public static final Creator<MemberContactsBean> CREATOR = new Creator<MemberContactsBean>() {
            @Override
            public MemberContactsBean createFromParcel(Parcel source) {
                return new MemberContactsBean(source);
            }

            @Override
            public MemberContactsBean[] newArray(int size) {
                return new MemberContactsBean[size];
            }
        };
    }
}
