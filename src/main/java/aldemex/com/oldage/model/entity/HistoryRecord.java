/*
 * greenDAO entity for one saved search entry, stored in HISTORY_RECORD through HistoryRecordDao.
 * The DAO uses the four-argument constructor when reading rows; code that builds new entries uses
 * the no-argument constructor and the setters. Being Parcelable, writeToParcel and the Parcel
 * constructor must handle fields in the same order (id, account, orgId, historyText), and CREATOR
 * rebuilds instances from that stream.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 搜索历史记录（greenDAO 实体），按账号和机构区分
 */
@Entity
public class HistoryRecord implements Parcelable {

    /**
     * A null id means the entry has not been inserted yet. On insert the DAO writes the row id
     * that SQLite assigns back into this field.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * 登录账号
     */
    private String account;
    /**
     * 机构 id
     */
    private String orgId;
    /**
     * 搜索的文字
     */
    private String historyText;

    public HistoryRecord(Long id, String account, String orgId, String historyText) {
        this.id = id;
        this.account = account;
        this.orgId = orgId;
        this.historyText = historyText;
    }

    public HistoryRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getOrgId() {
        return this.orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getHistoryText() {
        return this.historyText;
    }

    public void setHistoryText(String historyText) {
        this.historyText = historyText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used rather than writeLong so that a null id survives the round trip; the
        // reader casts it back to Long.
        dest.writeValue(this.id);
        dest.writeString(this.account);
        dest.writeString(this.orgId);
        dest.writeString(this.historyText);
    }

    protected HistoryRecord(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.account = in.readString();
        this.orgId = in.readString();
        this.historyText = in.readString();
    }

    public static final Creator<HistoryRecord> CREATOR = new Creator<HistoryRecord>() {
        @Override
        public HistoryRecord createFromParcel(Parcel source) {
            return new HistoryRecord(source);
        }

        @Override
        public HistoryRecord[] newArray(int size) {
            return new HistoryRecord[size];
        }
    };
}
