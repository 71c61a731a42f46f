/* Stand-in for the PictureSelector library (com.luck.picture.lib, not served by any registry):
 * written from this project's callers. forResult opens the system picker (ACTION_GET_CONTENT,
 * EXTRA_ALLOW_MULTIPLE in MULTIPLE mode); obtainMultipleResult copies the returned content URIs
 * into cache files so that LocalMedia.getPath() is a file path. */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private static Context sAppContext;
    /** 最近一次选择的设置，结果回来时用 */
    private static int sMaxSelectNum = 9;
    private static boolean sCompress;

    private final Activity mActivity;
    private final Fragment mFragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
        sAppContext = (activity != null ? activity : fragment.getActivity()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public SelectionModel openGallery(int mimeType) {
        return new SelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            // The system picker takes no count limit, so the cap saved by the last forResult is
            // applied here by dropping the extra URIs; the library's own gallery stops the
            // selection at maxSelectNum instead.
            if (result.size() >= sMaxSelectNum) {
                break;
            }
            String path = toFile(uri);
            if (path != null) {
                result.add(new LocalMedia(path, sCompress));
            }
        }
        return result;
    }

    private static String toFile(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(sAppContext.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        File out = new File(dir, System.nanoTime() + ".jpg");
        try (InputStream in = sAppContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return null;
        }
        return out.getAbsolutePath();
    }

    public static final class SelectionModel {
        private final PictureSelector mSelector;
        private final int mMimeType;
        private int mMaxSelectNum = 9;
        private int mSelectionMode = PictureConfig.MULTIPLE;
        private boolean mCompress;

        private SelectionModel(PictureSelector selector, int mimeType) {
            mSelector = selector;
            mMimeType = mimeType;
        }

        public SelectionModel maxSelectNum(int num) {
            mMaxSelectNum = num;
            return this;
        }

        public SelectionModel selectionMode(int mode) {
            mSelectionMode = mode;
            return this;
        }

        /**
         * Here this only sets the flag stored on each LocalMedia and no file is compressed,
         * whereas the library compresses the picked images itself when this is true.
         */
        public SelectionModel compress(boolean compress) {
            mCompress = compress;
            return this;
        }

        // 以下只影响原库自己的相册界面，系统选择器不用
        public SelectionModel minSelectNum(int num) {
            return this;
        }

        public SelectionModel imageSpanCount(int count) {
            return this;
        }

        public SelectionModel previewImage(boolean enable) {
            return this;
        }

        public SelectionModel previewVideo(boolean enable) {
            return this;
        }

        public SelectionModel enablePreviewAudio(boolean enable) {
            return this;
        }

        public SelectionModel enableCrop(boolean enable) {
            return this;
        }

        public SelectionModel hideBottomControls(boolean hide) {
            return this;
        }

        public SelectionModel isGif(boolean gif) {
            return this;
        }

        public SelectionModel freeStyleCropEnabled(boolean enable) {
            return this;
        }

        public SelectionModel circleDimmedLayer(boolean enable) {
            return this;
        }

        public SelectionModel showCropFrame(boolean show) {
            return this;
        }

        public SelectionModel showCropGrid(boolean show) {
            return this;
        }

        public SelectionModel openClickSound(boolean enable) {
            return this;
        }

        public SelectionModel previewEggs(boolean enable) {
            return this;
        }

        public SelectionModel rotateEnabled(boolean enable) {
            return this;
        }

        public SelectionModel scaleEnabled(boolean enable) {
            return this;
        }

        public SelectionModel recordVideoSecond(int seconds) {
            return this;
        }

        /** 打开系统选择器，结果回到调用方的 onActivityResult(requestCode, ...) */
        public void forResult(int requestCode) {
            sMaxSelectNum = mSelectionMode == PictureConfig.SINGLE ? 1 : Math.max(1, mMaxSelectNum);
            sCompress = mCompress;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mMimeType == PictureMimeType.TYPE_IMAGE ? "image/*" : "*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (sMaxSelectNum > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            if (mSelector.mFragment != null) {
                mSelector.mFragment.startActivityForResult(intent, requestCode);
            } else {
                mSelector.mActivity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
