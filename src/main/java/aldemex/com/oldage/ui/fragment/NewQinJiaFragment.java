/*
 * Shows a form for creating or editing a leave record for one elder and sends it to the server.
 * The form holds the elder's details, start and end times, a day count, a reason, whether family
 * goes along and whether an in-house companion goes along. Arguments read in onAttach set the
 * mode. Mode 1 lets the user choose the elder through OlderSelectFragment, and mode 3 fills the
 * elder from a selected record. Any other mode prefills everything from a stored leave record, and
 * mode 2 also sends that record's id so the save becomes an update. Dialog callbacks change the
 * visibility of ten shared row views and a set of flags and strings; saveQinJia validates that
 * state and submitQinJiaDetail turns it into the request map. Whenever an elder is set,
 * findOlderFamily reloads the contact names and ids that the family picker and the submit path
 * read.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.OlderFamilyBean;
import aldemex.com.oldage.model.entity.OlderQinJiaInfo;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.entity.SingleOlderInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * Handles every click itself in onClick, which dispatches on the clicked view's id; results from
 * the elder picker arrive in onFragmentResult.
 */
public class NewQinJiaFragment extends SwipeBackFragment implements View.OnClickListener {
    private String mTitle;
    /**
     * Each row has a leftText label and a rightText value, and rows 6, 7 and 9 also use an
     * inputInfo edit box. The visibility of rows 5, 6, 7 and 9 follows the yes/no answers and the
     * choice of "其他".
     */
    private View mOlderSelect, mOlderSelectResult, leftViewContainer[] = new View[10];
    private View mExtraReasonContainer;
    /**
     * The label and value views of each row, filled from string arrays in initView; the value
     * views also show the picked times, reason and answers.
     */
    private TextView mOlderName, mOlderAge, mOlderIdNum, mOlderBedNum, leftText[] = new TextView[10], rightText[] = new TextView[10];
    private ImageView mRightArrow, mOlderSex;
    private EditText mRemark, mName, mPhone, mOrgName;
    private AutoLinearLayout mRootView;
    /**
     * The order of this array fixes every row index used in the class: 0 startTime, 1 endTime, 2
     * allTime, 3 reason, 4 isFamilyWith, 5 familyName, 6 extraFamilyName, 7 phone, 8 isOrgWith, 9
     * orgWithName.
     */
    private int[] leftViewContainerId = new int[]{R.id.startTime, R.id.endTime, R.id.allTime, R.id.reason, R.id.isFamilyWith, R.id.familyName, R.id.extraFamilyName, R.id.phone, R.id.isOrgWith, R.id.orgWithName};
    /**
     * isSelectFamily and isSelectOrg stay null until a yes/no answer is picked or prefilled, which
     * saveQinJia checks. mCurrentBegin and mCurrentEnd are the time strings that get sent.
     * mOlderFamilyName is the listed contact that was picked, and it is null when a name is typed
     * in.
     */
    private String isSelectFamily, isSelectOrg, mCurrentBegin, mCurrentEnd, mOlderFamilyName;
    /**
     * Names offered by the family picker; findOlderFamily rebuilds the list, and onClick appends
     * "其他" on demand.
     */
    private List<String> mOlderFamilyData = new ArrayList<>();
    /**
     * -1 means no elder has been chosen yet, which saveQinJia rejects; each of the three fill
     * paths sets it from its elder entity.
     */
    private int mMemberId = -1;
    /**
     * isExtraReason and isExtraFamilyName mark that the reason or the family name comes from a
     * typed box instead of a picked list value; isFamilyWith and isOrgWith decide which fields are
     * validated and sent.
     */
    private boolean isFamilyWith, isOrgWith, isExtraReason, isExtraFamilyName;
    private ImageView mExtraReasonRightIcon;
    private TextView mExtraReasonRightText;
    private EditText mExtraReasonEditText;

    /**
     * Fields of the start time written by setBegin and read by calculateAllDay; they stay 0 until
     * a start time is picked or prefilled.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    private int startHour = 0;
    private int startMinute = 0;

    /**
     * Fields of the end time written by setEnd, the counterpart of the start fields above.
     */
    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    private int endHour = 0;
    private int endMinute = 0;

    /**
     * Epoch milliseconds of both times; the picker callback takes their difference to decide
     * whether the end comes before the start.
     */
    private long mBeginMillTime;
    private long mEndMillTime;

    /**
     * Last computed day count in half-day steps; it is only displayed in rightText[2] and is not
     * put into the request map.
     */
    private double mAllTime;
    /**
     * Set whenever a time is picked, or when both prefilled times parse; the picker callback
     * checks the order and counts days only once both are non-empty.
     */
    private String mLeaveBegin, mLeaveEnd;

