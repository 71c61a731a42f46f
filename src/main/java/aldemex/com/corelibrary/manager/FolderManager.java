/*
 * Gives callers the photo folder and creates it when it is absent; it reads
 * BaseApplication.sContext, so it works only after the Application's onCreate.
 */
package aldemex.com.corelibrary.manager;

import android.os.Environment;

import java.io.File;

import aldemex.com.corelibrary.base.BaseApplication;

/**
 * @des 应用文件夹管理
 */
public class FolderManager {

    /**
     * 拍照保存目录：应用外部文件目录下的 Pictures，没有外部存储时用内部 files/Pictures
     */
    public static File getPhotoFolder() {
        File dir = BaseApplication.sContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, which selects the
        // internal folder.
        if (dir == null) {
            dir = new File(BaseApplication.sContext.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
