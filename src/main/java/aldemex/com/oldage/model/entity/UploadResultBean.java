/*
 * Carries the five string fields returned after an upload: path, ipaddress, fileName, fileType and
 * originName. It implements Parcelable: writeToParcel writes the five strings in declaration
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * toString lists every field, which suits logging a server reply.
 */
package aldemex.com.oldage.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片上传返回结果
 */
public class UploadResultBean implements Parcelable {

    private String path;
    private String ipaddress;
    private String fileName;
    private String fileType;
    private String originName;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five fields are strings and go out in declaration order; the Parcel constructor
        // below must read them in this same order.
        dest.writeString(this.path);
        dest.writeString(this.ipaddress);
        dest.writeString(this.fileName);
        dest.writeString(this.fileType);
        dest.writeString(this.originName);
    }

    public UploadResultBean() {
    }

    /**
     * Mirrors writeToParcel line for line; a null string written there reads back as null here.
     */
    protected UploadResultBean(Parcel in) {
        this.path = in.readString();
        this.ipaddress = in.readString();
        this.fileName = in.readString();
        this.fileType = in.readString();
        this.originName = in.readString();
    }

    /**
     * Used by the framework to rebuild this bean; newArray allocates an array of nulls.
     */
    public static final Parcelable.Creator<UploadResultBean> CREATOR = new Parcelable.Creator<UploadResultBean>() {
        @Override
        public UploadResultBean createFromParcel(Parcel source) {
            return new UploadResultBean(source);
        }

        @Override
        public UploadResultBean[] newArray(int size) {
            return new UploadResultBean[size];
        }
    };

    @Override
    public String toString() {
        // A null field prints as the word null inside quotes, e.g. path='null', so an empty reply
        // is visible in the output.
        return "UploadResultBean{" +
                "path='" + path + '\'' +
                ", ipaddress='" + ipaddress + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", originName='" + originName + '\'' +
                '}';
    }
}