    /**
     * Maps each contact name to its contact id. findOlderFamily fills it and submitQinJiaDetail
     * reads it to send the id of the picked family member.
     */
    private Map<String, Integer> mMap = new WeakHashMap<>();
    /**
     * Reason text sent as reasonName; when a reason is typed, saveQinJia overwrites it from the
     * edit box.
     */
    private String mReason;
    /**
     * Mode from the arguments: 1 lets the user choose the elder, 3 fills from mRecordBean, any
     * other value prefills from mOlderInfo and mQinJiaInfo, and 2 also turns the save into an
     * update.
     */
    private int mFrom;
    /**
     * Elder and leave record read by initData. Both must be present in the arguments for every
     * mode other than 1 and 3.
     */
    private SingleOlderInfo mOlderInfo;
    private OlderQinJiaInfo mQinJiaInfo;
    /**
     * Elder record passed in for mode 3 and shown by initView2.
     */
    private SelectOlderBean.RecordsBean mRecordBean;
    /**
     * Creates the fragment with the given arguments; onAttach reads the keys olderInfo,
     * qinJiaInfo, from, title and info, so the bundle must use those keys.
     */
    public static NewQinJiaFragment getInstance(Bundle bundle) {
        NewQinJiaFragment fragment = new NewQinJiaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments are read here, before onCreateView, so initView already sees mFrom and
        // mTitle. A missing from key reads as 0, which initView handles like the prefill mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mOlderInfo = arguments.getParcelable("olderInfo");
            mQinJiaInfo = arguments.getParcelable("qinJiaInfo");
            mFrom = arguments.getInt("from");
            mTitle = arguments.getString("title");
            mRecordBean = arguments.getParcelable("info");
        }


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToSwipeBack wraps the inflated layout so the screen can also be closed with a
        // swipe gesture.
        View v = inflater.inflate(R.layout.fragment_new_qin_jia, container, false);
        initView(v);
        return attachToSwipeBack(v);
    }

    /**
     * Finds all views and labels the ten rows from the itemQinJiaLeftText and itemQinJiaRightText
     * arrays. It hides the conditional rows, then, depending on the mode, shows the elder picker
     * or fills the form.
     */
    @SuppressLint("SetTextI18n")
    private void initView(View v) {
        mRootView = (AutoLinearLayout) v.findViewById(R.id.rootView);
        mOlderSelect = v.findViewById(R.id.selectOlder);
        mOlderSelectResult = v.findViewById(R.id.selectOlderResult);
        mHelpView1 = mOlderSelectResult.findViewById(R.id.helpView1);
        mHelpView2 = mOlderSelectResult.findViewById(R.id.helpView2);
        mRightArrow = (ImageView) mOlderSelectResult.findViewById(R.id.right_arrow);
        mOlderName = (TextView) v.findViewById(R.id.name);
        mOlderAge = (TextView) v.findViewById(R.id.age);
        mOlderIdNum = (TextView) v.findViewById(R.id.cardNumber);
        mOlderBedNum = (TextView) v.findViewById(R.id.bedNumber);
        mOlderSex = (ImageView) v.findViewById(R.id.icon_sex);
        v.findViewById(R.id.add_container).setOnClickListener(this);

        mOlderSelect.setOnClickListener(this);
        mOlderSelectResult.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.title);
        title.setText(mTitle);

        mExtraReasonContainer = v.findViewById(R.id.extraReason);
        TextView extraReasonLeftText = (TextView) mExtraReasonContainer.findViewById(R.id.leftText);
        extraReasonLeftText.setText("其他原因");
        mExtraReasonRightIcon = (ImageView) mExtraReasonContainer.findViewById(R.id.right_arrow);
        mExtraReasonRightText = (TextView) mExtraReasonContainer.findViewById(R.id.rightText);
        mExtraReasonEditText = (EditText) mExtraReasonContainer.findViewById(R.id.inputInfo);

        // The typed-reason row stays hidden until the reason "其他" is picked or prefilled.
        mExtraReasonContainer.setVisibility(View.GONE);
        for (int i = 0; i < leftViewContainer.length; ++i) {
            leftViewContainer[i] = v.findViewById(leftViewContainerId[i]);
            leftViewContainer[i].setOnClickListener(this);
            // Rows 5, 6, 7 and 9 only apply after a yes answer or after picking "其他", so they
            // start hidden.
            if (i == 5 || i == 6 || i == 7 || i == 9) {
                leftViewContainer[i].setVisibility(View.GONE);
            }
            // The day-count row is computed rather than picked, so its arrow is hidden.
            if (i == 2) {
                leftViewContainer[i].findViewById(R.id.right_arrow).setVisibility(View.GONE);
            }
        }
        //初始化文字内容
        for (int i = 0; i < leftText.length; ++i) {
            leftText[i] = (TextView) leftViewContainer[i].findViewById(R.id.leftText);
        }
        for (int i = 0; i < rightText.length; ++i) {
            rightText[i] = (TextView) leftViewContainer[i].findViewById(R.id.rightText);
        }
        String[] leftData = ResourceUtil.getStringArray(R.array.itemQinJiaLeftText);
        // Each string array must hold at most ten entries, one per row; a longer array would index
        // past leftText or rightText.
        for (int i = 0; i < leftData.length; ++i) {
            leftText[i].setText(leftData[i]);
        }
        String[] rightData = ResourceUtil.getStringArray(R.array.itemQinJiaRightText);
        for (int i = 0; i < rightData.length; ++i) {
            rightText[i].setText(rightData[i]);
            rightText[i].setVisibility(View.VISIBLE);
        }
        // Only rows 6, 7 and 9 use their edit box: the typed family name, its phone number and the
        // in-house companion's name.
        mName = (EditText) leftViewContainer[6].findViewById(R.id.inputInfo);
        mPhone = (EditText) leftViewContainer[7].findViewById(R.id.inputInfo);
        mOrgName = (EditText) leftViewContainer[9].findViewById(R.id.inputInfo);
        mRemark = (EditText) v.findViewById(R.id.problems);
        // Remarks are cut at 100 characters while they are typed.
        mRemark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

        v.findViewById(R.id.back_container).setOnClickListener(this);

        if (mFrom != 1) {
            mOlderSelectResult.setVisibility(View.VISIBLE);
            mHelpView1.setVisibility(View.VISIBLE);
            mHelpView2.setVisibility(View.VISIBLE);
            mOlderSelect.setVisibility(View.GONE);
            mRightArrow.setVisibility(View.GONE);
            // setOnClickListener above makes the view clickable again, so this call must come
            // after it to keep the elder fixed in these modes.
            mOlderSelectResult.setClickable(false);

            // Mode 3 fills only the elder from the record bean; the other modes on this branch
            // also prefill the leave fields from mQinJiaInfo.
            if (mFrom == 3) {
                initView2(mRecordBean);
            } else {
                initData();
            }
        } else {
            mOlderSelect.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Parts of the elder result card; they are shown together with it whenever an elder is filled
     * in.
     */
    private View mHelpView1;
    private View mHelpView2;

    /**
     * Shows the selected elder's details and loads their contacts, leaving all leave fields empty
     * for the user. An idCardType of 1 reads as an ID card, and any other value reads as a
     * passport.
     */
    @SuppressLint("SetTextI18n")
    private void initView2(SelectOlderBean.RecordsBean bean) {
        mOlderName.setText(bean.getName());
        mOlderSex.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
        mOlderAge.setText(String.valueOf(bean.getAge()));
        mOlderIdNum.setText("证件号：" + bean.getIdCard() + "(" + (bean.getIdCardType() == 1 ? "身份证" : "护照") + ")");
        mOlderBedNum.setText("床位号：" + bean.getBedName());
        // Must be set before findOlderFamily is called, because that request sends it as the id.
        mMemberId = bean.getMemberId();
        //获取家属列表
        findOlderFamily();
    }

    /**
     * Refills the whole form from an existing leave record so it can be edited. The flags and
     * strings set here are the same ones the dialogs set, so saveQinJia and submitQinJiaDetail
     * treat prefilled and picked values alike.
     */
    @SuppressLint("SetTextI18n")
    private void initData() {
        mOlderName.setText(mOlderInfo.getName());
        mOlderSex.setImageResource(mOlderInfo.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
        mOlderAge.setText(String.valueOf(mOlderInfo.getAge()));
        mOlderIdNum.setText("证件号：" + mOlderInfo.getIdCard() + "(" + (mOlderInfo.getIdCardType() == 1 ? "身份证" : "护照") + ")");
        mOlderBedNum.setText("床位号：" + mOlderInfo.getBedName());
        mMemberId = mOlderInfo.getMemberId();


        //获取家属列表
        findOlderFamily();

        // ":00" adds seconds so prefilled times match the picker's "yyyy-MM-dd HH:mm:ss" format.
        // The stored times are also parsed into the start and end fields, so re-picking either
        // one checks the order and recomputes the day count.
        mCurrentBegin = mQinJiaInfo.getLeaveBegin() + ":00";
        mCurrentEnd = mQinJiaInfo.getLeaveEnd() + ":00";
        // mLeaveBegin and mLeaveEnd are set only when both strings parse. On a parse failure the
        // stack trace is printed, and the picker callback then waits until both times are picked
        // again.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            setBegin(format.parse(mCurrentBegin));
            setEnd(format.parse(mCurrentEnd));
            mLeaveBegin = mCurrentBegin;
            mLeaveEnd = mCurrentEnd;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        isFamilyWith = mQinJiaInfo.getFamilies() == 1;
        isOrgWith = mQinJiaInfo.getHomes() == 1;
        // Preset so the yes/no checks in saveQinJia pass without reopening those dialogs.
        isSelectFamily = isFamilyWith  ? "是" : "否";
        isSelectOrg = isOrgWith ? "是" : "否";
        rightText[0].setText(mCurrentBegin);
        rightText[1].setText(mCurrentEnd);
        // The stored day count is shown as it is; it is recalculated only after a time is picked
        // again.
        rightText[2].setText(mQinJiaInfo.getLeaveLong() + "天");

        int reasonCode = mQinJiaInfo.getReasonCode();
        // An empty reasonName falls back to the name that getReasonBackMap holds for the code.
        mReason = TextUtils.isEmpty(mQinJiaInfo.getReasonName()) ? ResourceUtil.getReasonBackMap().get(reasonCode) : mQinJiaInfo.getReasonName();
        // Code 99 is the typed-reason case, matching the 99 that submitQinJiaDetail sends when
        // isExtraReason is set.
        if (reasonCode == 99) {
            rightText[3].setText("其他");
            mExtraReasonContainer.setVisibility(View.VISIBLE);
            mExtraReasonRightText.setVisibility(View.GONE);
            mExtraReasonRightIcon.setVisibility(View.GONE);
            mExtraReasonEditText.setText(mReason);
            mExtraReasonEditText.setHint("请输入其他原因");
            mExtraReasonEditText.setTextColor(ResourceUtil.getResourceColor(R.color.color_bbbbbb));
            mExtraReasonEditText.setVisibility(View.VISIBLE);
            isExtraReason = true;
        } else {
            rightText[3].setText(mReason);
            isExtraReason = false;
        }

        if (mQinJiaInfo.getFamilies() == 1) {
            rightText[4].setText("是");
            leftViewContainer[5].setVisibility(View.VISIBLE);
            //判断家属姓名的选中项
            if (TextUtils.isEmpty(mQinJiaInfo.getFamilyId())) {
                rightText[5].setText("其他");
                leftViewContainer[6].setVisibility(View.VISIBLE);
                leftViewContainer[7].setVisibility(View.VISIBLE);
                rightText[6].setVisibility(View.GONE);
                leftViewContainer[6].findViewById(R.id.right_arrow).setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);
                mName.setText(mQinJiaInfo.getFamilyName());

                rightText[7].setVisibility(View.GONE);
                leftViewContainer[7].findViewById(R.id.right_arrow).setVisibility(View.GONE);
                mPhone.setVisibility(View.VISIBLE);
                mPhone.setText(mQinJiaInfo.getFamilyPhone());

                // Cleared so that only the typed name and phone represent the family member on
                // submit.
                mOlderFamilyName = null;
                isExtraFamilyName = true;
            } else {
                // Shown as picked. Its id is looked up in mMap at submit time, and mMap is filled
                // only once the findOlderFamily reply arrives.
                mOlderFamilyName = mQinJiaInfo.getFamilyName();
                rightText[5].setText(mOlderFamilyName);
                isExtraFamilyName = false;
            }

            isFamilyWith = true;
        } else {
            rightText[4].setText("否");
            isFamilyWith = false;
        }

        if (mQinJiaInfo.getHomes() == 1) {
            rightText[8].setText("是");
            leftViewContainer[9].setVisibility(View.VISIBLE);
            rightText[9].setVisibility(View.GONE);
            leftViewContainer[9].findViewById(R.id.right_arrow).setVisibility(View.GONE);
            mOrgName.setVisibility(View.VISIBLE);
            mOrgName.setText(mQinJiaInfo.getHomesName());
            // The same 18-character limit that showOrgWith applies when yes is chosen.
            mOrgName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

            isOrgWith = true;
        } else {
            rightText[8].setText("否");
            isOrgWith = false;
            // Row 9 is hidden here as well, matching the no branch of showOrgWith.
            leftViewContainer[9].setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mQinJiaInfo.getRemark())){
            mRemark.setText(mQinJiaInfo.getRemark());
        }
    }

    /**
     * Rows 2, 6, 7 and 9 also send their clicks here but match no case, so clicking them does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_container:
                saveQinJia();
                break;
            case R.id.selectOlder:
            case R.id.selectOlderResult:
                // Uses request code 1000; the chosen elder comes back through onFragmentResult.
                startForResult(new OlderSelectFragment(), 1000);
                break;
            case R.id.startTime:
                showTimePickerDialog(v, "选择开始请假时间");
                break;
            case R.id.endTime:
                showTimePickerDialog(v, "选择结束请假时间");
                break;
            case R.id.reason:
                String[] reason = ResourceUtil.getStringArray(R.array.reason);
                List<String> data = new ArrayList<>();
                for (int i = 0; i < reason.length; ++i) {
                    // The first entry of the reason array is left out of the picker.
                    if (i == 0) {
                        continue;
                    }
                    data.add(reason[i]);
                }
                showReasonDialog("请选择请假原因", data);
                break;
            case R.id.isFamilyWith:
                showFamilyWith();
                break;
            case R.id.familyName:
                // Appended at most once per list, so the picker always ends with a free-entry
                // choice. findOlderFamily clears the list, so the entry is added again on the next
                // click.
                if (!mOlderFamilyData.contains("其他")) {
                    mOlderFamilyData.add("其他");
                }
                showSelectOlderFamily();
                break;
            case R.id.isOrgWith:
                showOrgWith();
                break;
            case R.id.back_container:
                pop();
                break;
        }
    }

    /**
     * Set by the time picker: false after an end earlier than the start, and true again once the
     * order is right.
     */
    private boolean isDateRight = true;

    /**
     * Checks the form in a fixed order: elder, start, end, time order, reason, family answer and
     * details, in-house answer and name. It stops at the first problem with a short toast, and
     * submitQinJiaDetail runs only when every check passes.
     */
    private void saveQinJia() {
        if (mMemberId == -1) {
            ToastUtils.showShort("请先选择长者");
            return;
        }

        if (TextUtils.isEmpty(mCurrentBegin)) {
            ToastUtils.showShort("请假开始时间不能为空");
            return;
        }

        if (TextUtils.isEmpty(mCurrentEnd)) {
            ToastUtils.showShort("请假结束时间不能为空");
            return;
        }

        // Equal start and end times pass, since only a negative difference clears this flag.
        if (!isDateRight) {
            ToastUtils.showShort("请假结束时间不正确，请重新选择！");
            return;
        }

        // A typed reason replaces whatever mReason held, so a list value picked earlier is not
        // sent.
        if (isExtraReason) {
            mReason = mExtraReasonEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mReason)) {
                ToastUtils.showShort("请输入请假原因");
                return;
            }
        }

        if (TextUtils.isEmpty(mReason)) {
            ToastUtils.showShort("请选择请假原因");
            return;
        }

        if (TextUtils.isEmpty(isSelectFamily)) {
            ToastUtils.showShort("请选择是否家属陪同");
            return;
        }

        // Family details are required only after a yes answer. A picked contact needs only its
        // name, while a typed entry needs both a name and a phone number.
        if (isFamilyWith) {
            if (!isExtraFamilyName) {
                if (TextUtils.isEmpty(mOlderFamilyName)) {
                    ToastUtils.showShort("请选择长者家属");
                    return;
                }
            } else {
                String name = mName.getText().toString().trim();
                String phone = mPhone.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("请输入长者家属姓名");
                    return;
                }

                // Only emptiness is checked here; the mobile-number format is checked in
                // submitQinJiaDetail.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入长者家属手机号码");
                    return;
                }
            }
        }

        if (TextUtils.isEmpty(isSelectOrg)) {
            ToastUtils.showShort("请选择是否院内陪同");
            return;
        }

        if (isOrgWith) {
            if (TextUtils.isEmpty(mOrgName.getText().toString().trim())) {
                ToastUtils.showShort("请输入院内陪同人");
                return;
            }
        }

        submitQinJiaDetail();

    }


    /**
     * Turns the form state into the request map and sends it. The reply is read as a raw JSON
     * string: code "00" means success, and any other code shows the reply's msg.
     */
    private void submitQinJiaDetail() {

        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        // Mode 2 edits an existing record, so its id is sent; the other modes send no id and
        // create a record.
        if (mFrom == 2) {
            map.put("id", mQinJiaInfo.getId());
        }
        // orgId is read from the yl_cache preferences, the same store that findOlderFamily reads.
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("memberId", mMemberId);
        map.put("leaveBegin", mCurrentBegin);
        map.put("leaveEnd", mCurrentEnd);
        map.put("reasonName", mReason);
        // A listed reason is turned into its code through getReasonMap; a name missing from that
        // map puts a null code into the request.
        map.put("reasonCode", isExtraReason ? 99 : ResourceUtil.getReasonMap().get(mReason));
        map.put("families", isFamilyWith  ? 1 : 0);
        map.put("homes", isOrgWith ? 1 : 0);

        if (isFamilyWith) {
            if (isExtraFamilyName) {
                String phone = mPhone.getText().toString().trim();
                // A typed phone number must pass RegexUtils.isMobileExact; on failure the toast is
                // shown and nothing is sent.
                if (!RegexUtils.isMobileExact(phone)) {
                    ToastUtils.showShort("手机号格式错误!");
                    return;
                }

                map.put("familyName", mName.getText().toString().trim());
                map.put("familyPhone", phone);
            } else {
                map.put("familyName", mOlderFamilyName);
                // The id is looked up in mMap by the picked name, so it depends on the
                // findOlderFamily reply having arrived.
                map.put("familyid", mMap.get(mOlderFamilyName));
            }
        }

        if (isOrgWith) {
            map.put("homesName", mOrgName.getText().toString().trim());
        }

        String remark = mRemark.getText().toString().trim();
        // An empty remark is left out of the map.
        if (!TextUtils.isEmpty(remark)) {
            map.put("remark", remark);
        }

        DataRepository repository = new DataRepository();
        repository.request("leaveManager/leaveManager", 2, map, String.class,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtils.e("PBL", data);
                        try {
                            JSONObject object = new JSONObject(data);
                            String code = object.getString("code");
                            // Mode 2 posts LatestEventBean(1) and returns to QinJiaListFragment; a
                            // new record reports RESULT_OK to the caller and closes this screen.
                            if (code.equals("00")) {
                                if (mFrom == 2) {
                                    ToastUtils.showShort("修改成功！");
                                    EventBus.getDefault().post(new LatestEventBean(1));
                                    popTo(QinJiaListFragment.class, false);
                                } else {
                                    ToastUtils.showShort("新增请假成功！");
                                    setFragmentResult(RESULT_OK, new Bundle());
                                    pop();
                                }
                            } else {
                                ToastUtils.showShort(object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        LogUtils.e("PBL", msg);
                        ToastUtils.showShort(msg);
                    }
                },false,_mActivity,type);
    }

    /**
     * Opens a year-to-minute wheel with seconds hidden as a dialog over mRootView. It starts at
     * the current time and is bounded by startDate and endDate, whose month arguments count from
     * 0, so 11 is December.
     */
    private void showTimePickerDialog(View view, String title) {
        Calendar selected = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();
        startDate.set(2007, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2027, 11, 1);

        //时间选择器
        TimePickerView pvTime = new TimePickerView.Builder(_mActivity, new TimePickerView.OnTimeSelectListener() {
            @SuppressLint({"SimpleDateFormat", "SetTextI18n"})
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调

                // The text form uses the same yyyy-MM-dd HH:mm:ss layout that initData gives
                // prefilled times.
                String timeStr = ResourceUtil.getTime(date, "yyyy-MM-dd HH:mm:ss");
                // The row passed to show comes back as v, which is how a start pick is told apart
                // from an end pick.
                if (v.getId() == R.id.startTime) {
                    rightText[0].setText(timeStr);
                    mLeaveBegin = timeStr;
                    mCurrentBegin = timeStr;
                    setBegin(date);
                } else {
                    rightText[1].setText(timeStr);
                    mLeaveEnd = timeStr;
                    mCurrentEnd = timeStr;
                    setEnd(date);
                }

                // The count runs only once both times are known, picked here or parsed from the
                // stored record.
                if (!TextUtils.isEmpty(mLeaveBegin) && !TextUtils.isEmpty(mLeaveEnd)) {
                    // When the end is before the start, the flag blocks saving and the day-count
                    // text keeps its old value.
                    long diff = mEndMillTime - mBeginMillTime;
                    if ((diff < 0)) {
                        ToastUtils.showShort("结束时间不能小于开始时间");
                        isDateRight = false;
                        return;
                    }
                    isDateRight = true;

                    //计算请假天数
                    calculateAllDay();
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})//分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)//是否显示为对齐样式
                .setDividerColor(ResourceUtil.getResourceColor(R.color.color_f0f0f0))//设置分割线的颜色
                .setContentSize(16)//滚轮文字大小
                .setTitleText(title)//标题文字
                .setTitleSize(18)//TopBar上文字的大小
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))//标题背景色TopBar
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setTextColorCenter(ResourceUtil.getResourceColor(R.color.color_333333))
                .setTextColorOut(ResourceUtil.getResourceColor(R.color.color_bbbbbb))
                .setDate(selected)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0)//设置外部遮罩颜色
                .setDecorView(mRootView)
                .isDialog(true)//是否显示为对话框样式
                .setLineSpacingMultiplier(2.0f)
                .build();
        pvTime.show(view);
    }

    /**
     * Keeps the start time and its calendar fields for calculateAllDay. Calendar.MONTH counts
     * from 0; it is stored plus 1 here, and calculateAllDay subtracts the 1 again.
     */
    private void setBegin(Date date) {
        mBeginMillTime = TimeUtils.date2Millis(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH) + 1;
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Keeps the end time and its calendar fields for calculateAllDay, as setBegin does.
     */
    private void setEnd(Date date) {
        mEndMillTime = TimeUtils.date2Millis(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);
    }

    /**
     * Counts the leave in half-day steps: the millisecond gap gives whole days, and then the hours
     * at both ends add or take away half a day or a whole day.
     */
    @SuppressLint("SetTextI18n")
    private void calculateAllDay() {

        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        startCal.set(startYear, startMonth - 1, startDay, startHour, startMinute);
        endCal.set(endYear, endMonth - 1, endDay, endHour, endMinute);


        // The long gap is divided by 86,400,000 in integer arithmetic, so rDay holds whole days
        // only; a gap of 2 days and 6 hours gives 2.0.
        double rDay = (endCal.getTimeInMillis() - startCal.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        LogUtils.e("rDay=" + rDay);

        /**
         * 按半天为单位计算请假天数：
         * 同一天：小时差为0时，分钟差大于0加半天，否则只取整天数；小时差满12加一天，否则加半天。
         * 不同天：按开始、结束时间在12点前后及结束时间是否为0点，增减半天或一天。
         */
        if (startYear == endYear && startMonth == endMonth && startDay == endDay) {
            // Same-day examples: 09:00 to 15:30 gives j = 6 and 0.5 days; 08:00 to 20:00 gives j =
            // 12 and 1 day; 09:10 to 09:40 gives j = 0, k = 30 and 0.5 days.
            int j = endHour - startHour;
            if (j == 0) {
                int k = endMinute - startMinute;
                if ((k > 0)) {
                    mAllTime = (0.5 + rDay);
                } else {
                    // Equal times show 0天 and return early, leaving mAllTime at its previous
                    // value.
                    rightText[2].setText((int) rDay + "天");
                    return;
                }
            } else if (j >= 12) {
                mAllTime = (1 + rDay);
            } else {
                mAllTime = (0.5 + rDay);
            }

        } else {
            // Different-day examples: 09:00 to 15:00 two days later gives rDay 2, plus 1 for a
            // late end, so 3 days. 14:00 to 00:00 two days later gives rDay 1, minus half for a
            // late start and an end at hour 0, so 0.5 days.
            if (startHour <= 12) {
                if (endHour == 0) {
                    mAllTime = (rDay);
                } else if (endHour <= 12) {
                    mAllTime = (0.5 + rDay);
                } else {
                    mAllTime = (1 + rDay);
                }
            } else {
                if (endHour == 0) {
                    mAllTime = (rDay - 0.5);
                } else if (endHour <= 12) {
                    mAllTime = (rDay);
                } else {
                    mAllTime = (0.5 + rDay);
                }
            }
        }
        // The double prints with one decimal place, such as 3.0天 or 0.5天.
        rightText[2].setText(mAllTime + "天");
    }

    /**
     * Picking "其他" opens the typed-reason box but keeps the old mReason, which saveQinJia then
     * replaces with the typed text; any other value becomes mReason and hides the box.
     */
    private void showReasonDialog(String title, List<String> data) {
        UserOptionsDialog dialog = new UserOptionsDialog(data, title, _mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String value) {
                rightText[3].setText(value);

                if (value.equals("其他")) {
                    mExtraReasonContainer.setVisibility(View.VISIBLE);
                    mExtraReasonRightIcon.setVisibility(View.GONE);
                    mExtraReasonRightText.setVisibility(View.GONE);
                    mExtraReasonEditText.setVisibility(View.VISIBLE);
                    mExtraReasonEditText.setHint("请输入其他原因");

                    isExtraReason = true;
                } else {
                    mReason = value;
                    mExtraReasonContainer.setVisibility(View.GONE);
                    isExtraReason = false;
                }
            }
        });
    }


    /**
     * Yes shows only the family pick row. No hides rows 5 to 7 but keeps mOlderFamilyName and the
     * typed boxes, which submit ignores because isFamilyWith is false.
     */
    private void showFamilyWith() {
        List<String> data = new ArrayList<>();
        data.add("是");
        data.add("否");
        UserOptionsDialog dialog = new UserOptionsDialog(data, "是否家属陪同", _mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String value) {
                rightText[4].setText(value);
                isSelectFamily = value;

                if (value.equals("是")) {
                    leftViewContainer[5].setVisibility(View.VISIBLE);
                    isFamilyWith = true;
                } else {
                    //如果选否，隐藏家属姓名及家属信息编辑项
                    leftViewContainer[5].setVisibility(View.GONE);
                    leftViewContainer[6].setVisibility(View.GONE);
                    leftViewContainer[7].setVisibility(View.GONE);

                    isFamilyWith = false;
                }
            }
        });
    }

    /**
     * Offers the elder's contact names plus "其他". "其他" turns rows 6 and 7 into a name box of up to
     * 18 characters and a digits-only phone box of up to 11; a listed name hides those rows and
     * clears their text.
     */
    private void showSelectOlderFamily() {
        UserOptionsDialog dialog = new UserOptionsDialog(mOlderFamilyData, "请选择家属", _mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String value) {
                rightText[5].setText(value);
                if (value.equals("其他")) {
                    //显示编辑框进行编辑
                    leftViewContainer[6].setVisibility(View.VISIBLE);
                    leftViewContainer[7].setVisibility(View.VISIBLE);

                    rightText[6].setVisibility(View.GONE);
                    leftViewContainer[6].findViewById(R.id.right_arrow).setVisibility(View.GONE);
                    mName.setVisibility(View.VISIBLE);
                    mName.setHint("请输入其他家属姓名");
                    mName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

                    rightText[7].setVisibility(View.GONE);
                    leftViewContainer[7].findViewById(R.id.right_arrow).setVisibility(View.GONE);
                    mPhone.setVisibility(View.VISIBLE);
                    mPhone.setHint("请输入手机号码");
                    mPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                    mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                    mPhone.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

                    mOlderFamilyName = null;
                    isExtraFamilyName = true;
                } else {
                    leftViewContainer[6].setVisibility(View.GONE);
                    leftViewContainer[7].setVisibility(View.GONE);
                    mOlderFamilyName = value;
                    isExtraFamilyName = false;

                    mName.setText("");
                    mPhone.setText("");

                }
            }
        });
    }

    /**
     * Yes shows row 9 as an 18-character box. No clears the name and hides the row, so a name
     * entered earlier is not sent.
     */
    private void showOrgWith() {
        List<String> data = new ArrayList<>();
        data.add("是");
        data.add("否");
        UserOptionsDialog dialog = new UserOptionsDialog(data, "是否院内陪同", _mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String value) {
                rightText[8].setText(value);
                isSelectOrg = value;
                if (value.equals("是")) {
                    leftViewContainer[9].setVisibility(View.VISIBLE);

                    rightText[9].setVisibility(View.GONE);
                    leftViewContainer[9].findViewById(R.id.right_arrow).setVisibility(View.GONE);
                    mOrgName.setVisibility(View.VISIBLE);
                    mOrgName.setHint("请输入院内陪同人");
                    mOrgName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});

                    isOrgWith = true;
                } else {
                    //如果选否，清空院内陪同人并隐藏该项
                    isOrgWith = false;
                    mOrgName.setText("");
                    leftViewContainer[9].setVisibility(View.GONE);
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            SelectOlderBean.RecordsBean bean = data.getParcelable("data");
            mOlderSelect.setVisibility(View.GONE);
            mOlderSelectResult.setVisibility(View.VISIBLE);
            mHelpView1.setVisibility(View.VISIBLE);
            mHelpView2.setVisibility(View.VISIBLE);

            mOlderName.setText(bean.getName());
            mOlderSex.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
            mOlderAge.setText(String.valueOf(bean.getAge()));
            mOlderIdNum.setText("证件号：" + bean.getIdCard() + "(" + (bean.getIdCardType() == 1 ? "身份证" : "护照") + ")");
            mOlderBedNum.setText("床位号：" + bean.getBedName());
            // The new memberId is stored before findOlderFamily runs, so the contact list is
            // loaded for this elder.
            mMemberId = bean.getMemberId();

            //获取家属列表
            findOlderFamily();
        }
    }

    /**
     * Fetches the elder's contacts by mMemberId and orgId, then rebuilds the picker names and the
     * name-to-id map. The call is asynchronous, so a family pick made before the reply arrives
     * sees the previous list.
     */
    private void findOlderFamily() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<OlderFamilyBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("id", mMemberId);

        repository.request("member/selectById", 1, map, OlderFamilyBean.class,
                new ResponseCallback<OlderFamilyBean>() {
                    @Override
                    public void onSuccess(OlderFamilyBean data) {
                        mOlderFamilyData.clear();
                        List<OlderFamilyBean.MemberContactsBean> contacts = data.getMemberContacts();
                        // A name that appears twice is listed twice, but mMap keeps only the last
                        // id for it.
                        for (OlderFamilyBean.MemberContactsBean obj : contacts) {
                            mOlderFamilyData.add(obj.getName());
                            mMap.put(obj.getName(), obj.getId());
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                },false,_mActivity,type);
    }
}
