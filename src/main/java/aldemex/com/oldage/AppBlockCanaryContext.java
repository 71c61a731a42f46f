/*
 * Supplies BlockCanary with its monitoring settings, including a qualifier built from the
 * installed package's version code and name, a fixed network type and a fixed uid.
 */
package aldemex.com.oldage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.LogUtils;
import com.github.moduth.blockcanary.BlockCanaryContext;

public class AppBlockCanaryContext extends BlockCanaryContext {
    private static final String TAG = AppBlockCanaryContext.class.getSimpleName();
    @Override
    public String provideQualifier() {
        String qualifier = "";
        try {
            // Reads the static sContext that App inherits, so it must already be set when
            // BlockCanary asks for the qualifier.
            final Context context = App.sContext;
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionCode 12 and versionName "1.2" give "12_1.2_YYB"; if the package
            // lookup fails, the initial empty qualifier is returned.
            qualifier = info.versionCode + "_" + info.versionName + "_YYB";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "provideQualifier exception", e);
        }
        return qualifier;
    }

    @Override
    public int provideMonitorDuration() {
        return 9999;
    }

    @Override
    public String provideNetworkType() {
        return "wifi";
    }

    @Override
    public String provideUid() {
        return "87224330";
    }
}
