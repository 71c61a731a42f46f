/* Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry):
 * written from this project's callers. One picked file. */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String mPath;
    private final boolean mCompressed;

    public LocalMedia(String path, boolean compressed) {
        mPath = path;
        mCompressed = compressed;
    }

    /** 本地文件路径（内容 URI 已复制到缓存文件） */
    public String getPath() {
        return mPath;
    }

    /** 选择时要求了 compress(true) */
    public boolean isCompressed() {
        return mCompressed;
    }
}
