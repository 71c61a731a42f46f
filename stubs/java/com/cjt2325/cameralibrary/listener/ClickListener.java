/* Stand-in for the CameraView library (com.cjt2325.cameralibrary, not served by any registry):
 * written from this project's callers. */
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
