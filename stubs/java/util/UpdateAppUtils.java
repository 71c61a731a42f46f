/* Stand-in for the UpdateAppUtils library (package util, not served by any registry): written from
 * this project's callers. Compares the server's version with the installed one and, when newer,
 * offers the update in an AlertDialog; "更新" opens the APK's URL with ACTION_VIEW (the library's
 * download service is not rebuilt). */
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UpdateAppUtils {

    // checkBy 的值：1002 比较版本名（MainFragment 传的），其他值比较版本号
    private static final int CHECK_BY_VERSION_NAME = 1002;

    private final Activity mActivity;
    private int mCheckBy;
    private int mServerVersionCode;
    private String mServerVersionName;
    private String mApkPath;
    private boolean mIsForce;

    private UpdateAppUtils(Activity activity) {
        mActivity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        mCheckBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int code) {
        mServerVersionCode = code;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        mServerVersionName = name;
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        mApkPath = apkPath;
        return this;
    }

    public UpdateAppUtils isForce(boolean force) {
        mIsForce = force;
        return this;
    }

    public void update() {
        PackageInfo info;
        try {
            info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        boolean newer = mCheckBy == CHECK_BY_VERSION_NAME
                ? !mServerVersionName.equals(info.versionName) : mServerVersionCode > info.versionCode;
        if (!newer) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage("新版本：" + mServerVersionName + "，是否更新？")
                .setCancelable(!mIsForce)
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApkPath)));
                    }
                });
        if (!mIsForce) {
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
