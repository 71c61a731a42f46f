/*
 * Wraps the list of PhotoUploadBean results returned for a multi-image upload.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：多图上传的返回
 */
public class PictureUploadBean {

    private List<PhotoUploadBean> data;

    public List<PhotoUploadBean> getData() {
        return data;
    }
}
