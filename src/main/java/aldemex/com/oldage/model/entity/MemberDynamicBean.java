/*
 * One page of member activity posts: pages is the total page count and records holds this page.
 * dynType marks each post as either a video or images. A video is described by aliyunVideo with
 * its link and cover; images are listed in imgUrl.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：长者动态列表（分页）
 */
public class MemberDynamicBean {

    private int pages;
    private List<Records> records;

    public int getPages() {
        return pages;
    }

    public List<Records> getRecords() {
        return records;
    }

    public static class Records {
        private int id;
        private String content;
        private String createTime;
        private String memberName;
        private int dynType;//1 视频，其他 图片
        /**
         * One string can hold several addresses, so split on commas to get each; for example
         * "a.jpg,b.jpg" gives two images.
         */
        private String imgUrl;//图片地址，逗号分隔
        private VideoInfo aliyunVideo;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getMemberName() {
            return memberName;
        }

        public int getDynType() {
            return dynType;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public VideoInfo getAliyunVideo() {
            return aliyunVideo;
        }

        public static class VideoInfo {
            private String link;//视频路径
            private String coverURL;//封面地址

            public String getLink() {
                return link;
            }

            public String getCoverURL() {
                return coverURL;
            }
        }
    }
}
