/*
 * Models a care group as two lists: its staff and the residents it looks after. Each list element
 * is Parcelable so it can be passed between Android components. Each element also carries a
 * checked flag that records whether it is selected on screen rather than anything about the
 * person. The flag travels inside the parcel, so a selection survives being handed on. Both nested
 * classes write their fields and read them back in one fixed order, and changing either side alone
 * shifts every later value.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：护理组的员工和负责的老人
 */
public class SelectEmployeeBean {

    private List<EmployeesBean> employees;
    /**
     * The outer object is not Parcelable; only the list elements are, so these lists have to be
     * passed on element by element or as typed lists.
     */
    private List<MembersBean> members;

    public List<EmployeesBean> getEmployees() {
        return employees;
    }

    public List<MembersBean> getMembers() {
        return members;
    }

    /**
     * 功能：员工
     */
    public static class EmployeesBean implements Parcelable {

        private int id;
        private String name;
        private int sex;//1 男
        private String departmentName;
        private boolean checked;//界面选中状态

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        /**
         * The only data field here with a setter besides checked, so the department label can be
         * replaced after the bean is received.
         */
        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public int describeContents() {
            // Zero because the bean holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.sex);
            dest.writeString(this.departmentName);
            // Booleans go into the parcel as a byte, 1 for true and 0 for false; the reading
            // constructor maps any nonzero byte back to true.
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        }

        public EmployeesBean() {
        }

        /**
         * Reads in exactly the order writeToParcel writes: int, string, int, string, byte.
         */
        protected EmployeesBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.sex = in.readInt();
            this.departmentName = in.readString();
            this.checked = in.readByte() != 0;
        }

        /**
         * The framework calls this creator to rebuild single beans and to allocate arrays when a
         * list or array of them is unparceled.
         */
        public static final Creator<EmployeesBean> CREATOR = new Creator<EmployeesBean>() {
            @Override
            public EmployeesBean createFromParcel(Parcel source) {
                return new EmployeesBean(source);
            }

            @Override
            public EmployeesBean[] newArray(int size) {
                return new EmployeesBean[size];
            }
        };
    }

    /**
     * 功能：老人
     */
    public static class MembersBean implements Parcelable {

        private int memberId;
        private String name;
        private int sex;//1 男
        private int age;
        private String bedName;
        private String nurseLevelName;
        private String nursePackageName;
        private boolean checked;//界面选中状态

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

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.memberId);
            dest.writeString(this.name);
            dest.writeInt(this.sex);
            dest.writeInt(this.age);
            dest.writeString(this.bedName);
            dest.writeString(this.nurseLevelName);
            dest.writeString(this.nursePackageName);
            dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
        }

        public MembersBean() {
        }

        /**
         * Mirror of writeToParcel: memberId, name, sex, age, bed, nursing level, nursing package,
         * then the checked byte. Any of the four strings comes back null if null was written.
         */
        protected MembersBean(Parcel in) {
            this.memberId = in.readInt();
            this.name = in.readString();
            this.sex = in.readInt();
            this.age = in.readInt();
            this.bedName = in.readString();
            this.nurseLevelName = in.readString();
            this.nursePackageName = in.readString();
            this.checked = in.readByte() != 0;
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
    }
}
