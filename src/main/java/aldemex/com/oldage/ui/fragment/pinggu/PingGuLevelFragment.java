/*
 * Shows one member's ability assessment and derives an overall level and a matching service from
 * it. onAttach reads the assessment bean, the entry mode, the member and check-in ids and the
 * service records from the arguments. initView then wires either an editable layout (modes 1 and
 * 3) or a read-only one, and setData fills it once the enter animation ends. In editable mode,
 * five completed judgments are sent to the server for a base level; checkbox toggles raise that
 * level through changeLevel, and each new level re-filters the service records in
 * iterateServiceList. finish checks every judgment, joins the checked behaviour codes into the
 * bean and posts the whole bean, then pops back according to the mode.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;
import aldemex.com.oldage.model.entity.ServiceLevelBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.PersonalFileFragment;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.AbilityInstructionDialog;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * 评估等级
 */

public class PingGuLevelFragment extends SwipeBackFragment implements View.OnClickListener {


    private TextView mName;
    private ImageView mSexIcon;
    /**
     * Assessment bean passed in as "data"; the UI reads from it and every edit is written back to
     * it, so at finish it holds the full result that is sent.
     */
    private NewAbilityJudgeBean mInfo;
    private TextView mAge;
    private TextView mIdCard;
    private TextView mBirthday;
    private TextView mStatus;
    private TextView mEvaluationName;
    private TextView mEvaluationDate;
    private TextView mEvaluateType;
    /**
     * Entry mode; 1 and 3 enable editing and decide where finishJudgement pops to, and any other
     * value shows the assessment read-only.
     */
    private int mFrom;
    private ImageView mShowInstruction;
    private TextView mJudgeResult;
    private TextView mServiceResult;
    private TextView mResult1;
    private TextView mScore1;
    private TextView mResult2;
    private TextView mScore2;
    private TextView mResult3;
    private TextView mScore3;
    private TextView mResult4;
    private TextView mScore4;
    private TextView mResult5;
    private TextView mScore5;
    private AutoRelativeLayout mDateContainer;
    private CheckBox mCb1;
    private CheckBox mCb2;
    private CheckBox mCb3;
    private CheckBox mCb4;
    private CheckBox mCb5;
    private CheckBox mCb6;
    private CheckBox mCb7;
    private ImageView mArrowTwo;
    private AutoLinearLayout mRootView;
    /**
     * Base level returned by the server; it stays 0 until that answer arrives, and changeLevel
     * adds checkbox bonuses on top of it.
     */
    private int mServiceLevel;
    private int mMemberId;
    /**
     * Service name to record id, rebuilt together with mServices on each level change so the
     * picker's chosen name can be turned back into an id.
     */
    private Map<String, Integer> mServiceMap = new ArrayMap<>();
    private List<String> mServices = new ArrayList<>();
    /**
     * Per-category judgment copied from the bean's type list; -1 means the category is not yet
     * assessed, which blocks both the level request and finish.
     */
    private int judgment1;
    private int judgment2;
    private int judgment3;
    private int judgment4;
    private int judgment5;
    /**
     * Service records from the "serviceList" argument; each is tagged with the level it belongs to
     * and is filtered by iterateServiceList, so it must be non-null before setData runs.
     */
    private ArrayList<ServiceLevelBean.RecordsBean> mRecords;
    /**
     * The -1 initial value survives only when there are no arguments, because Bundle.getInt gives
     * 0 for a missing "checkInId" key.
     */
    private int mCheckInId = -1;
    /**
     * Codes of the checked behaviour items in the order they were ticked; finish joins them into
     * the bean's gradeChange string.
     */
    private List<String> mGradeList = new ArrayList<>();
    private View pg_special;

