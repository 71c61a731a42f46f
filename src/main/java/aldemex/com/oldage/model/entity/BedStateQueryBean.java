/*
 * Nested result of a bed status query: a list of floors, each floor holding rooms and each room
 * holding beds. FloorListBean and RoomListBean report item types 0 and 1, so a multi-type list can
 * render them differently. FloorListBean extends AbstractExpandableItem with RoomListBean as its
 * child type, so a floor can expand into its rooms. BedListBean holds fields parsed from JSON plus
 * room fields and a checked flag, which change only through its setters.
 */
package aldemex.com.oldage.model.entity;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 功能：床态查询结果，楼层 → 房间 → 床位
 * 楼层是可展开的一级行（类型 0），房间是它的子行（类型 1），见 BedExpandableAdapter。
 */
public class BedStateQueryBean {

    private List<FloorListBean> floorList;

    public List<FloorListBean> getFloorList() {
        return floorList;
    }

    /**
     * Gson fills only roomList; the expandable children come from the separate sub-item list that
     * AbstractExpandableItem keeps, so the rooms appear on expansion only after they are added to
     * that list.
     */
    public static class FloorListBean extends AbstractExpandableItem<FloorListBean.RoomListBean> implements MultiItemEntity {
        private String floor;
        private List<RoomListBean> roomList;

        public String getFloor() {
            return floor;
        }

        public List<RoomListBean> getRoomList() {
            return roomList;
        }

        @Override
        public int getItemType() {
            // Type 0 marks a floor row; it must differ from RoomListBean's 1 so the adapter can
            // choose the right layout.
            return 0;
        }

        public static class RoomListBean implements MultiItemEntity {
            private String name;
            private boolean full;//是否包房
            private int fee;//包房费
            private int status;
            private List<BedListBean> bedList;

            public String getName() {
                return name;
            }

            public boolean isFull() {
                return full;
            }

            public int getFee() {
                return fee;
            }

            public int getStatus() {
                return status;
            }

            public List<BedListBean> getBedList() {
                return bedList;
            }

            @Override
            public int getItemType() {
                // Type 1 marks a room row, the child level under a floor.
                return 1;
            }

            /**
             * RoomListBean is not expandable, so beds are not separate rows of the expandable
             * list; they are reached through getBedList.
             */
            public static class BedListBean {
                private int id;
                private String memberName;
                private int sex;//1 男
                private int age;
                private int status;//1 在住 2 入住申请中 3 已预定 4 调整申请中
                private String number;//床位号
                private int fee;//床位费
                private String roomName;
                private String nurseLevelName;
                private String nursePackageName;
                // 以下由适配器从所在房间复制过来
                private boolean full;
                /**
                 * A copy of the room's fee, kept apart from the bed's own fee field.
                 */
                private int roomFee;
                private int roomStatus;
                // 界面选中状态
                private boolean checked;

                public int getId() {
                    return id;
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

                public int getStatus() {
                    return status;
                }

                public String getNumber() {
                    return number;
                }

                public int getFee() {
                    return fee;
                }

                public String getRoomName() {
                    return roomName;
                }

                public String getNurseLevelName() {
                    return nurseLevelName;
                }

                public String getNursePackageName() {
                    return nursePackageName;
                }

                public boolean isFull() {
                    return full;
                }

                /**
                 * full, roomFee and roomStatus stay false and 0 until they are copied, so reading
                 * them before the copy returns those defaults rather than the room's values.
                 */
                public void setFull(boolean full) {
                    this.full = full;
                }

                public int getRoomFee() {
                    return roomFee;
                }

                public void setRoomFee(int roomFee) {
                    this.roomFee = roomFee;
                }

                public int getRoomStatus() {
                    return roomStatus;
                }

                public void setRoomStatus(int roomStatus) {
                    this.roomStatus = roomStatus;
                }

                public boolean isChecked() {
                    return checked;
                }

                /**
                 * Selection is stored on the bed object, so it survives view recycling but is
                 * reset to false when the list is parsed again.
                 */
                public void setChecked(boolean checked) {
                    this.checked = checked;
                }
            }
        }
    }
}
