/*
 * Holds the single path string returned for one uploaded image.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：图片上传结果
 */
public class PhotoUploadBean {

    private String path;//服务器上的路径

    public String getPath() {
        return path;
    }
}
