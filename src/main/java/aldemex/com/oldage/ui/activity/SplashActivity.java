/*
 * Startup gate: it warns on a rooted device, checks the app's signature through SignCheckUtil
 * against a fixed fingerprint, and then opens LoginActivity or MainActivity depending on whether a
 * cached token exists. It finishes itself on every path.
 */
package aldemex.com.oldage.ui.activity;

import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.util.SignCheckUtil;

public class SplashActivity extends SupportActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rooted device only gets a warning; startup carries on.
        if (isDeviceRooted()) {
            ToastUtils.showLong("当前设备已ROOT,请谨慎使用!");
        }
        SignCheckUtil checkUtil = new SignCheckUtil(this, "90:3D:EC:DC:4D:68:A5:00:74:82:80:55:95:17:94:C0:71:A3:0B:E7");
        // A failed signature check closes the app's entry point without opening any other screen.
        if (!checkUtil.check()) {
            ToastUtils.showLong("请前往官方渠道下载正版app");
            finish();
            return;
        }
        String token = CacheUtil.get(this).getAsString("token");
        // Only the token's presence is tested here; its content is not checked.
        Class activity = token == null ? LoginActivity.class : MainActivity.class;
        ActivityUtils.startActivity(activity);
        finish();
    }

    /**
     * 判断手机是否拥有Root权限。
     *
     * @return 有root权限返回true，否则返回false。
     */
    public static boolean isDeviceRooted() {
        // Looks for an su file in each PATH directory. For example, PATH "/sbin:/system/bin"
        // checks "/sbin/su" and then "/system/bin/su". The loop does not stop at the first hit.
        Map<String, String> stringStringMap = System.getenv();
        if (stringStringMap == null) return false;
        String path = stringStringMap.get("PATH");
        if (path == null) return false;
        boolean find = false;
        String[] split = path.split(":");
        for (String s : split) {
            String suPath = s + "/su";
            File file = new File(suPath);
            if (file != null && file.exists()) find = true;
        }
        return find;
    }
}
