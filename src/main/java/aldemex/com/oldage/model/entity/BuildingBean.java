/*
 * Building list reply whose entries implement Parcelable, so they can be carried in an Intent or a
 * Bundle.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：楼宇列表
 */
public class BuildingBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public static class RecordsBean implements Parcelable {
        private int id;
        private String name;
        private String floors;//楼层，逗号分隔，如 "1,2,3"

        /**
         * No-argument constructor for Gson; the Parcel constructor is used only by CREATOR.
         */
        public RecordsBean() {
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFloors() {
            return floors;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order id, name, floors must match the read order in RecordsBean(Parcel);
            // swapping two writes would put values into the wrong fields.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeString(this.floors);
        }

        protected RecordsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.floors = in.readString();
        }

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
