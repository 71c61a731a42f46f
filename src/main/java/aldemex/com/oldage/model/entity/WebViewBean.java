/*
 * Bundles what a web page screen needs: a url, an id, an orgId, a title and a rightTitle. Values
 * come in only through the five-argument constructor or by unparcelling, since there are no
 * setters. It implements Parcelable with the same fixed field order on both sides.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * web跳转封装类
 */
public class WebViewBean implements Parcelable {
    private String url;
    private int id;
    private int orgId;
    private String title;
    private String rightTitle;

    public WebViewBean(String url, int id, int orgId, String title, String rightTitle) {
        this.url = url;
        this.id = id;
        this.orgId = orgId;
        this.title = title;
        this.rightTitle = rightTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getUrl() {
        return url;
    }

    public int getId() {
        return id;
    }

    public String getRightTitle() {
        return rightTitle;
    }

    /**
     * Leaves every field null or 0; with no setters, such an instance can only be filled by
     * unparcelling.
     */
    public WebViewBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is url, id, orgId, title, rightTitle; the Parcel constructor reads in this
        // order.
        parcel.writeString(this.url);
        parcel.writeInt(this.id);
        parcel.writeInt(this.orgId);
        parcel.writeString(this.title);
        parcel.writeString(this.rightTitle);
    }

    /**
     * Reads back in the order written above; a mismatch would swap id and orgId silently.
     */
    protected WebViewBean(Parcel parcel) {
        this.url = parcel.readString();
        this.id = parcel.readInt();
        this.orgId = parcel.readInt();
        this.title = parcel.readString();
        this.rightTitle = parcel.readString();
    }

    public static final Creator<WebViewBean> CREATOR = new Creator<WebViewBean>() {
        @Override
        public WebViewBean createFromParcel(Parcel source) {
            return new WebViewBean(source);
        }

        @Override
        public WebViewBean[] newArray(int size) {
            return new WebViewBean[size];
        }
    };
}
