/*
 * Shows one care record passed in the arguments and lets the user confirm it to the server. The
 * record arrives as a parcelable in onAttach, and it fills the date, time, recorder and result
 * views after the enter animation. The check button posts the record to careHealth/saveOrUpdate.
 * On a 00 reply, a LatestEventBean of type 9 is broadcast, SpecialZhoHuFragment answers it by
 * reloading, and this page pops itself.
 */
package aldemex.com.oldage.ui.fragment.care.zhaohu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.CommitCareBean;
import aldemex.com.oldage.model.entity.SpecialCareBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

/**
 * 录入页面
 */

public class CheckProjectFragment extends SwipeBackFragment {

    private TextView mDateText;
    private TextView mTimeText;
    private TextView mRecorder;
    private EditText mResult;
    private SpecialCareBean mData;

    public static CheckProjectFragment getInstance(Bundle bundle) {
        CheckProjectFragment fragment = new CheckProjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // mData stays null without arguments, and both checkPass and onEnterAnimationEnd
            // dereference it, so the caller must supply the data key.
            mData = arguments.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_project, parent, false);
        initView(view);
        // Wrapping the view in attachToSwipeBack lets the page be dismissed by swiping.
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mDateText = view.findViewById(R.id.date);
        mTimeText = view.findViewById(R.id.implement_time);
        mRecorder = view.findViewById(R.id.recorder);
        mResult = view.findViewById(R.id.et_content);

        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        view.findViewById(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPass();
            }
        });
    }

    private void checkPass() {

        DataSource repository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        CommitCareBean commitCareBean = new CommitCareBean();
        // Only careType 3, the member id and the record id are sent; the text in mResult is
        // displayed but not read here.
        commitCareBean.setCareType(3);
        commitCareBean.setMemberId(mData.getMemberId());
        commitCareBean.setId(mData.getId());

        repository.postByBody("careHealth/saveOrUpdate", commitCareBean, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The body comes back as a raw string and is parsed here, so success depends on
                // the code field and not on which callback fired.
                SimpleBaseModel simpleBaseModel = Convert.fromJson(data, SimpleBaseModel.class);
                if (simpleBaseModel.code.equals("00")) {
                    EventBus.getDefault().post(new LatestEventBean(9));
                    pop();
                } else {
                    // Any other code shows the server message and stays on the page. onFail
                    // shows its message too.
                    ToastUtils.showShort(simpleBaseModel.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
                ToastUtils.showShort(msg);

            }
        }, type, _mActivity);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        String careDate = mData.getCareDate();
        // careDate must contain a space. Text before the first space goes to the date view and the
        // next piece to the time view; any further pieces are dropped.
        String split[] = careDate.split(" ");
        mDateText.setText(split[0]);
        mTimeText.setText(split[1]);

        // The texts are set only after the enter animation ends, so the views are blank while the
        // page slides in.
        mRecorder.setText(mData.getEmployeeName1());
        mResult.setText(mData.getResult());
    }
}
