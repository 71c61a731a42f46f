/* Stand-in for AutoLayout's AutoUtils (com.zhy.autolayout, not served by any registry): the layouts
   here use real sizes, so views are left as they are (no design-size scaling). Written from this
   project's callers. */
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    private AutoUtils() {
    }

    public static void auto(View view) {
        autoSize(view);
    }

    public static void autoSize(View view) {
        // 不做缩放：布局中的尺寸即为实际尺寸
    }
}
