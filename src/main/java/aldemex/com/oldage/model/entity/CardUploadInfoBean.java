/*
 * Public fields let the caller fill the request directly, and the serializer writes them as the
 * JSON body.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：上传身份证照片时提交的老人证件信息（请求体）
 */
public class CardUploadInfoBean {

    public int id;
    public String idCard;
    public int idCardType;
    public String name;
    public List<CardInfo> memberAttachments;//证件照片：正面 front，反面 side

    public static class CardInfo {
        public String type;
        public String url;
    }
}
