/*
 * Describes one room, its fee and its beds. Each bed carries its name, number, status and fee,
 * together with an occupant name, age and sex code.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：房间及其床位
 */
public class RoomBedBean {

    private String name;
    private int fee;//包房价格
    private List<BedListBean> bedList;

    public String getName() {
        return name;
    }

    public int getFee() {
        return fee;
    }

    public List<BedListBean> getBedList() {
        return bedList;
    }

    /**
     * 功能：床位
     */
    public static class BedListBean {

        private int id;
        private String bedName;
        private String number;
        private int status;//0 空闲
        private String memberName;
        private int age;
        private int sex;//1 男
        /**
         * A bed has its own fee, separate from the room-level fee, and nothing here adds or
         * compares the two.
         */
        private int fee;

        public int getId() {
            return id;
        }

        public String getBedName() {
            return bedName;
        }

        public String getNumber() {
            return number;
        }

        public int getStatus() {
            return status;
        }

        public String getMemberName() {
            return memberName;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public int getFee() {
            return fee;
        }
    }
}
