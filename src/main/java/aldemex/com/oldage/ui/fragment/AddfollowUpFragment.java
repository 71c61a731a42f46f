/*
 * Collects one follow-up record for an advisory: a time picked in an ItemLayout and a remark that
 * can be typed or appended by speech input. It then submits both, with the advisory id from the
 * arguments, to "advisoryItem/insert". onCreateView reads the id, finds the views and wires speech
 * and back navigation, then initEventer adds a character counter and the save handler. A save that
 * the server accepts sets a flag, pops back, and makes onDestroy post an empty ResultCodeBean on
 * EventBus.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ResultCodeBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.widget.ItemLayout;
import aldemex.com.oldage.widget.SpeechRecognition.SpeechInput;
import aldemex.com.oldage.widget.SpeechRecognition.SpeechUtil;

public class AddfollowUpFragment extends SwipeBackFragment {
    private Button button;
    private ItemLayout follow_up;
    private EditText et_follow_up;
    private TextView tv_limit_number;
    private DataRepository mDataSource;
    private TextView tv_save;
    private String advisoryId;
    private SpeechInput speechInput;
    /**
     * Set only in the success branch of the save callback and read in onDestroy, so the event goes
     * out only after an accepted save.
     */
    private boolean isSaveSuccess = false;


    /**
     * onCreateView reads the id from these arguments, so a fragment created without this factory
     * has null arguments and fails there.
     */
    public static AddfollowUpFragment newInstance(String advisoryId) {
        Bundle args = new Bundle();
        args.putString("advisoryId", advisoryId);
        AddfollowUpFragment fragment = new AddfollowUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        advisoryId = getArguments().getString("advisoryId");
        View v = inflater.inflate(R.layout.fragment_add_followup, container, false);
        mDataSource = new DataRepository();

        button = (Button) v.findViewById(R.id.bt_voice);
        follow_up = (ItemLayout) v.findViewById(R.id.follow_up);
        et_follow_up = (EditText) v.findViewById(R.id.et_follow_up);
        tv_limit_number = (TextView) v.findViewById(R.id.tv_limit_number);
        tv_save = (TextView) v.findViewById(R.id.tv_save);

        // Recognized text is appended to the remark, so dictation adds to what was already typed
        // instead of replacing it.
        speechInput = SpeechUtil.newSpeechInput(getActivity(), button);
        speechInput.setTextChangeCallBack(new SpeechInput.OnTextChangeCallBack() {
            @Override
            public void onTextChange(String text) {
                et_follow_up.append(text);
            }
        });

        View back = v.findViewById(R.id.fl_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        initEventer();
        // Returning the wrapped view rather than v is what makes the swipe-back gesture work on
        // this screen.
        return attachToSwipeBack(v);
    }


    private void initEventer() {
        et_follow_up.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the whole text after every change, including speech appends, so 12
                // characters shows "12/100"; nothing here stops input beyond 100.
                tv_limit_number.setText(s.toString().length() + "/100");
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                // Checks the time before the remark, so with both missing only the time prompt
                // shows.
                if (follow_up.isEtEmpty()) {
                    ToastUtils.showShort("请选择时间");
                    return;
                }
                // The remark is trimmed first, so whitespace alone counts as empty; the same
                // trimmed text is what gets sent.
                if (TextUtils.isEmpty(et_follow_up.getText().toString().trim())) {
                    ToastUtils.showShort("请输入内容");
                    return;
                }

                map.put("trackTime", follow_up.getEtContent());
                map.put("remark", et_follow_up.getText().toString().trim());
                map.put("advisoryId", advisoryId);
                // The wrapper type BaseModel<String> goes to request together with String.class,
                // and the callback receives its payload as raw JSON text.
                Type type = new TypeToken<BaseModel<String>>() {
                }.getType();
                mDataSource.request("advisoryItem/insert", 2, map, String.class, new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {

                        // The payload is parsed again as a ResultCodeBean. Only code "00" counts
                        // as saved; any other code shows the same failure toast as onFail.
                        if ("00".equals(new Gson().fromJson(data, ResultCodeBean.class).getCode())) {
                            // Set before popTo, because popping removes this fragment and leads to
                            // onDestroy, which reads the flag.
                            isSaveSuccess = true;
                            // Returns to the existing AdvisoryFragment, leaving it on the stack,
                            // and closes this screen along with any fragments above it; opened
                            // from the home list, there is none: back to MainFragment.
                            popTo(findFragment(AdvisoryFragment.class) != null ? AdvisoryFragment.class : MainFragment.class, false);
                        } else {
                            ToastUtils.showLong("提交失败");
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        ToastUtils.showLong("提交失败");
                    }
                }, type, _mActivity);

            }
        });
    }

    @Override
    public void onDestroy() {
        // Posted before super.onDestroy, and only after an accepted save, so leaving with back or
        // a swipe sends no event.
        if (isSaveSuccess)
            EventBus.getDefault().post(new ResultCodeBean());
        super.onDestroy();
    }
}
