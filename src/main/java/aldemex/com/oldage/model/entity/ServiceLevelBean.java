/*
 * Lists service levels as Parcelable records of id, name and the evaluation level each maps to, so
 * a chosen level can be passed between components. The list wrapper has no setter and is not
 * Parcelable itself.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 功能：服务等级列表
 */
public class ServiceLevelBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：服务等级
     */
    public static class RecordsBean implements Parcelable {

        private int id;
        private String name;
        private int evaluationId;//对应的评估等级 1..4

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getEvaluationId() {
            return evaluationId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order id, name, evaluationId is the contract with the reading constructor
            // below. A new field has to go in at the same position in both.
            dest.writeInt(this.id);
            dest.writeString(this.name);
            dest.writeInt(this.evaluationId);
        }

        public RecordsBean() {
        }

        /**
         * Reads int, string, int to match writeToParcel; a name written as null comes back null.
         */
        protected RecordsBean(Parcel in) {
            this.id = in.readInt();
            this.name = in.readString();
            this.evaluationId = in.readInt();
        }

        /**
         * Framework creator for rebuilding records from a parcel.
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
