/*
 * Turns a click on the trigger view into one speech-recognition session. The click first checks
 * that recognition is available and that microphone permission is granted. It then replaces any
 * previous recognizer and starts listening in Chinese. The inner listener sends the first result
 * to the callback. A result or an error destroys the recognizer, so at most one session exists.
 */
package aldemex.com.oldage.widget.SpeechRecognition;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;

/**
 * 语音输入：点击触发视图后用系统的语音识别服务听写一句，把识别出的文字交给回调
 */
public class SpeechInput {

    public interface OnTextChangeCallBack {
        void onTextChange(String text);
    }

    /**
     * The request result goes to the Activity's onRequestPermissionsResult. Nothing here listens
     * for it, so the user has to click again after granting.
     */
    private static final int REQUEST_RECORD_AUDIO = 1001;

    private Context mContext;
    private SpeechRecognizer mRecognizer;
    private OnTextChangeCallBack mCallBack;

    /**
     * Package-private, so instances can only be created inside this package.
     */
    SpeechInput(Context context, View trigger) {
        mContext = context;
        trigger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startListening();
            }
        });
    }

    public void setTextChangeCallBack(OnTextChangeCallBack callBack) {
        mCallBack = callBack;
    }

    private void startListening() {
        // Returns after a toast when the device has no recognition service.
        if (!SpeechRecognizer.isRecognitionAvailable(mContext)) {
            ToastUtils.showShort("当前设备不支持语音识别");
            return;
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mContext instanceof Activity) {
                // Permission can only be requested from an Activity. In every case the method
                // returns without listening.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
            ToastUtils.showShort("请允许使用麦克风后再试");
            return;
        }
        // Any earlier recognizer is destroyed before a new one is created, so sessions never
        // overlap.
        release();
        mRecognizer = SpeechRecognizer.createSpeechRecognizer(mContext);
        mRecognizer.setRecognitionListener(new Listener());
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks the service to recognize Mandarin as spoken in mainland China.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        mRecognizer.startListening(intent);
        ToastUtils.showShort("请说话");
    }

    private void release() {
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    private class Listener implements RecognitionListener {

        @Override
        public void onResults(Bundle results) {
            ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
            if (texts != null && !texts.isEmpty() && mCallBack != null) {
                // Only the first candidate is passed on. A null or empty result list, or no
                // callback, sends nothing.
                mCallBack.onTextChange(texts.get(0));
            }
            // The recognizer is destroyed after each result, so the next click creates a fresh
            // one.
            release();
        }

        @Override
        public void onError(int error) {
            ToastUtils.showShort("未能识别，请重试");
            // Any error code gets the same toast and frees the recognizer.
            release();
        }

        /**
         * The remaining callbacks are required by RecognitionListener and do nothing here.
         */
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