    /**
     * Creates the fragment with the given bundle as its arguments, which onAttach reads.
     */
    public static PingGuLevelFragment getInstance(Bundle bundle) {
        PingGuLevelFragment pingGuLevelFragment = new PingGuLevelFragment();
        pingGuLevelFragment.setArguments(bundle);
        return pingGuLevelFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before onCreateView, because initView already branches on mFrom
        // and mInfo.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mInfo = arguments.getParcelable("data");
            mFrom = arguments.getInt("from");
            mMemberId = arguments.getInt("memberId");
            mRecords = arguments.getParcelableArrayList("serviceList");
            mCheckInId = arguments.getInt("checkInId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are bound and wired here, but no data is shown until onEnterAnimationEnd calls
        // setData.
        final View view = inflater.inflate(R.layout.fragment_ping_gu_level, container, false);
        initView(view);
        initListener();
        return attachToSwipeBack(view);
    }

    private void initListener() {
        mShowInstruction.setOnClickListener(this);
    }

    private void initView(View view) {
        mName = (TextView) view.findViewById(R.id.name);
        mSexIcon = (ImageView) view.findViewById(R.id.icon_sex);
        mAge = (TextView) view.findViewById(R.id.age);
        mIdCard = (TextView) view.findViewById(R.id.idCard);
        mBirthday = (TextView) view.findViewById(R.id.birthday);
        mStatus = (TextView) view.findViewById(R.id.status);
        mEvaluationName = (TextView) view.findViewById(R.id.evaluationName);
        mEvaluationDate = (TextView) view.findViewById(R.id.evaluationDate);
        mEvaluateType = (TextView) view.findViewById(R.id.evaluateType);
        mShowInstruction = (ImageView) view.findViewById(R.id.showInstruction);

        mDateContainer = (AutoRelativeLayout) view.findViewById(R.id.dateContainer);
        mRootView = (AutoLinearLayout) view.findViewById(R.id.rootView);

        mScore1 = (TextView) view.findViewById(R.id.score1);
        mScore2 = (TextView) view.findViewById(R.id.score2);
        mScore3 = (TextView) view.findViewById(R.id.score3);
        mScore4 = (TextView) view.findViewById(R.id.score4);
        mScore5 = (TextView) view.findViewById(R.id.score5);

        mResult1 = (TextView) view.findViewById(R.id.result1);
        mResult2 = (TextView) view.findViewById(R.id.result2);
        mResult3 = (TextView) view.findViewById(R.id.result3);
        mResult4 = (TextView) view.findViewById(R.id.result4);
        mResult5 = (TextView) view.findViewById(R.id.result5);

        view.findViewById(R.id.back_container).setOnClickListener(this);
        mCb1 = (CheckBox) view.findViewById(R.id.radioIcon1);
        mCb2 = (CheckBox) view.findViewById(R.id.radioIcon2);
        mCb3 = (CheckBox) view.findViewById(R.id.radioIcon3);
        mCb4 = (CheckBox) view.findViewById(R.id.radioIcon4);
        mCb5 = (CheckBox) view.findViewById(R.id.radioIcon5);
        mCb6 = (CheckBox) view.findViewById(R.id.radioIcon6);
        mCb7 = (CheckBox) view.findViewById(R.id.radioIcon7);

        TextView text1 = (TextView) view.findViewById(R.id.text1);
        TextView text2 = (TextView) view.findViewById(R.id.text2);
        TextView text3 = (TextView) view.findViewById(R.id.text3);
        TextView text4 = (TextView) view.findViewById(R.id.text4);
        TextView text5 = (TextView) view.findViewById(R.id.text5);
        TextView text6 = (TextView) view.findViewById(R.id.text6);
        TextView text7 = (TextView) view.findViewById(R.id.text7);

        mJudgeResult = (TextView) view.findViewById(R.id.pgResult);
        mServiceResult = (TextView) view.findViewById(R.id.serviceResult);

        mArrowTwo = (ImageView) view.findViewById(R.id.arrowTwo);
        pg_special = view.findViewById(R.id.pg_special);

        // Only editable modes get click handlers on the date, level, service, type, finish and
        // item rows, so in read-only mode tapping them does nothing.
        if (mFrom == 1 || mFrom == 3) {
            //可编辑的评估入口
            mDateContainer.setOnClickListener(this);
            view.findViewById(R.id.leftContainer).setOnClickListener(this);
            view.findViewById(R.id.rightContainer).setOnClickListener(this);
            view.findViewById(R.id.typeContainer).setOnClickListener(this);
            view.findViewById(R.id.finish).setOnClickListener(this);
            view.findViewById(R.id.item1).setOnClickListener(this);
            view.findViewById(R.id.item2).setOnClickListener(this);
            view.findViewById(R.id.item3).setOnClickListener(this);
            view.findViewById(R.id.item4).setOnClickListener(this);
            view.findViewById(R.id.item5).setOnClickListener(this);
            view.findViewById(R.id.item6).setOnClickListener(this);
            view.findViewById(R.id.item7).setOnClickListener(this);

            // Type 1 cannot be changed (onClick keeps the same label for it), so its selector
            // arrow is hidden.
            if (mInfo.getEvaluationType() == 1) {
                mArrowTwo.setVisibility(View.GONE);
            }

        } else {
            // Read-only mode hides every arrow and the finish button, and disables and hides all
            // seven checkboxes; only the ones named in the saved string are shown again below.
            view.findViewById(R.id.arrowOne).setVisibility(View.GONE);
            view.findViewById(R.id.arrowTwo).setVisibility(View.GONE);
            view.findViewById(R.id.arrow).setVisibility(View.GONE);
            view.findViewById(R.id.finish).setVisibility(View.GONE);
            mCb1.setEnabled(false);
            mCb2.setEnabled(false);
            mCb3.setEnabled(false);
            mCb4.setEnabled(false);
            mCb5.setEnabled(false);
            mCb6.setEnabled(false);
            mCb7.setEnabled(false);

            mCb1.setVisibility(View.INVISIBLE);
            mCb2.setVisibility(View.INVISIBLE);
            mCb3.setVisibility(View.INVISIBLE);
            mCb4.setVisibility(View.INVISIBLE);
            mCb5.setVisibility(View.INVISIBLE);
            mCb6.setVisibility(View.INVISIBLE);
            mCb7.setVisibility(View.INVISIBLE);

            // The saved string is comma-separated codes, e.g. "fort1,abcd2" shows checkboxes 1 and
            // 7 as selected with their labels recoloured; codes not matched here are ignored.
            String grade = mInfo.getGradeChange();
            if (!TextUtils.isEmpty(grade)) {
                String[] split = grade.split(",");
                for (String s : split) {
                    if (s.equals("fort1")) {
                        mCb1.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text1.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb1.setVisibility(View.VISIBLE);
                    } else if (s.equals("frot1")) {
                        mCb2.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text2.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb2.setVisibility(View.VISIBLE);
                    } else if (s.equals("abcd4")) {
                        mCb3.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text3.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb3.setVisibility(View.VISIBLE);
                    } else if (s.equals("rfot1")) {
                        mCb4.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text4.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb4.setVisibility(View.VISIBLE);
                    } else if (s.equals("tofr1")) {
                        mCb5.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text5.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb5.setVisibility(View.VISIBLE);
                    } else if (s.equals("rfto1")) {
                        mCb6.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text6.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb6.setVisibility(View.VISIBLE);
                    } else if (s.equals("abcd2")) {
                        mCb7.setBackgroundResource(R.mipmap.icon_checkbox_sel);
                        text7.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                        mCb7.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                //所有行为都不存在
                pg_special.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Filling the views after the enter animation ends means setData always finds the views
        // bound by initView.
        setData();
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void setData() {
        mName.setText(mInfo.getName());
        // getSex must be non-null; any value other than "男" shows the woman icon.
        mSexIcon.setImageResource(mInfo.getSex().equals("男") ? R.mipmap.icon_man : R.mipmap.icon_woman);
        mAge.setText(String.valueOf(mInfo.getAge()));
        mIdCard.setText(mInfo.getIdCard());
        mBirthday.setText(mInfo.getBirthDay());
        String status = "";
        // Status codes not listed here leave the status label empty.
        switch (mInfo.getMemberStatus()) {
            case 200:
                status = "入住申请";
                break;
            case 201:
                status = "已签合同";
                break;
            case 300:
                status = "在住";
                break;
            case 301:
                status = "请假中";
                break;
            case 302:
                status = "提交退住申请";
                break;
            case 303:
                status = "退住确认";
                break;
            case 304:
                status = "已退住结算";
                break;
            case 900:
                status = "已退住";
                break;
        }
        mStatus.setText(status);

        mEvaluationName.setText(mInfo.getEvaluationName());

        // Editable modes stamp today's date on both the label and the bean, so the bean carries a
        // date even if the picker is never opened.
        if (mFrom == 1 || mFrom == 3) {
            //新建评估，默认当天日期
            String s = TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd"));
            mEvaluationDate.setText(s);
            mInfo.setEvaluationDate(s);
        } else {
            mEvaluationDate.setText(mInfo.getEvaluationDate());
        }

        // Types 0 and 1 share the same label; the values 2 and 3 match those set by showType.
        switch (mInfo.getEvaluationType()) {
            case 0:
            case 1:
                mEvaluateType.setText("首次");
                break;
            case 2:
                mEvaluateType.setText("定期");
                break;
            case 3:
                mEvaluateType.setText("即时");
                break;
        }

        // The type list must hold at least five entries in this fixed category order, or get
        // throws IndexOutOfBoundsException.
        NewAbilityJudgeBean.TypeListBean item1 = mInfo.getTypeList().get(0);
        NewAbilityJudgeBean.TypeListBean item2 = mInfo.getTypeList().get(1);
        NewAbilityJudgeBean.TypeListBean item3 = mInfo.getTypeList().get(2);
        NewAbilityJudgeBean.TypeListBean item4 = mInfo.getTypeList().get(3);
        NewAbilityJudgeBean.TypeListBean item5 = mInfo.getTypeList().get(4);

        judgment1 = item1.getJudgment();
        judgment2 = item2.getJudgment();
        judgment3 = item3.getJudgment();
        judgment4 = item4.getJudgment();
        judgment5 = item5.getJudgment();

        // A judgment n is shown as entry n-1 of its string array, e.g. judgment 2 shows the second
        // entry; categories 1, 2 and 5 use instruction1, category 3 uses instruction2 and category
        // 4 uses instruction4.
        if (judgment1 != -1) {
            mScore1.setText(String.valueOf(item1.getTypeScore()));
            mResult1.setText(ResourceUtil.getStringArray(R.array.instruction1)[item1.getJudgment() - 1]);
        }
        if (judgment2 != -1) {
            mScore2.setText(String.valueOf(item2.getTypeScore()));
            mResult2.setText(ResourceUtil.getStringArray(R.array.instruction1)[item2.getJudgment() - 1]);
        }
        if (judgment3 != -1) {
            mScore3.setText(String.valueOf(item3.getTypeScore()));
            mResult3.setText(ResourceUtil.getStringArray(R.array.instruction2)[item3.getJudgment() - 1]);
        }
        if (judgment4 != -1) {
            mScore4.setText(String.valueOf(item4.getTypeScore()));
            mResult4.setText(ResourceUtil.getStringArray(R.array.instruction4)[item4.getJudgment() - 1]);
        }
        if (judgment5 != -1) {
            mScore5.setText(String.valueOf(item5.getTypeScore()));
            mResult5.setText(ResourceUtil.getStringArray(R.array.instruction1)[item5.getJudgment() - 1]);
        }

        // The level is only requested once all five categories are judged; otherwise mServiceLevel
        // stays 0 and changeLevel leaves the level untouched.
        if (mFrom == 1 || mFrom == 3) {
            //各项均已评估时计算评估等级
            if (judgment1 != -1 && judgment2 != -1 && judgment3 != -1 && judgment4 != -1 && judgment5 != -1) {
                getJudgementLevel();
            }
        } else {
            //查看已有评估
            iterateServiceList(mInfo.getRating());
            mJudgeResult.setText(ResourceUtil.getStringArray(R.array.instruction4)[mInfo.getRating() - 1]);
        }

    }

    /*
     * 评估等级
     * */
    private void getJudgementLevel() {

        DataSource dataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();

        // Only the five judgments and the organisation id from the "yl_cache" preferences are
        // sent; the behaviour checkboxes play no part in the server's level.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("judgment1", judgment1);
        params.put("judgment2", judgment2);
        params.put("judgment3", judgment3);
        params.put("judgment4", judgment4);
        params.put("judgment5", judgment5);

        // The callback runs when the response arrives, so the level label and mServiceLevel stay
        // empty and 0 until then.
        dataRepository.request("evaluation/caljudgment", 1, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a "code" of "00" is taken as success; other answers show the server's
                    // "msg", and malformed JSON is only printed.
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("00")) {
                        // The returned level is stored as the base for changeLevel and written to
                        // both judgment level and rating. The rating is then the plain base level,
                        // and checked behaviour items are only applied on the next changeLevel.
                        mServiceLevel = jsonObject.getInt("data");
                        mJudgeResult.setText(ResourceUtil.getStringArray(R.array.instruction4)[mServiceLevel - 1]);
                        mInfo.setJudgmentLevel(mServiceLevel);
                        mInfo.setRating(mServiceLevel);
                        iterateServiceList(mServiceLevel);
                    } else {
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    /**
     * Callers pass an assessment level here, compared with each record's evaluationId; with level
     * 3, only records tagged 3 become choices.
     */
    private void iterateServiceList(int evaluationId) {

        // Both collections are cleared first so choices from an earlier level never remain in the
        // picker.
        mServices.clear();
        mServiceMap.clear();

        int size = mRecords.size();
        // Records sharing a name add that name twice to the list, while the map keeps the id of
        // the later record.
        for (int i = 0; i < size; i++) {
            ServiceLevelBean.RecordsBean b = mRecords.get(i);
            if (b.getEvaluationId() == evaluationId) {
                mServices.add(b.getName());
                mServiceMap.put(b.getName(), b.getId());
            }
        }
        // The first matching record becomes the default service; when none match, the bean keeps
        // whatever service it had before.
        if (mServices.size() > 0) {
            mInfo.setService(mServiceMap.get(mServices.get(0)));
            mInfo.setServiceName(mServices.get(0));
            mServiceResult.setText(mServices.get(0));
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each case matches a view id, and only views wired in initView can reach it.
            case R.id.back_container:
                //返回
                pop();
                break;
            case R.id.dateContainer:
                //选择日期
                showTimePickerDialog(mDateContainer, "选择评估日期");
                break;
            case R.id.leftContainer:
                //评估释义
                AbilityInstructionDialog abilityInstructionDialog = new AbilityInstructionDialog(_mActivity, ResourceUtil.getStringArray(R.array.instruction4), ResourceUtil.getStringArray(R.array.score6));
                abilityInstructionDialog.show();
                break;
            case R.id.rightContainer:
                //展示服务清单
                showServiceList();
                break;
            case R.id.typeContainer:
                // Type 1 keeps its label and opens no picker; any other type may be switched
                // between the two options in showType.
                if (mInfo.getEvaluationType() == 1) {
                    //首次评估
                    mEvaluateType.setText("首次");
                } else {
                    //展示评估类型
                    showType();
                }
                break;
            case R.id.item1:
                // Each item row toggles its checkbox: the code is removed if the box was checked
                // and added if not, so mGradeList matches the checked boxes as long as each toggle
                // goes through this branch.
                if (mCb1.isChecked()) {
                    mGradeList.remove("fort1");
                } else {
                    mGradeList.add("fort1");
                }
                // The checkbox state is flipped after the list update, and changeLevel reads the
                // new state, so the level reflects this tap.
                mCb1.setChecked(!mCb1.isChecked());
                changeLevel();
                break;
            case R.id.item2:
                if (mCb2.isChecked()) {
                    mGradeList.remove("frot1");
                } else {
                    mGradeList.add("frot1");
                }
                mCb2.setChecked(!mCb2.isChecked());
                changeLevel();
                break;
            case R.id.item3:
                if (mCb3.isChecked()) {
                    mGradeList.remove("abcd4");
                } else {
                    mGradeList.add("abcd4");
                }
                mCb3.setChecked(!mCb3.isChecked());
                changeLevel();

                break;
            case R.id.item4:
                if (mCb4.isChecked()) {
                    mGradeList.remove("rfot1");
                } else {
                    mGradeList.add("rfot1");
                }
                mCb4.setChecked(!mCb4.isChecked());
                changeLevel();

                break;
            case R.id.item5:
                if (mCb5.isChecked()) {
                    mGradeList.remove("tofr1");
                } else {
                    mGradeList.add("tofr1");
                }
                mCb5.setChecked(!mCb5.isChecked());
                changeLevel();

                break;
            case R.id.item6:
                if (mCb6.isChecked()) {
                    mGradeList.remove("rfto1");
                } else {
                    mGradeList.add("rfto1");
                }
                mCb6.setChecked(!mCb6.isChecked());
                changeLevel();

                break;
            case R.id.item7:
                if (mCb7.isChecked()) {
                    mGradeList.remove("abcd2");
                } else {
                    mGradeList.add("abcd2");
                }
                mCb7.setChecked(!mCb7.isChecked());
                changeLevel();

                break;

            case R.id.finish:
                //完成评估
                finish();
                break;
        }
    }

    private void changeLevel() {
        //改变特殊行为后的评估等级
        if (mServiceLevel == 4 || mServiceLevel == 0) {
            return;
        }
        // Every tap recomputes from the base level rather than the shown one, so unticking a box
        // lowers the level again.
        int temp = mServiceLevel;
        // Any of these five boxes gives +1, e.g. base 2 becomes 3; ticking several of them still
        // gives only +1.
        if (mCb1.isChecked() || mCb2.isChecked() || mCb4.isChecked()
                || mCb5.isChecked() || mCb6.isChecked()) {
            //评估等级 +1
            temp = mServiceLevel + 1;
        }
        // This overrides the +1 instead of adding to it, e.g. base 1 with boxes 1 and 7 gives 3,
        // not 4.
        if (mCb7.isChecked()) {
            //评估等级 +2
            temp = mServiceLevel + 2;
        }
        // Box 3 wins over every other box and sets the level to the top value.
        if (mCb3.isChecked()) {
            //评估等级直接升至四级
            temp = 4;
        }
        // Caps the bonus, e.g. base 3 with box 7 gives 5, which is cut to 4 so the instruction4
        // index stays in range.
        if (temp > 4) {
            temp = 4;
        }
        LogUtils.e("temp=" + temp);
        // Level n is shown as instruction4 entry n-1, saved as the bean's rating and used to
        // re-filter the service list, which also resets the chosen service to the first match.
        mJudgeResult.setText(ResourceUtil.getStringArray(R.array.instruction4)[temp - 1]);
        mInfo.setRating(temp);
        iterateServiceList(temp);
    }

    private void finish() {
        // Each category is checked in order, and only the first missing one is reported.
        if (judgment1 == -1) {
            ToastUtils.showShort("请先完成日常活动评估");
            return;
        }
        if (judgment2 == -1) {
            ToastUtils.showShort("请先完成精神状态评估");
            return;
        }
        if (judgment3 == -1) {
            ToastUtils.showShort("请先完成营养状况评估");
            return;
        }
        if (judgment4 == -1) {
            ToastUtils.showShort("请先完成感知沟通评估");
            return;
        }
        if (judgment5 == -1) {
            ToastUtils.showShort("请先完成社会参与评估");
            return;
        }
        //拼接特殊行为
        int size = mGradeList.size();
        StringBuilder stringBuilder = new StringBuilder();
        // Joins with commas and no trailing comma, e.g. ["fort1","abcd2"] becomes "fort1,abcd2";
        // an empty list gives an empty string.
        for (int i = 0; i < size; i++) {
            stringBuilder.append(mGradeList.get(i));
            if (i != size - 1) {
                stringBuilder.append(",");
            }
        }
        // This code string is the same one initView splits when the assessment is later opened
        // read-only.
        mInfo.setGradeChange(stringBuilder.toString());
        finishJudgement();
    }

    private void finishJudgement() {
        DataSource dataRepository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();

        // The whole bean is sent as JSON under "evaluationInfo", together with the member and the
        // organisation from preferences.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("memberId", mMemberId);
        params.put("evaluationInfo", Convert.toJson(mInfo));
        // checkinId is sent only when it is not -1; with arguments present, a missing key arrives
        // here as 0 and is still sent.
        if (mCheckInId != -1) {
            params.put("checkinId", mCheckInId);
        }

        dataRepository.request("evaluation/detail", 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success shows a toast, posts JumpEvent(8) on the default EventBus and pops
                    // back by mode; other codes show the server message and keep the screen open.
                    if (jsonObject.has("code") && jsonObject.getString("code").equals("00")) {
                        ToastUtils.showShort("完成评估");
                        EventBus.getDefault().post(new JumpEvent(8));

                        // Mode 1 pops back to PersonalFileFragment and mode 3 to
                        // CapabilityAssessmentFragment, both kept on the stack (false); other
                        // modes stay on this screen.
                        if (mFrom == 1) {
                            popTo(PersonalFileFragment.class, false);
                        } else if (mFrom == 3) {
                            popTo(CapabilityAssessmentFragment.class, false);
                        }
                    } else {
                        ToastUtils.showShort(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    /**
     * 选择日期窗口
     */
    private void showTimePickerDialog(View v, String title) {
        //控制时间范围
        Calendar setDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January and 11 is December; these two calendars
        // bound the scroll range and setDate starts at now.
        Calendar startDate = Calendar.getInstance();
        startDate.set(2007, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 1);
        // The picker shows only year, month and day, and a chosen date is written as yyyy-MM-dd to
        // both the label and the bean, as in setData.
        TimePickerView pvTime = new TimePickerView.Builder(_mActivity, new TimePickerView.OnTimeSelectListener() {
            @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
            @Override
            public void onTimeSelect(Date date, View v) {
                //设置评估日期
                String startTime = ResourceUtil.getTime(date, "yyyy-MM-dd");
                mEvaluationDate.setText(startTime);
                mInfo.setEvaluationDate(startTime);
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(ResourceUtil.getResourceColor(R.color.color_f0f0f0))
                .setContentSize(16)
                .setTitleText(title)
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setTextColorCenter(ResourceUtil.getResourceColor(R.color.color_333333))
                .setTextColorOut(ResourceUtil.getResourceColor(R.color.color_bbbbbb))
                .setDate(setDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0)
                .setDecorView(mRootView)
                .isDialog(true)
                .setLineSpacingMultiplier(2)
                .build();
        // The picker is shown as a dialog within mRootView.
        pvTime.show(v);
    }

    /**
     * 评估类型选择
     */
    private void showType() {
        // Only two choices are offered, so type 1 can never be picked here.
        List<String> list = new ArrayList<>();
        list.add("定期");
        list.add("即时");
        UserOptionsDialog optionDialog = new UserOptionsDialog(list, "", _mActivity);
        optionDialog.whellShow();
        optionDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSure(String name) {
                mEvaluateType.setText(name);
                // Any name other than "定期" maps to 3, matching the labels in setData's switch.
                mInfo.setEvaluationType(name.equals("定期") ? 2 : 3);
            }
        });
    }

    /**
     * 展示评估结果对应的服务
     */
    private void showServiceList() {
        // The choices are those left by the last iterateServiceList call, so the list is empty
        // until a level is known.
        UserOptionsDialog optionDialog = new UserOptionsDialog(mServices, "", _mActivity);
        optionDialog.whellShow();
        optionDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSure(String name) {
                mServiceResult.setText(name);
                // The id is looked up by the chosen name in mServiceMap, which was built from the
                // same records as the list shown.
                mInfo.setService(mServiceMap.get(name));
                mInfo.setServiceName(name);
            }
        });
    }
}
