/*
 * Supplies a single static factory that hands the given context and trigger view to a new
 * SpeechInput on every call.
 */
package aldemex.com.oldage.widget.SpeechRecognition;

import android.content.Context;
import android.view.View;

/**
 * 语音输入的入口
 */
public class SpeechUtil {

    /**
     * 点击 trigger 开始语音输入
     */
    public static SpeechInput newSpeechInput(Context context, View trigger) {
        return new SpeechInput(context, trigger);
    }
}
