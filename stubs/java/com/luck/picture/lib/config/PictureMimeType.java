/* Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry):
 * written from this project's callers. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final int TYPE_IMAGE = 1;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }
}
