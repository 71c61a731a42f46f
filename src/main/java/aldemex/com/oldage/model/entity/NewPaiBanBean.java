/*
 * Models one person's row in a shift schedule: identity fields (name, department, status, sort,
 * sex) plus a list of shifts. Each ShiftListBean holds one work date's shift, its legend and the
 * members assigned to it, and each MembersBean carries its own groups. The getters and setters are
 * plain field access, so callers fill the tree after the no-argument constructor. The whole tree
 * crosses Android component boundaries as a Parcelable: NewPaiBanBean writes its shifts as a typed
 * list, each shift writes its members with writeList, and each member writes its groups through
 * Java serialization. clone makes a shallow copy that shares the shift list with the original.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加班次医生对象
 */

public class NewPaiBanBean implements Parcelable,Cloneable {

    /**
     * banCiName : 1班
     * id : 7
     * name :
     * status : 1
     * sort : 1
     * shiftList : [{"id":7,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"早班","legendType":5,"legend":"早","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[{"memberId":195,"name":"","bedName":"8-7","nurseLevelName":"二级护理","nursePackageName":"贵宾陪护","age":62,"memberGroups":[{"scheduleTypeId":1,"name":"病人"}]}]},{"id":1,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"中班","legendType":6,"legend":"中","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[]},{"id":3,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"夜班","legendType":1,"legend":"夜","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[]},{"id":4,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"长白班","legendType":7,"legend":"长","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[{"memberId":195,"name":"","bedName":"8-7","nurseLevelName":"二级护理","nursePackageName":"贵宾陪护","age":62,"memberGroups":[{"scheduleTypeId":1,"name":"病人"}]}]},{"id":5,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"休","legendType":2,"legend":"休","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[]},{"id":6,"workDate":"2018-01-04","timeStart":null,"timeEnd":null,"shiftName":"请假","legendType":3,"legend":"请","replaceEmployeeId":0,"replaceShiftId":0,"replaceEmployeeName":"","members":[]}]
     */

    private String banCiName;
    private int id;
    private String name;
    private String departmentName;
    private int status;
    private int sort;
    /**
     * A null list survives the parcel as null: writeTypedList writes a count of -1 for it, and
     * createTypedArrayList turns that back into null.
     */
    private List<ShiftListBean> shiftList;
    private int sex; //性别（0女 1男）

    /**
     * 判断参数的某个是否显示
     */
    private boolean isShow;
    /**
     * Selection flag that, unlike isShow, is written to the parcel as one byte, so it survives
     * passing the object to another component; isShow comes back false after unparcelling.
     */
    private boolean isCheckBanCi;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isCheckBanCi() {
        return isCheckBanCi;
    }

    public void setCheckBanCi(boolean checkBanCi) {
        isCheckBanCi = checkBanCi;
    }

    public String getBanCiName() {
        return banCiName;
    }

