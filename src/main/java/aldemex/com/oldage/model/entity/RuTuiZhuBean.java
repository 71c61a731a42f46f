/*
 * Holds the data for the move-in and move-out home screen in one object: a page of consultations,
 * a page of reservations, a list of banner images and a list of to-do texts. The two paged parts
 * and their record types implement Parcelable, so a page or a single record can be passed between
 * Android components. Each writeToParcel writes fields in declaration order, and its Parcel
 * constructor reads them back in the same order. The outer class, the banner type and the to-do
 * type are not Parcelable and are only read through getters.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：入退住首页数据（待办、轮播图、咨询、预订）
 */
public class RuTuiZhuBean {

    /**
     * The getters return these references as they are, so a missing page or list shows up as null.
     */
    private AdvisoryBean advisory;
    private ReservationBean reservation;
    private List<TipsBean> tips;
    private List<TodoBean> todo;

    public AdvisoryBean getAdvisory() {
        return advisory;
    }

    public ReservationBean getReservation() {
        return reservation;
    }

    public List<TipsBean> getTips() {
        return tips;
    }

    public List<TodoBean> getTodo() {
        return todo;
    }

    /**
     * 功能：咨询（分页）；new 出来的空对象也用作 EventBus 刷新事件
     */
    public static class AdvisoryBean implements Parcelable {

        /**
         * Carried as given: nothing here derives pages from total and size, so 25 records at a
         * size of 10 gives 3 pages only if the sender put 3 in pages.
         */
        private int total;
        private int size;
        private int pages;
        private List<RecordsBean> records;

        public int getTotal() {
            return total;
        }

        public int getSize() {
            return size;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Returns 0, since no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The three counts and then the records are written in this order, and the Parcel
            // constructor reads them back in the same order.
            dest.writeInt(this.total);
            dest.writeInt(this.size);
            dest.writeInt(this.pages);
            dest.writeTypedList(this.records);
        }

        /**
         * Leaves every count at 0 and records at null, so an instance made this way carries no
         * data.
         */
        public AdvisoryBean() {
        }

        protected AdvisoryBean(Parcel in) {
            this.total = in.readInt();
            this.size = in.readInt();
            this.pages = in.readInt();
            // Rebuilds each record through RecordsBean.CREATOR; a null list written as length -1
            // comes back as null.
            this.records = in.createTypedArrayList(RecordsBean.CREATOR);
        }

        /**
         * Android finds this public static field by name to rebuild a page from a Parcel.
         */
        public static final Creator<AdvisoryBean> CREATOR = new Creator<AdvisoryBean>() {
            @Override
            public AdvisoryBean createFromParcel(Parcel source) {
                return new AdvisoryBean(source);
            }

            @Override
            public AdvisoryBean[] newArray(int size) {
                return new AdvisoryBean[size];
            }
        };

        /**
         * 功能：咨询记录
         */
        public static class RecordsBean implements Parcelable {

            private int id;
            private String advisoryName;//咨询人
            /**
             * An int code, not the outer advisory page object that shares its name.
             */
            private int advisory;//咨询方式
            private int advisoryRelation;//与老人关系
            /**
             * A status code kept as an int; this class does not map it to a label.
             */
            private int advisoryStatus;
            private int sex;//1 男
            private int age;
            private String advisoryDate;
            private int itemCount;//跟进次数
            private int sources;//来源

            public int getId() {
                return id;
            }

            public String getAdvisoryName() {
                return advisoryName;
            }

            public int getAdvisory() {
                return advisory;
            }

            public int getAdvisoryRelation() {
                return advisoryRelation;
            }

            public int getAdvisoryStatus() {
                return advisoryStatus;
            }

            public int getSex() {
                return sex;
            }

            public int getAge() {
                return age;
            }

            public String getAdvisoryDate() {
                return advisoryDate;
            }

            public int getItemCount() {
                return itemCount;
            }

            public int getSources() {
                return sources;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Strings and ints are interleaved here, so a mismatch with the reads below would
                // not only shift values but read an int slot as a string or the reverse.
                dest.writeInt(this.id);
                dest.writeString(this.advisoryName);
                dest.writeInt(this.advisory);
                dest.writeInt(this.advisoryRelation);
                dest.writeInt(this.advisoryStatus);
                dest.writeInt(this.sex);
                dest.writeInt(this.age);
                dest.writeString(this.advisoryDate);
                dest.writeInt(this.itemCount);
                dest.writeInt(this.sources);
            }

            public RecordsBean() {
            }

            /**
             * Reads the ten fields in the exact order they were written above.
             */
            protected RecordsBean(Parcel in) {
                this.id = in.readInt();
                this.advisoryName = in.readString();
                this.advisory = in.readInt();
                this.advisoryRelation = in.readInt();
                this.advisoryStatus = in.readInt();
                this.sex = in.readInt();
                this.age = in.readInt();
                this.advisoryDate = in.readString();
                this.itemCount = in.readInt();
                this.sources = in.readInt();
            }

