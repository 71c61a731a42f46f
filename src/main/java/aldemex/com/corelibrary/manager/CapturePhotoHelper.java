/*
 * Supports a camera capture flow for one Activity. hasCamera checks that capture is possible,
 * createPhotoFile prepares an empty target file, and getPhoto checks afterwards whether the camera
 * wrote into it. mPhotoFile is the state shared by these calls, so createPhotoFile must run before
 * the capture and getPhoto after it. A file that is still empty means no photo was taken.
 */
package aldemex.com.corelibrary.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @des 拍照辅助：检查相机，在指定目录创建照片文件，拍照后取回照片
 */
public class CapturePhotoHelper {

    private Activity mActivity;
    private File mPhotoFolder;
    /**
     * 当前照片文件，createPhotoFile 失败时为 null
     */
    public File mPhotoFile;

    public CapturePhotoHelper(Activity activity, File photoFolder) {
        mActivity = activity;
        mPhotoFolder = photoFolder;
    }

    /**
     * 设备有相机并且有应用能处理拍照 Intent
     */
    public boolean hasCamera() {
        PackageManager pm = mActivity.getPackageManager();
        boolean camera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        // Both checks must pass, so a device with a camera but no app that handles
        // ACTION_IMAGE_CAPTURE still returns false.
        return camera && new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(pm) != null;
    }

    /**
     * 在照片目录下创建 IMG_时间.jpg
     */
    public void createPhotoFile() {
        // Cleared first, so a failed call never leaves the previous photo file in place.
        mPhotoFile = null;
        if (mPhotoFolder == null) {
            return;
        }
        if (!mPhotoFolder.exists() && !mPhotoFolder.mkdirs()) {
            return;
        }
        // The milliseconds in the name keep two captures taken within the same second from sharing
        // a file.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(mPhotoFolder, name);
        try {
            if (file.exists() || file.createNewFile()) {
                mPhotoFile = file;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拍照返回后取照片：文件不存在或为空（未拍照）时返回 null
     */
    public File getPhoto() {
        // length() > 0 separates a real photo from the empty file that createNewFile made.
        if (mPhotoFile != null && mPhotoFile.exists() && mPhotoFile.length() > 0) {
            return mPhotoFile;
        }
        return null;
    }
}
