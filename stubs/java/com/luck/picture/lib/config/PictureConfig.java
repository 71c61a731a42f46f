/* Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry):
 * written from this project's callers. */
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** 选择结果回到 onActivityResult 的请求码 */
    public static final int CHOOSE_REQUEST = 1;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
