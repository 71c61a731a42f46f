/*
 * Hosts a camera view that takes a photo on tap or records a video on long press and saves the
 * result under the "ylVideoAndPhoto" folder. Each capture callback records the media type and
 * paths in fields, sets the publish flag and pops the fragment. Closing the fragment runs
 * onDestroy, which reads those fields and, when the flag is set, starts PreparePublishFragment
 * with them in a Bundle. A photo fills imgUrls and type 1, and a video fills mUrl, mCoverUrl and
 * type 2, so the publish screen receives an empty value for whichever kind was not captured.
 */
package aldemex.com.oldage.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;

/**
 *
 * 描述：拍照与录视频
 */
public class PhotoVideoFragment extends SwipeBackFragment {

    /**
     * Saved path of the video's cover frame, also stored in the "yl_cache" preferences under
     * "videoPic".
     */
    private String mCoverUrl;
    private String mUrl;
    /**
     * Media kind passed to the publish screen: 1 after a photo, 2 after a video, 0 if neither
     * callback ran.
     */
    private int type;
    /**
     * Set only by the capture callbacks and the right button; the left button cancels the publish step.
     */
    private boolean flag = false;
    /**
     * Saved photo paths; only captureSuccess adds to it.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_video, container, false);
        JCameraView jCameraView = (JCameraView) view.findViewById(R.id.cameraView);
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "ylVideoAndPhoto");

        //设置视频质量
        jCameraView.setMediaQuality(1600000);

        //拍照和录像都可以
        jCameraView.setFeatures(259);
        jCameraView.setTip("轻触拍照,长按摄像");

        //设置录制回调
        jCameraView.setJCameraLisenter(new JCameraListener() {
            //获取图片bitmap
            @Override
            public void captureSuccess(Bitmap bitmap) {
                // Writes the bitmap to the folder and returns the path that is logged and passed
                // on.
                String url = FileUtil.saveBitmap("ylVideoAndPhoto", bitmap);
                LogUtils.e("path = " + url);
                type = 1;
                flag = true;
                imgUrls.add(url);
                pop();
            }

            //获取视频路径
            @Override
            public void recordSuccess(String url, Bitmap bitmap) {
                type = 2;
                flag = true;
                // The frame returned with the video is saved as an image to serve as its cover.
                String imgName = FileUtil.saveBitmap("ylVideoAndPhoto", bitmap);
                mUrl = url;
                mCoverUrl = imgName;
                //存储封面url到缓存里
                SPUtils.getInstance("yl_cache").put("videoPic", imgName);
                pop();
            }
        });


        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                flag = false;
                LogUtils.e("left click");
                pop();
            }
        });

        // This sets flag, so closing through the right button still opens the publish
        // screen.
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                LogUtils.e("RightClick");
                flag = true;
                pop();
            }
        });
        // Wraps the view so the swipe-back gesture can close this fragment, which also leads to
        // onDestroy.
        return attachToSwipeBack(view);
    }

    /**
     * Runs after every pop. After a capture or the right button, it opens the publish screen with the
     * keys "url", "coverUrl", "imgUrls" and "type".
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flag) {
            Bundle bundle = new Bundle();
            bundle.putString("url", mUrl);
            bundle.putString("coverUrl", mCoverUrl);
            bundle.putStringArrayList("imgUrls", imgUrls);
            bundle.putInt("type", type);
            start(PreparePublishFragment.getInstance(bundle));
        }
    }
}