    public void setBanCiName(String banCiName) {
        this.banCiName = banCiName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName){
        this.departmentName = departmentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<ShiftListBean> getShiftList() {
        return shiftList;
    }

    public void setShiftList(List<ShiftListBean> shiftList) {
        this.shiftList = shiftList;
    }

    /**
     * One shift on a single workDate. Its fields go to and from the parcel in one fixed order, and
     * members are parcelled with writeList, so each MembersBean is written with its class name and
     * rebuilt through the class loader given in the reading constructor.
     */
    public static class ShiftListBean implements Parcelable {
        /**
         * id : 7
         * workDate : 2018-01-04
         * timeStart : null
         * timeEnd : null
         * shiftName : 早班
         * legendType : 5
         * legend : 早
         * replaceEmployeeId : 0
         * replaceShiftId : 0
         * replaceEmployeeName :
         * members : [{"memberId":195,"name":"","bedName":"8-7","nurseLevelName":"二级护理","nursePackageName":"贵宾陪护","age":62,"memberGroups":[{"scheduleTypeId":1,"name":"病人"}]}]
         */

        private int id;
        private String shiftName;
        /**
         * Start and end times are plain strings and may be null; writeString and readString carry
         * null through unchanged.
         */
        private String timeStart;
        private String timeEnd;
        private int legendType;
        private String legend;
        private String workDate;
        private int replaceEmployeeId;
        private int replaceShiftId;
        private String replaceEmployeeName;
        private List<MembersBean> members;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getShiftName() {
            return shiftName;
        }

        public void setShiftName(String shiftName) {
            this.shiftName = shiftName;
        }

        public String getTimeStart() {
            return timeStart;
        }

        public void setTimeStart(String timeStart) {
            this.timeStart = timeStart;
        }

        public String getTimeEnd() {
            return timeEnd;
        }

        public void setTimeEnd(String timeEnd) {
            this.timeEnd = timeEnd;
        }

        public int getLegendType() {
            return legendType;
        }

        public void setLegendType(int legendType) {
            this.legendType = legendType;
        }

        public String getLegend() {
            return legend;
        }

        public void setLegend(String legend) {
            this.legend = legend;
        }

        public String getWorkDate() {
            return workDate;
        }

        public void setWorkDate(String workDate) {
            this.workDate = workDate;
        }

        public int getReplaceEmployeeId() {
            return replaceEmployeeId;
        }

        public void setReplaceEmployeeId(int replaceEmployeeId) {
            this.replaceEmployeeId = replaceEmployeeId;
        }

        public int getReplaceShiftId() {
            return replaceShiftId;
        }

        public void setReplaceShiftId(int replaceShiftId) {
            this.replaceShiftId = replaceShiftId;
        }

        public String getReplaceEmployeeName() {
            return replaceEmployeeName;
        }

        public void setReplaceEmployeeName(String replaceEmployeeName) {
            this.replaceEmployeeName = replaceEmployeeName;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * Returns 0 because no field holds a file descriptor, the only content flag Parcelable
         * defines.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order must match ShiftListBean(Parcel) field by field, because a parcel stores
            // values without names. Adding a writeInt after id without the same change in the
            // reader would make every later read land on the wrong bytes, starting with shiftName.
            dest.writeInt(this.id);
            dest.writeString(this.shiftName);
            dest.writeString(this.timeStart);
            dest.writeString(this.timeEnd);
            dest.writeInt(this.legendType);
            dest.writeString(this.legend);
            dest.writeString(this.workDate);
            dest.writeInt(this.replaceEmployeeId);
            dest.writeInt(this.replaceShiftId);
            dest.writeString(this.replaceEmployeeName);
            // writeList stores the size and then each element with writeValue, which for a
            // Parcelable records its class name before its fields.
            dest.writeList(this.members);
        }

        /**
         * Leaves every field at its default, 0 or null, for building the object through the
         * setters instead of from a parcel.
         */
        public ShiftListBean() {
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them.
         */
        protected ShiftListBean(Parcel in) {
            this.id = in.readInt();
            this.shiftName = in.readString();
            this.timeStart = in.readString();
            this.timeEnd = in.readString();
            this.legendType = in.readInt();
            this.legend = in.readString();
            this.workDate = in.readString();
            this.replaceEmployeeId = in.readInt();
            this.replaceShiftId = in.readInt();
            this.replaceEmployeeName = in.readString();
            // readList appends into an existing list, so the list is created first; a null members
            // list written by writeList comes back here as an empty list, not null.
            this.members = new ArrayList<MembersBean>();
            // The class loader resolves the class name stored with each element; the elements are
            // MembersBean instances.
            in.readList(this.members, MembersBean.class.getClassLoader());
        }

        /**
         * Parcelable requires this public static CREATOR; NewPaiBanBean's reading constructor
         * passes it to createTypedArrayList to rebuild each shift.
         */
        public static final Creator<ShiftListBean> CREATOR = new Creator<ShiftListBean>() {
            @Override
            public ShiftListBean createFromParcel(Parcel source) {
                return new ShiftListBean(source);
            }

            @Override
            public ShiftListBean[] newArray(int size) {
                return new ShiftListBean[size];
            }
        };

        /**
         * One member assigned to a shift, identified by memberId, with display fields and a group
         * list; parcelled in the same fixed-order way as its enclosing shift.
         */
        public static class MembersBean implements Parcelable {
            /**
             * memberId : 195
             * name :
             * bedName : 8-7
             * nurseLevelName : 二级护理
             * nursePackageName : 贵宾陪护
             * age : 62
             * memberGroups : [{"scheduleTypeId":1,"name":"病人"}]
             */

            private int memberId;
            private String name;
            private String bedName;
            private String nurseLevelName;
            private String nursePackageName;
            private int sex; //性别（0女 1男）
            private int age;
            /**
             * MemberGroupsBean is Serializable rather than Parcelable, so writeList stores each
             * group through Java serialization inside the parcel.
             */
            private List<MemberGroupsBean> memberGroups;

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

            public String getBedName() {
                return bedName;
            }

            public void setBedName(String bedName) {
                this.bedName = bedName;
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

            public int getSex() {
                return sex;
            }

            public void setSex(int sex) {
                this.sex = sex;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public List<MemberGroupsBean> getMemberGroups() {
                return memberGroups;
            }

            public void setMemberGroups(List<MemberGroupsBean> memberGroups) {
                this.memberGroups = memberGroups;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // MembersBean(Parcel) reads these eight values in this exact sequence, so any
                // change here needs the matching change there.
                dest.writeInt(this.memberId);
                dest.writeString(this.name);
                dest.writeString(this.bedName);
                dest.writeString(this.nurseLevelName);
                dest.writeString(this.nursePackageName);
                dest.writeInt(this.sex);
                dest.writeInt(this.age);
                dest.writeList(this.memberGroups);
            }

            public MembersBean() {
            }

            protected MembersBean(Parcel in) {
                this.memberId = in.readInt();
                this.name = in.readString();
                this.bedName = in.readString();
                this.nurseLevelName = in.readString();
                this.nursePackageName = in.readString();
                this.sex = in.readInt();
                this.age = in.readInt();
                // As with members, the list is created before readList fills it, and a null
                // memberGroups written earlier is read back as an empty list.
                this.memberGroups = new ArrayList<MemberGroupsBean>();
                in.readList(this.memberGroups, MemberGroupsBean.class.getClassLoader());
            }

            public static final Creator<MembersBean> CREATOR = new Creator<MembersBean>() {
                @Override
                public MembersBean createFromParcel(Parcel source) {
                    return new MembersBean(source);
                }

                @Override
                public MembersBean[] newArray(int size) {
                    return new MembersBean[size];
                }
            };

            /**
             * Serializable so it can be written as a value inside MembersBean's parcel; it has no
             * CREATOR and is restored by Java deserialization.
             */
            public static class MemberGroupsBean implements Serializable {
                /**
                 * scheduleTypeId : 1
                 * name : 病人
                 */

                private int scheduleTypeId;
                private String name;

                public int getScheduleTypeId() {
                    return scheduleTypeId;
                }

                public void setScheduleTypeId(int scheduleTypeId) {
                    this.scheduleTypeId = scheduleTypeId;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }
    }

    /**
     * Fields start at defaults: shiftList null, numbers 0, both flags false.
     */
    public NewPaiBanBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nine values go out in this order, and NewPaiBanBean(Parcel) must read the same nine in the
     * same order; isShow is not among them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.banCiName);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.departmentName);
        dest.writeInt(this.status);
        dest.writeInt(this.sort);
        // writeTypedList stores only the count and each shift's own fields, with no class name, so
        // the reader must supply ShiftListBean.CREATOR; a null element is written as a 0 marker
        // and read back as null.
        dest.writeTypedList(this.shiftList);
        dest.writeInt(this.sex);
        // The flag is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isCheckBanCi ? (byte) 1 : (byte) 0);
    }

    protected NewPaiBanBean(Parcel in) {
        this.banCiName = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.departmentName = in.readString();
        this.status = in.readInt();
        this.sort = in.readInt();
        this.shiftList = in.createTypedArrayList(ShiftListBean.CREATOR);
        this.sex = in.readInt();
        // Any non-zero byte reads back as true, matching the 1 written for true.
        this.isCheckBanCi = in.readByte() != 0;
    }

    public static final Creator<NewPaiBanBean> CREATOR = new Creator<NewPaiBanBean>() {
        @Override
        public NewPaiBanBean createFromParcel(Parcel source) {
            return new NewPaiBanBean(source);
        }

        @Override
        public NewPaiBanBean[] newArray(int size) {
            return new NewPaiBanBean[size];
        }
    };

    /**
     * Object.clone copies each field, so the copy shares the same shiftList: changing a shift or
     * member through one object shows in the other, while replacing the list with setShiftList
     * does not. The catch branch would return null, but the class implements Cloneable, so
     * Object.clone does not throw here.
     */
    @Override
    public Object clone() {
        NewPaiBanBean ncb = null;
        try {
            ncb = (NewPaiBanBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return ncb;
    }

}
