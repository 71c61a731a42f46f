/*
 * Holds one page of the resident list, with a page count and one record per resident. Records are
 * Parcelable so a chosen resident can be handed to another component. writeToParcel and the Parcel
 * constructor move the same eleven fields in the same order, and a mismatch would misalign every
 * later field. The outer page object itself is not Parcelable.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：在住老人列表（分页）
 */
public class SelectOlderBean {

    private int pages;
    private List<RecordsBean> records;

    public int getPages() {
        return pages;
    }

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：老人
     */
    public static class RecordsBean implements Parcelable {

        private int memberId;
        private String name;
        private int sex;//1 男
        private int age;
        private String idCard;
        private int idCardType;//1 身份证 其他 护照
        private String bedName;
        private String checkinDate;
        private int memberStatus;
        private String nurseLevelName;
        private String nursePackageName;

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

        public String getIdCard() {
            return idCard;
        }

        public int getIdCardType() {
            return idCardType;
        }

        public String getBedName() {
            return bedName;
        }

        public String getCheckinDate() {
            return checkinDate;
        }

        public int getMemberStatus() {
            return memberStatus;
        }

        public String getNurseLevelName() {
            return nurseLevelName;
        }

        public String getNursePackageName() {
            return nursePackageName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Ints and strings alternate irregularly here, so the reader has to repeat the exact
            // sequence: int, string, int, int, string, int, string, string, int, string, string.
            dest.writeInt(this.memberId);
            dest.writeString(this.name);
            dest.writeInt(this.sex);
            dest.writeInt(this.age);
            dest.writeString(this.idCard);
            dest.writeInt(this.idCardType);
            dest.writeString(this.bedName);
            dest.writeString(this.checkinDate);
            dest.writeInt(this.memberStatus);
            dest.writeString(this.nurseLevelName);
            dest.writeString(this.nursePackageName);
        }

        public RecordsBean() {
        }

        /**
         * Restores the fields in writeToParcel's order; reading them in any other order puts
         * values into the wrong fields from that point on. Strings written as null come back null.
         */
        protected RecordsBean(Parcel in) {
            this.memberId = in.readInt();
            this.name = in.readString();
            this.sex = in.readInt();
            this.age = in.readInt();
            this.idCard = in.readString();
            this.idCardType = in.readInt();
            this.bedName = in.readString();
            this.checkinDate = in.readString();
            this.memberStatus = in.readInt();
            this.nurseLevelName = in.readString();
            this.nursePackageName = in.readString();
        }

        /**
         * Creator the framework uses when a RecordsBean is read from a parcel or a typed array of
         * them is allocated.
         */
        public static final Creator<RecordsBean> CREATOR = new Creator<RecordsBean>() {
            @Override
            public RecordsBean createFromParcel(Parcel source) {
                return new RecordsBean(source);
            }

            @Override
            public RecordsBean[] newArray(int size) {
                return new RecordsBean[size];
            }
        };
    }
}
