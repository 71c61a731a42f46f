/*
 * Converts sizes for layout, either from pixels to dp using the display density, or by scaling a
 * value by screen width or height.
 */
package aldemex.com.oldage.util;

import android.content.Context;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * <pre>
 *     desc   : 像素工具类
 * </pre>
 */
public final class SizeUtils {

    private SizeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int px2dp(float pxValue,Context mContext) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer: 301 px at
        // density 2 gives 150.5 + 0.5, so 151.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int px2dp(int value){
        // Scales by screen width divided by 750: at 1080 wide, 100 gives 144 + 0.5, so 144.
        float baseValue =(float) ScreenUtils.getScreenWidth() / (float) 750;
        return  (int) (value * baseValue + 0.5f);
    }

    public static int px2dpH(int value){
        // Same rounding as px2dp(int), but scales by screen height divided by 1334.
        float baseValue =(float) ScreenUtils.getScreenHeight() / (float) 1334;
        return  (int) (value * baseValue + 0.5f);
    }
}
