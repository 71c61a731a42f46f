/*
 * Marks a leave record complete. The user picks a back time, may add a remark, and submits both
 * for the record whose id arrives in the arguments. The id is read in onAttach, the picker stores
 * the chosen time in mBackTime, and submit is refused until that time is set. The
 * leaveManager/complete request sends status 2 with the time and the remark. When the server
 * answers with code 00, an event is posted and the stack is popped back to QinJiaListFragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class UnregisterQinJiaFragment extends SwipeBackFragment implements View.OnClickListener {
    
    private TextView mRightText;
    private AutoLinearLayout mRootView;
    /**
     * Back time in yyyy-MM-dd HH:mm:ss, the form sent to the server. It stays null until the
     * picker is confirmed, and while null it blocks submit.
     */
    private String mBackTime;
    /**
     * Id of the record to complete, read from the id argument. It is 0 when the key is absent,
     * because Bundle.getInt defaults to 0.
     */
    private int mId;
    private EditText mRemark;
    
    /**
     * 获取类实例
     */
    public static UnregisterQinJiaFragment getInstance(Bundle bundle) {
        UnregisterQinJiaFragment fragment = new UnregisterQinJiaFragment();
        // The arguments are set before the fragment is attached, so onAttach can read the id.
        fragment.setArguments(bundle);
        return fragment;
    }
    
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Read here, before onCreateView, so mId is ready before any submit.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt("id");
        }
    }
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_unregister_qin_jia, container, false);
        // selectTime is a row with a left label and a right value. Tapping it opens the time
        // picker, and the right text then shows the choice.
        View item = rootView.findViewById(R.id.selectTime);
        item.setOnClickListener(this);
        mRootView = rootView.findViewById(R.id.rootView);
        mRightText = item.findViewById(R.id.rightText);
        TextView leftText = item.findViewById(R.id.leftText);
        leftText.setText("返院时间");
        
        rootView.findViewById(R.id.add_container).setOnClickListener(this);
        
        rootView.findViewById(R.id.back_container).setOnClickListener(this);
        mRemark = rootView.findViewById(R.id.problems);
        
        
        return attachToSwipeBack(rootView);
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.selectTime:
                showTimePickerDialog(view, "请选择返院时间");
                break;
            case R.id.add_container:
                // Only the back time is required; the remark is optional.
                if (TextUtils.isEmpty(mBackTime)) {
                    ToastUtils.showShort("返院时间不能为空!");
                    return;
                }
                unregisterAndCancel();
                break;
            default:
                break;
        }
    }
    
    private void unregisterAndCancel() {
        DataSource mRepository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
    
        Map<String, Object> params = new WeakHashMap<>();
        // Every submit sends the record id, a fixed status of 2 and the back time. backRemark is
        // added only when the trimmed remark is non-empty.
        params.put("id", mId);
        params.put("status", 2);
        params.put("backTime", mBackTime);
        if(!TextUtils.isEmpty(mRemark.getText().toString().trim())){
            params.put("backRemark", mRemark.getText().toString().trim());
        }
    
        // The body comes back as a raw String, and success is judged from its code field below.
        mRepository.request("leaveManager/complete", 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    // On code 00, a LatestEventBean(1) is posted on the default EventBus and the
                    // stack is popped back to QinJiaListFragment. The false argument keeps
                    // QinJiaListFragment on the stack.
                    if (code.equals("00")) {
                        EventBus.getDefault().post(new LatestEventBean(1));
                        popTo(QinJiaListFragment.class, false);
                    }
                    // The server message is shown for any code, so a rejected submit is reported
                    // too. If the code field is missing, getString throws JSONException, which is
                    // only printed, and no toast appears.
                    ToastUtils.showShort(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            
            
            }
        
            @Override
            public void onFail(int code, String msg) {
                // A failed request logs and shows the message. Nothing else changes, so the user
                // can submit again.
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    
    }
    
    /**
     * 显示时间选择器
     */
    private void showTimePickerDialog(View btnName, String tip) {
        // The picker opens on the current time and allows only dates between the two bounds set
        // below. Calendar months are zero-based, so 0 is January and 11 is December, and set keeps
        // the current time of day on both bounds.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2007, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 1);
        
        // Year, month, day, hour and minute columns are shown, and seconds are hidden. The picker
        // is drawn inside mRootView as a dialog.
        new TimePickerView.Builder(_mActivity, new TimePickerView.OnTimeSelectListener() {
            @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
            @Override
            public void onTimeSelect(Date date, View v) {
                // The time is kept in two forms: the slash form with minutes is shown in the row,
                // and the dash form with seconds is what submit sends.
                String selectTime = ResourceUtil.getTime(date, "yyyy/MM/dd HH:mm");
                mBackTime = ResourceUtil.getTime(date, "yyyy-MM-dd HH:mm:ss");
                mRightText.setText(selectTime);
                
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(ResourceUtil.getResourceColor(R.color.color_f0f0f0))
                .setContentSize(16)
                .setTitleText(tip)
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setTextColorCenter(ResourceUtil.getResourceColor(R.color.color_333333))
                .setTextColorOut(ResourceUtil.getResourceColor(R.color.color_bbbbbb))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0) //设置外部遮罩颜色
                .setDecorView(mRootView)
                .isDialog(true)
                .setLineSpacingMultiplier(2f)
                .build()
                .show(btnName);
    }
}
