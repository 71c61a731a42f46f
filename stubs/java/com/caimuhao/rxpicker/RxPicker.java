/* Stand-in for the RxPicker library (com.caimuhao.rxpicker, not served by any registry):
 * written from this project's callers. start() adds a headless support Fragment that opens the
 * system image picker; when the result comes the picked pictures are copied into cache files and
 * emitted as one List<ImageItem> (nothing is emitted when the user cancels). */
package com.caimuhao.rxpicker;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.caimuhao.rxpicker.bean.ImageItem;
import com.caimuhao.rxpicker.utils.RxPickerImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPicker {

    private static final String TAG = "RxPickerFragment";
    private static final int REQUEST_CODE = 0x2121;

    private static RxPickerImageLoader sImageLoader;

    private boolean mSingle;

    private RxPicker() {
    }

    /** 保存图片加载器（系统选择器自己显示图片，这里只保存） */
    public static void init(RxPickerImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static RxPicker of() {
        return new RxPicker();
    }

    public RxPicker single(boolean single) {
        mSingle = single;
        return this;
    }

    /** 系统选择器没有拍照入口，这里只为接口一致 */
    public RxPicker camera(boolean showCamera) {
        return this;
    }

    public Observable<List<ImageItem>> start(final FragmentActivity activity) {
        final boolean single = mSingle;
        return Observable.create(new ObservableOnSubscribe<List<ImageItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<ImageItem>> emitter) {
                PickerFragment fragment = new PickerFragment();
                fragment.mEmitter = emitter;
                fragment.mSingle = single;
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, TAG)
                        .commitNowAllowingStateLoss();
                fragment.pick();
            }
        });
    }

    /** 无界面的 Fragment：打开系统选择器并接收结果 */
    public static class PickerFragment extends Fragment {
        private ObservableEmitter<List<ImageItem>> mEmitter;
        private boolean mSingle;

        void pick() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (!mSingle) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE || mEmitter == null) {
                return;
            }
            if (resultCode == android.app.Activity.RESULT_OK && data != null) {
                List<ImageItem> items = new ArrayList<>();
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        addItem(items, clip.getItemAt(i).getUri());
                    }
                } else {
                    addItem(items, data.getData());
                }
                // Single mode sends no multiple flag, and any extra pictures that still come back
                // are cut to the first, unlike the library, whose own picker lets only one be
                // chosen.
                if (mSingle && items.size() > 1) {
                    items = items.subList(0, 1);
                }
                if (!items.isEmpty() && !mEmitter.isDisposed()) {
                    mEmitter.onNext(items);
                }
            }
            mEmitter.onComplete();
            mEmitter = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        private void addItem(List<ImageItem> items, Uri uri) {
            if (uri == null) {
                return;
            }
            if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
                items.add(new ImageItem(uri.getPath()));
                return;
            }
            Context context = getActivity().getApplicationContext();
            File dir = new File(context.getCacheDir(), "RxPicker");
            dir.mkdirs();
            File out = new File(dir, System.nanoTime() + ".jpg");
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) {
                    return;
                }
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
                items.add(new ImageItem(out.getAbsolutePath()));
            } catch (Exception ignored) {
                // 读不出的条目跳过
            }
        }
    }
}
