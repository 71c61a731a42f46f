/*
 * Shows one resident's header details above two tabbed child fragments, with a date picker in the
 * title bar. onAttach reads the beans and "from" from the arguments, and initView fills the header
 * from the first non-null bean and sets mMemberId. onEnterAnimationEnd then sets mDate to today
 * and creates or recovers the two children, passing each that memberId. Because onCreateView runs
 * before the enter animation ends, mMemberId is already set when the children are built; with no
 * bean it stays 0. A confirmed date updates the title and mDate and posts a GetDateEvent on the
 * default EventBus.
 */
package aldemex.com.oldage.ui.fragment.care.zhaohu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.GetDateEvent;
import aldemex.com.oldage.model.entity.JiaoJieOlderBean;
import aldemex.com.oldage.model.entity.MyDutyOlderBean;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.util.ResourceUtil;

public class ZhaoHuFragment extends SwipeBackFragment implements View.OnClickListener {

    /**
     * Filled from the "data" argument; when non-null it is preferred over the other two beans in
     * initView.
     */
    private SelectOlderBean.RecordsBean dataBean;

    private MyDutyOlderBean myDutyOlderBean;

    private JiaoJieOlderBean jiaoJieBean;

    /**
     * Indices into mFragments, used both when loading the children and when switching tabs.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;

    public int from;

    private AutoRelativeLayout basicContainer, specialContainer;

    private View basicUnderline, specialUnderline;
    private TextView basic, special;
    private SupportFragment[] mFragments = new SupportFragment[2];


    private TimePickerView pvTime;
    private AutoRelativeLayout chooseDay;
    /**
     * Today's date as "yyyy-MM-dd" once the enter animation ends, then the last date confirmed in
     * the picker.
     */
    public String mDate;
    private TextView title;
    /**
     * Copied from whichever bean initView uses and handed to both children as "memberId"; 0 if no
     * bean was given.
     */
    public int mMemberId;

    /**
     * The bundle may carry "data", "bean", "jiaoJieBean" and "from", read back in onAttach.
     */
    public static ZhaoHuFragment getInstance(Bundle bundle) {
        ZhaoHuFragment fragment = new ZhaoHuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments all three beans stay null, so initView leaves the header widgets as
        // the layout defines them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            dataBean = bundle.getParcelable("data");
            myDutyOlderBean = bundle.getParcelable("bean");
            jiaoJieBean = bundle.getParcelable("jiaoJieBean");
            // Bundle.getInt yields 0 when "from" is absent.
            from = bundle.getInt("from");
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhao_hu, container, false);
        initView(view);
        // The picker is built once per view creation with the host activity as context; the
        // choose_day click only shows it.
        initTimePicker(_mActivity);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        basicContainer = view.findViewById(R.id.basicContainer);
        specialContainer = view.findViewById(R.id.specialContainer);
        chooseDay = view.findViewById(R.id.choose_day);
        title = view.findViewById(R.id.title);

        basicUnderline = view.findViewById(R.id.basicUnderline);
        specialUnderline = view.findViewById(R.id.specialUnderline);

        basic = view.findViewById(R.id.basic);
        special = view.findViewById(R.id.special);


