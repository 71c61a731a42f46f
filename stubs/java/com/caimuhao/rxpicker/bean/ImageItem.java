/* Stand-in for the RxPicker library (com.caimuhao.rxpicker, not served by any registry):
 * written from this project's callers. One picked picture. */
package com.caimuhao.rxpicker.bean;

public class ImageItem {
    private final String mPath;

    public ImageItem(String path) {
        mPath = path;
    }

    /** 本地文件路径（内容 URI 已复制到缓存文件） */
    public String getPath() {
        return mPath;
    }
}
