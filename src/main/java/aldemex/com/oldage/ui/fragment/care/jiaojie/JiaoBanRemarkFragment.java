/*
 * A note screen whose text can be typed or appended from speech input; the "from" argument read in
 * onAttach decides what saving does. With from 1 the trimmed text is posted on EventBus as a
 * RemarkEvent and the screen pops. With from 2 the text is sent to "careHealth/saveOrUpdate" as a
 * care record for the "memberId" argument, and a reply code of "00" posts LatestEventBean(8) and
 * pops. A text watcher keeps a length counter and makes save clickable only while the field holds
 * text.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.event.RemarkEvent;
import aldemex.com.oldage.model.entity.CommitSpecialCareBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.SpeechRecognition.SpeechInput;
import aldemex.com.oldage.widget.SpeechRecognition.SpeechUtil;

/**
 * 描述：交接班说明fragment
 */
public class JiaoBanRemarkFragment extends SwipeBackFragment {

    private TextView title, tv_save;
    private EditText mEditMessage;
    private SpeechInput speechInput;
    private TextView mTvLimitNumber;
    //1 标识交班说明，2 标识新增特殊照护
    private int from;

    /**
     * Member id taken from the arguments and used only by the from 2 submission.
     */
    private int mMemberId;

    /**
     * The bundle is expected to carry the int keys "from" and "memberId".
     */
    public static JiaoBanRemarkFragment getInstance(Bundle bundle) {
        JiaoBanRemarkFragment fragment = new JiaoBanRemarkFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key yields 0. With from 0 the title and hint stay as laid out, and save
            // does nothing after its empty check.
            from = arguments.getInt("from");
            mMemberId = arguments.getInt("memberId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jiao_ban_remark, container, false);
        initView(inflate);
        initListener();
        return attachToSwipeBack(inflate);
    }

    private void initListener() {
        // Each speech result is appended after the current text, so dictation adds to what is
        // typed and does not replace it.
        speechInput.setTextChangeCallBack(new SpeechInput.OnTextChangeCallBack() {
            @Override
            public void onTextChange(String result) {
                mEditMessage.append(result);
            }
        });
        mEditMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter counts the untrimmed text, so spaces count too: 12 characters show
                // "12/100".
                mTvLimitNumber.setText(s.toString().length() + "/100");


                // Whitespace-only text makes save clickable, but the click handler trims it and
                // returns without doing anything.
                if (s.toString().length() == 0) {
                    tv_save.setTextColor(ResourceUtil.getResourceColor(R.color.color_bbbbbb));
                    tv_save.setClickable(false);
                } else {
                    tv_save.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                    tv_save.setClickable(true);
                }
            }
        });
    }

    private void initView(View v) {
        title = v.findViewById(R.id.title);
        AutoRelativeLayout bt_voice = v.findViewById(R.id.bt_voice);
        tv_save = v.findViewById(R.id.tv_save);
        speechInput = SpeechUtil.newSpeechInput(getActivity(), bt_voice);
        mEditMessage = v.findViewById(R.id.message);
        mTvLimitNumber = v.findViewById(R.id.limitNumber);

        if (from==1){
            title.setText("交接班说明");
            mEditMessage.setHint("请填写交班说明");
        }else if (from == 2){
            title.setText("新增特殊照护");
            mEditMessage.setHint("请填写照护说明");
        }

        v.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mEditMessage.getText().toString().trim();
                // The trim here makes blank input a no-op for both modes.
                if (TextUtils.isEmpty(message)) return;


                if (from == 1){
                    // From 1 makes no network call. The note reaches only RemarkEvent subscribers,
                    // and the screen closes at once.
                    EventBus.getDefault().post(new RemarkEvent(message));
                    pop();
                }else if(from == 2){
                    submit();
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void submit(){
        DataSource repository = new DataRepository();
        Type type = new TypeToken<String>(){}.getType();

        CommitSpecialCareBean commitSpecialCareBean = new CommitSpecialCareBean();
        // The record is sent with care type 3 and the member id from the arguments.
        commitSpecialCareBean.setCareType(3);
        commitSpecialCareBean.setMemberId(mMemberId);
        commitSpecialCareBean.setResult(mEditMessage.getText().toString().trim());
        // The care date is the device's current time, formatted as yyyy-MM-dd HH:mm:ss in the
        // default time zone.
        String date = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        commitSpecialCareBean.setCareDate(date);

        // The reply is requested as a raw String and parsed into SimpleBaseModel in onSuccess.
        repository.postByBody("careHealth/saveOrUpdate",commitSpecialCareBean,String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String value) {
                SimpleBaseModel baseModel = Convert.fromJson(value, SimpleBaseModel.class);
                // Only code "00" counts as success. Any other code shows the server message and
                // keeps the screen open with the text intact.
                if (baseModel.code.equals("00")) {
                    EventBus.getDefault().post(new LatestEventBean(8));
                    pop();
                }else {
                    ToastUtils.showShort(baseModel.msg);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failure is logged and a toast is shown. The screen stays open with the text intact.
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
            }
        },type,_mActivity);
    }
}
