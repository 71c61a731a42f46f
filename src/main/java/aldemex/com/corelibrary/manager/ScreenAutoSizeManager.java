/*
 * Rescales the display density so that a 360 dp wide design fills the screen width. The new
 * density, scaledDensity and densityDpi are written into both the Application's and the given
 * Activity's DisplayMetrics. The first call stores the device's original density and font scale in
 * static fields and registers a listener that refreshes the font scale when the configuration
 * changes. Later calls reuse those stored values.
 */
package aldemex.com.corelibrary.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

/**
 * @des 屏幕适配管理
 */

public class ScreenAutoSizeManager {
    /**
     * 设计效果图的标准  尺寸宽
     */
    private static final int TARGET_WIDTH = 360;

    /**
     * 屏幕默认的像素密度
     */
    private static float sNoncompatDensity;

    /**
     * 文字的大小的比例
     */
    private static float sNoncompatScaledDensity;

    /**
     * 屏幕适配方案  全局的
     *
     * @param activity    当前 Activity
     * @param application Applications
     */
    public static void setCustomDensity(@NonNull Activity activity, @NonNull Application application) {
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        //如果没有缓存值,缓存当前设备值
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
            // fontSize 发生改变的时候,屏幕判断一下
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        // Keeps the user's new font scale for the next call to setCustomDensity.
                        sNoncompatScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {
                }
            });
        }

        // 最终像素密度的缩放比例  = device_width/target_width
        float targetDensity = appDisplayMetrics.widthPixels / (float) TARGET_WIDTH;
        //文字的大小比例
        float targetScaleD = sNoncompatScaledDensity / sNoncompatDensity * targetDensity;
        // 像素密度Dpi
        int targetDpi = (int) (160 * targetDensity);

        // 将屏幕当前的信息改为缩放后的值 (Application),使之后启动的Activity都使用这个值
        appDisplayMetrics.density = targetDensity;
        // The font ratio is kept: e.g. a 1080 px wide screen gives density 3.0 and densityDpi 480,
        // and with an original density of 2.75 and scaledDensity of 3.3 the new scaledDensity is
        // 3.3 / 2.75 * 3.0 = 3.6.
        appDisplayMetrics.scaledDensity = targetScaleD;
        appDisplayMetrics.densityDpi = targetDpi;

        // 对当前启动的 Activity 进行改造
        DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        // The already created Activity's own metrics get the same values, so that it uses the
        // scaled values too.
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaleD;
        activityDisplayMetrics.densityDpi = targetDpi;
    }
}