            /**
             * Rebuilds one consultation record from a Parcel; newArray gives an array of nulls of
             * the given size.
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

    /**
     * 功能：预订（分页）
     */
    public static class ReservationBean implements Parcelable {

        /**
         * Same shape and Parcel layout as AdvisoryBean, but its records are RecordsBeanXX, so the
         * two lists cannot be swapped.
         */
        private int total;
        private int size;
        private int pages;
        private List<RecordsBeanXX> records;

        public int getTotal() {
            return total;
        }

        public int getSize() {
            return size;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBeanXX> getRecords() {
            return records;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.total);
            dest.writeInt(this.size);
            dest.writeInt(this.pages);
            // Counts first, then the reservation list; the Parcel constructor reads them in this
            // order.
            dest.writeTypedList(this.records);
        }

        /**
         * Leaves the counts at 0 and records at null. There are no setters, so any other values
         * come from the Parcel constructor or from whatever fills the fields directly.
         */
        public ReservationBean() {
        }

        protected ReservationBean(Parcel in) {
            this.total = in.readInt();
            this.size = in.readInt();
            this.pages = in.readInt();
            // Rebuilds each reservation through RecordsBeanXX.CREATOR, and a null list stays null.
            this.records = in.createTypedArrayList(RecordsBeanXX.CREATOR);
        }

        /**
         * Used by Android to rebuild a reservation page from a Parcel.
         */
        public static final Creator<ReservationBean> CREATOR = new Creator<ReservationBean>() {
            @Override
            public ReservationBean createFromParcel(Parcel source) {
                return new ReservationBean(source);
            }

            @Override
            public ReservationBean[] newArray(int size) {
                return new ReservationBean[size];
            }
        };

        /**
         * 功能：预订记录
         */
        public static class RecordsBeanXX implements Parcelable {

            private int id;
            private String name;
            private int sex;//1 男
            private int age;
            private int careType;//1 自理 2 半护 3 全护
            private String bed;
            private String reserveName;//预订人
            /**
             * reserveRelation and reserveStatus are int codes; this class does not turn them into
             * labels.
             */
            private int reserveRelation;
            private int reserveStatus;
            /**
             * Kept as text; nothing here parses it as a date.
             */
            private String startDate;

            public int getId() {
                return id;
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

            public int getCareType() {
                return careType;
            }

            public String getBed() {
                return bed;
            }

            public String getReserveName() {
                return reserveName;
            }

            public int getReserveRelation() {
                return reserveRelation;
            }

            public int getReserveStatus() {
                return reserveStatus;
            }

            public String getStartDate() {
                return startDate;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order is id, name, sex, age, careType, bed, reserveName,
                // reserveRelation, reserveStatus, startDate, and the reads below follow it one for
                // one.
                dest.writeInt(this.id);
                dest.writeString(this.name);
                dest.writeInt(this.sex);
                dest.writeInt(this.age);
                dest.writeInt(this.careType);
                dest.writeString(this.bed);
                dest.writeString(this.reserveName);
                dest.writeInt(this.reserveRelation);
                dest.writeInt(this.reserveStatus);
                dest.writeString(this.startDate);
            }

            public RecordsBeanXX() {
            }

            /**
             * Reads the fields back in the write order; a field added to only one side would shift
             * every later value.
             */
            protected RecordsBeanXX(Parcel in) {
                this.id = in.readInt();
                this.name = in.readString();
                this.sex = in.readInt();
                this.age = in.readInt();
                this.careType = in.readInt();
                this.bed = in.readString();
                this.reserveName = in.readString();
                this.reserveRelation = in.readInt();
                this.reserveStatus = in.readInt();
                this.startDate = in.readString();
            }

            /**
             * Used by Android to rebuild one reservation record; newArray returns an array of
             * nulls.
             */
            public static final Creator<RecordsBeanXX> CREATOR = new Creator<RecordsBeanXX>() {
                @Override
                public RecordsBeanXX createFromParcel(Parcel source) {
                    return new RecordsBeanXX(source);
                }

                @Override
                public RecordsBeanXX[] newArray(int size) {
                    return new RecordsBeanXX[size];
                }
            };
        }
    }

    /**
     * 功能：轮播图
     */
    public static class TipsBean {

        /**
         * The image address as a plain string; this type is not Parcelable, unlike the paged
         * parts.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }

    /**
     * 功能：待办事项
     */
    public static class TodoBean {

        /**
         * Plain text of one to-do item; like TipsBean, it is only read through its getter.
         */
        private String content;

        public String getContent() {
            return content;
        }
    }
}