        view.findViewById(R.id.back_container).setOnClickListener(this);
        basicContainer.setOnClickListener(this);
        specialContainer.setOnClickListener(this);
        chooseDay.setOnClickListener(this);
        // The three branches fill the same widgets; the first non-null bean wins, in the order
        // data, bean, jiaoJieBean.
        if (dataBean != null) {
            mMemberId = dataBean.getMemberId();

            TextView name = view.findViewById(R.id.name);
            name.setText(dataBean.getName());

            ImageView sex = view.findViewById(R.id.sex);
            // Sex code 1 picks "icon_man" and any other value "icon_woman", resolved by name
            // within R.mipmap.
            sex.setImageResource(ResourceUtil.getResId(dataBean.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));

            TextView age = view.findViewById(R.id.age);
            age.setText(dataBean.getAge() + "岁");

            TextView bed = view.findViewById(R.id.bed);
            // TextUtils.isEmpty is true for null and "", so a missing bed name shows just the
            // label "床位号:" rather than "null".
            bed.setText("床位号:" + (!TextUtils.isEmpty(dataBean.getBedName()) ? dataBean.getBedName() : ""));

            TextView level = view.findViewById(R.id.serviceLevel);
            level.setText("服务等级:" + (!TextUtils.isEmpty(dataBean.getNurseLevelName()) ? dataBean.getNurseLevelName() : ""));

            TextView project = view.findViewById(R.id.serviceProject);
            project.setText("服务套餐:" + (!TextUtils.isEmpty(dataBean.getNursePackageName()) ? dataBean.getNursePackageName() : ""));
        } else if (myDutyOlderBean != null) {
            mMemberId = myDutyOlderBean.getMemberId();

            TextView name = view.findViewById(R.id.name);
            name.setText(myDutyOlderBean.getName());

            ImageView sex = view.findViewById(R.id.sex);
            sex.setImageResource(ResourceUtil.getResId(myDutyOlderBean.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));

            TextView age = view.findViewById(R.id.age);
            age.setText(myDutyOlderBean.getAge() + "岁");

            TextView bed = view.findViewById(R.id.bed);
            bed.setText("床位号:" + (!TextUtils.isEmpty(myDutyOlderBean.getBedName()) ? myDutyOlderBean.getBedName() : ""));

            TextView level = view.findViewById(R.id.serviceLevel);
            level.setText("服务等级:" + (!TextUtils.isEmpty(myDutyOlderBean.getNurseLevelName()) ? myDutyOlderBean.getNurseLevelName() : ""));

            TextView project = view.findViewById(R.id.serviceProject);
            project.setText("服务套餐:" + (!TextUtils.isEmpty(myDutyOlderBean.getNursePackageName()) ? myDutyOlderBean.getNursePackageName() : ""));
        } else if (jiaoJieBean != null) {
            mMemberId = jiaoJieBean.getMemberId();

            TextView name = view.findViewById(R.id.name);
            // This bean's name comes from getMemberName, unlike the other two beans, which use
            // getName.
            name.setText(jiaoJieBean.getMemberName());

            ImageView sex = view.findViewById(R.id.sex);
            sex.setImageResource(ResourceUtil.getResId(jiaoJieBean.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));

            TextView age = view.findViewById(R.id.age);
            age.setText(jiaoJieBean.getAge() + "岁");

            TextView bed = view.findViewById(R.id.bed);
            bed.setText("床位号:" + (!TextUtils.isEmpty(jiaoJieBean.getBedName()) ? jiaoJieBean.getBedName() : ""));

            TextView level = view.findViewById(R.id.serviceLevel);
            level.setText("服务等级:" + (!TextUtils.isEmpty(jiaoJieBean.getNurseLevelName()) ? jiaoJieBean.getNurseLevelName() : ""));

            TextView project = view.findViewById(R.id.serviceProject);
            project.setText("服务套餐:" + (!TextUtils.isEmpty(jiaoJieBean.getNursePackageName()) ? jiaoJieBean.getNursePackageName() : ""));
        }
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = Calendar.getInstance().getTime();
        mDate = sdf.format(curDate);
        // Runs only after the transition, so the child fragments are created once the page is in
        // place.
        initFragment();
    }

    private void initFragment() {
        // A non-null result means the children already exist, so creating new ones would duplicate
        // them.
        SupportFragment firstFragment = findChildFragment(BasicZhaoHuFragment.class);
        if (firstFragment == null) {
            Bundle bundle = new Bundle();
            // The same bundle is given to both children, so both receive the same memberId.
            bundle.putInt("memberId", mMemberId);
            mFragments[FIRST] = BasicZhaoHuFragment.getInstance(bundle);
            mFragments[SECOND] = SpecialZhoHuFragment.getInstance(bundle);

            // FIRST is the index of the child shown at start; the other is added hidden.
            loadMultipleRootFragment(R.id.fl_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]
            );
        } else {
            // 子Fragment已由库恢复，直接取回
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(SpecialZhoHuFragment.class);
        }
    }


    private void initTimePicker(Context mContext) {
        // 控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        // Calendar months are 0-based, so (2007, 0, 1) is 1 January 2007, the earliest selectable
        // day.
        start.set(2007, 0, 1);
        Calendar end = Calendar.getInstance();
        // Only year, month and day are set, so the upper bound is today and no later day can be
        // picked.
        end.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));

        // The picker opens on selectedDate, which is the current moment.
        pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date curDate = Calendar.getInstance().getTime();
                String nowDate = sdf.format(curDate);
                String result = ResourceUtil.getTime(date, "yyyy-MM-dd");
                // Both sides use the "yyyy-MM-dd" pattern, so choosing today's date shows "今天"
                // instead of the date text.
                if (nowDate.equals(result)) {
                    title.setText("今天");
                } else {
                    title.setText(result);
                }
                // mDate is updated and the event posted on every confirmation, even when the same
                // date is chosen again.
                mDate = result;
                EventBus.getDefault().post(new GetDateEvent(result));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setTitleText("选择日期")
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setDate(selectedDate)
                .setRangDate(start, end)
                .setBackgroundId(0x00000000)
                .build();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.basicContainer:
                // Each tab swaps underline visibility and text colours with the other, then
                // showHideFragment shows its child and hides the other.
                basicUnderline.setVisibility(View.VISIBLE);
                specialUnderline.setVisibility(View.GONE);
                basic.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                special.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[FIRST]);
                break;
            case R.id.specialContainer:
                basicUnderline.setVisibility(View.GONE);
                specialUnderline.setVisibility(View.VISIBLE);
                special.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                basic.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[SECOND]);
                break;
            case R.id.choose_day:
                // The picker is passed the clicked view on show.
                pvTime.show(v);
                break;
        }
    }
}
