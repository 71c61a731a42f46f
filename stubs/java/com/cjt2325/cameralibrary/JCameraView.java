/* Stand-in for the CameraView library (com.cjt2325.cameralibrary, not served by any registry):
 * written from this project's callers. No camera here: a tap on the "拍照" button makes a plain
 * picture of one colour (the view's size, or 480x640) and reports it through captureSuccess; a long
 * press "records": with no recorder, the video file written under the save path holds that one
 * frame (as JPEG), reported with the frame through recordSuccess. "返回" calls the left click listener. */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

public class JCameraView extends FrameLayout {

    private final TextView mTip;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;
    private String mSaveVideoPath;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTip = new TextView(context);
        mTip.setTextColor(Color.WHITE);
        addView(mTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick();
                }
            }
        });
        Button capture = new Button(context);
        capture.setText("拍照");
        capture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        capture.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                record();
                return true;
            }
        });
        bar.addView(back);
        bar.addView(capture);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Bitmap frame() {
        int width = getWidth() > 0 ? getWidth() : 480;
        int height = getHeight() > 0 ? getHeight() : 640;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x44, 0x88, 0xCC));
        return bitmap;
    }

    private void capture() {
        if (mJCameraListener != null) {
            mJCameraListener.captureSuccess(frame());
        }
    }

    private void record() {
        Bitmap frame = frame();
        File dir = new File(mSaveVideoPath == null ? getContext().getCacheDir().getPath() : mSaveVideoPath);
        dir.mkdirs();
        File video = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try (FileOutputStream os = new FileOutputStream(video)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } catch (IOException e) {
            return;
        }
        if (mJCameraListener != null) {
            mJCameraListener.recordSuccess(video.getAbsolutePath(), frame);
        }
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setMediaQuality(int quality) {
        // 没有真的编码，码率不用
    }

    /**
     * The state is ignored, so tap and long press always both work; in the CameraView library it
     * limits the button to capture only, record only or both.
     */
    public void setFeatures(int state) {
        // 轻触拍照、长按摄像都有
    }

    public void setTip(String tip) {
        mTip.setText(tip);
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mJCameraListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    /**
     * The listener is dropped and never called, as this stub has no right-hand button, unlike the
     * library's view.
     */
    public void setRightClickListener(ClickListener listener) {
        // 替身没有右侧按钮
    }
}
