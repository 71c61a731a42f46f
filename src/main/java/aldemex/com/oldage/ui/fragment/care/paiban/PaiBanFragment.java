/*
 * Shows the schedule for one care-group type on one calendar day, and lets the user switch the
 * type or the day and open a create or edit screen. Loading starts after the enter animation. The
 * type list is fetched first, a default type is taken from the arguments or from that list, and
 * only then are the day's rows requested. Every later change of date or type, and every type-7
 * event, clears mData and requests the rows again for selectDate and scheduleTypeId. The field
 * from is written right away by onDateSelected and again by each reply, and the edit panel passes
 * it on.
 */
package aldemex.com.oldage.ui.fragment.care.paiban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.PaiBanAdapter;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.HuLiGroupBean;
import aldemex.com.oldage.model.entity.PaiBanBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * Describe: 排班管理
 */
public class PaiBanFragment extends SwipeBackFragment implements OnDateSelectedListener, View.OnClickListener {
    private AutoLinearLayout scheduleType;
    private TextView scheduleName;
    private TextView newSchedule;
    private AutoRelativeLayout edit_paiban;
    private MaterialCalendarView calendarView;
    private CalendarDay selectDate;
    private RecyclerView mRecyclerView;
    private PaiBanAdapter mAdapter;
    /**
     * Both lists are filled from the same type reply, so index i of the names matches index i of
     * scheduleTypeData; the picker shows the names, and onSure maps a chosen name back to its id
     * through scheduleTypeData.
     */
    private List<String> scheduleTypeList = new ArrayList<>();
    private ArrayList<HuLiGroupBean> scheduleTypeData = new ArrayList<>();
    private AutoRelativeLayout paiban_null;
    private AutoLinearLayout paiban_info;
    private List<PaiBanBean> mData = new ArrayList<>();
    private int from = 1;//1:没有排班  2:只能查看  3:可编辑(默认1)
    /**
     * Comes from the shiftType argument. It is replaced by the first type's id when the arguments
     * give no name or an id of 0, and the type picker changes it; every schedule request sends it
     * as typeId.
     */
    private int scheduleTypeId;
    private String shiftName;
    private TextView edit_or_see;
    /**
     * Shown in initView and dismissed only in the type-list callbacks, on success and on failure
     * alike.
     */
    private ProgressDialog mDialog;

    public static PaiBanFragment newInstance(Bundle arguments) {
        PaiBanFragment paiBanFragment = new PaiBanFragment();
        paiBanFragment.setArguments(arguments);
        return paiBanFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Bundle.getInt returns 0 for a missing key and getString returns null, which
        // getEmployeeGroup reads as no preselected type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            scheduleTypeId = bundle.getInt("shiftType");
            shiftName = bundle.getString("shiftName");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_pai_ban, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {

        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        // The dialog is shown before the views are bound and cannot be dismissed by touching
        // outside, so it covers the screen until the type-list reply arrives.
        mDialog.show();

        scheduleType = (AutoLinearLayout) view.findViewById(R.id.scheduleType);
        scheduleName = (TextView) view.findViewById(R.id.scheduleName);
        newSchedule = (TextView) view.findViewById(R.id.newSchedule);
        edit_paiban = (AutoRelativeLayout) view.findViewById(R.id.edit_paiban);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        paiban_null = (AutoRelativeLayout) view.findViewById(R.id.paiban_null);
        paiban_info = (AutoLinearLayout) view.findViewById(R.id.paiban_info);
        edit_or_see = (TextView) view.findViewById(R.id.edit_or_see);
        calendarView = (MaterialCalendarView) view.findViewById(R.id.calendarView);
        calendarView.setTitleFormatter(new DateFormatTitleFormatter());
        calendarView.setLeftArrowMask(getResources().getDrawable(R.mipmap.btn_date_pre));
        calendarView.setRightArrowMask(getResources().getDrawable(R.mipmap.btn_date_next));
        scheduleType.setOnClickListener(this);
        newSchedule.setOnClickListener(this);
        edit_paiban.setOnClickListener(this);
        calendarView.setOnDateChangedListener(this);
        calendarView.setSelectedDate(Calendar.getInstance().getTime());
        // selectDate starts as today to match the calendar's initial selection, so the click
        // handlers and onEvent have a date before the user taps one.
        selectDate = CalendarDay.today();
        // This formatter replaces the DateFormatTitleFormatter set above, since the later call
        // wins; the title shows only the month value plus one, so a month value of 0 is shown as
        // 1月.
        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                //获取当月的月份
                return new StringBuffer().append((day.getMonth() + 1) + "月");
            }
        });
        //返回
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The calendar is revealed and the type request is started only once the enter animation
        // has finished, so the list setup and network work begin after the transition.
        calendarView.setVisibility(View.VISIBLE);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        getEmployeeGroup();
    }

    //请求排班信息
    private void getScheduleInfo(Date date) {
        // The result replaces mData, so it is not appended to the rows of a previous date or type,
        // even when an earlier request is still pending.
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<List<PaiBanBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("typeId", scheduleTypeId);
        // The day is sent as text in yyyy-MM-dd form, built from the given Date with a new
        // formatter on each call.
        params.put("workDate", TimeUtils.date2String(date, new SimpleDateFormat("yyyy-MM-dd")));
        dataSource.request("scheduleManager/listByShift", 1, params, PaiBanBean.class, new ResponseCallback<List<PaiBanBean>>() {
            @Override
            public void onSuccess(List<PaiBanBean> result) {
                // This sets from from the response: 3 when rows exist (2 for a past date, view
                // only), 1 when empty.
                if (result != null && result.size() > 0) {
                    paiban_null.setVisibility(View.GONE);
                    paiban_info.setVisibility(View.VISIBLE);
                    mData = result;
                    // A new adapter is built over the reply list on each success instead of
                    // updating the old one, so the RecyclerView shows exactly the last reply.
                    mAdapter = new PaiBanAdapter(_mActivity, R.layout.item_paiban_list, mData);
                    mRecyclerView.setAdapter(mAdapter);
                    from = selectDate.isBefore(CalendarDay.today()) ? 2 : 3;
                } else {
                    paiban_null.setVisibility(View.VISIBLE);
                    paiban_info.setVisibility(View.GONE);
                    from = 1;
                }
            }

            @Override
            public void onFail(int error, String msg) {
                // On failure the visible panels, mData and from are left as they were; only the
                // message is logged.
                LogUtils.e(msg);
            }
        }, type, _mActivity);

    }

    //请求班次并设置第一个为默认显示
    private void getEmployeeGroup() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<List<HuLiGroupBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        dataSource.request("scheduleType/list", 1, params, HuLiGroupBean.class, new ResponseCallback<List<HuLiGroupBean>>() {
            @Override
            public void onSuccess(List<HuLiGroupBean> result) {
                mDialog.dismiss();
                // An empty or null reply leaves both lists empty and sends no schedule request, so
                // the picker later shows the no-group toast.
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        // The condition does not depend on i, so every pass writes the same label
                        // and id: a non-empty shiftName with a nonzero id from the arguments is
                        // kept, otherwise the first type is used. For example, with no arguments
                        // scheduleTypeId is 0, so the first type's name and id are taken.
                        if (!TextUtils.isEmpty(shiftName) && scheduleTypeId != 0) {
                            scheduleName.setText(shiftName);
                        } else {
                            scheduleName.setText(result.get(0).getName());
                            scheduleTypeId = result.get(0).getId();
                        }
                        // Names are appended in reply order to the end of the list, which is not
                        // cleared here.
                        scheduleTypeList.add(result.get(i).getName());
                    }
                    scheduleTypeData.addAll(result);
                    // Requests rows for the current time; selectDate was set to today in initView,
                    // so both name the same day unless another day was picked in between.
                    getScheduleInfo(Calendar.getInstance().getTime());
                }
            }

            @Override
            public void onFail(int error, String msg) {
                mDialog.dismiss();
                LogUtils.e(msg);
            }
        }, type, _mActivity);

    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Clears the shown data and requests the new day, then sets the label, from and the create
        // button by comparing the selected day with today field by field. The reply can later
        // overwrite from with 1, 2 or 3, depending on the rows it returns.
        selectDate = date;
        mData = new ArrayList<>();
        mAdapter = null;
        getScheduleInfo(date.getDate());
        // The comparison runs year, then month, then day. An earlier year, an earlier month of
        // this year or an earlier day of this month means view only (from 2, create button
        // hidden); today or any later day means editable (from 3, button shown). For example, a
        // day later this month matches the year and month and is not before today's day, so it
        // gets from 3.
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);//获取当前年份
        int currMonth = calendar.get(Calendar.MONTH);//获取当前月份
        int currDay = calendar.get(Calendar.DAY_OF_MONTH);//获取当前日
        if (selectDate.getYear() < currYear) {
            edit_or_see.setText("查看排班");
            from = 2;
            newSchedule.setVisibility(View.GONE);
        } else {
            if (selectDate.getYear() == currYear) {//年份等于
                if (selectDate.getMonth() < currMonth) {//月份小于
                    edit_or_see.setText("查看排班");
                    from = 2;
                    newSchedule.setVisibility(View.GONE);
                } else {
                    if (selectDate.getMonth() == currMonth) {
                        if (selectDate.getDay() < currDay) {//日小于
                            edit_or_see.setText("查看排班");
                            from = 2;
                            newSchedule.setVisibility(View.GONE);
                        } else {
                            edit_or_see.setText("编辑排班");
                            from = 3;
                            newSchedule.setVisibility(View.VISIBLE);
                        }
                    } else {
                        edit_or_see.setText("编辑排班");
                        from = 3;
                        newSchedule.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                edit_or_see.setText("编辑排班");
                from = 3;
                newSchedule.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheduleType: //班次类型切换弹窗
                // The names list is empty until the type reply fills it, and it stays empty when
                // that reply had no types.
                if (scheduleTypeList.size() == 0) {
                    ToastUtils.showShort("暂无分组信息");
                    return;
                }
                //判断并返回当前选中班次的下标
                int selectedIndex = 0;
                // The index comes from matching shiftName from the arguments, not the name now
                // shown; the last match wins, and 0 is used when nothing matches, such as with a
                // null shiftName.
                for (int i = 0; i < scheduleTypeList.size(); i++) {
                    if (scheduleTypeList.get(i).equals(shiftName)) {
                        selectedIndex = i;
                    }
                }
                UserOptionsDialog xSelectDialog = new UserOptionsDialog(scheduleTypeList, "选择护理组", _mActivity, selectedIndex);
                xSelectDialog.setLeftBtn(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                xSelectDialog.whellShow();
                xSelectDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String date) {
                        scheduleName.setText(date);
                        // Maps the chosen name back to its id. With duplicate names the last one
                        // wins, and no match keeps the previous scheduleTypeId while the label
                        // already shows the new name.
                        for (int i = 0; i < scheduleTypeData.size(); i++) {
                            if (scheduleTypeData.get(i).getName().equals(date)) {
                                scheduleTypeId = scheduleTypeData.get(i).getId();
                            }
                        }
                        mData = new ArrayList<>();
                        mAdapter = null;
                        getScheduleInfo(selectDate.getDate());
                    }
                });
                break;
            case R.id.newSchedule://新建排班
                // The create screen always gets from 1, while the edit panel passes the current
                // from. Both send the shown type name, the id, the day as yyyy-MM-dd and the full
                // type list.
                String typeName = scheduleName.getText().toString().trim();
                Bundle newBundle = new Bundle();
                newBundle.putString("typeName", typeName);
                newBundle.putInt("typeId", scheduleTypeId);
                newBundle.putString("date", TimeUtils.date2String(selectDate.getDate(), new SimpleDateFormat("yyyy-MM-dd")));
                newBundle.putInt("from", 1);
                newBundle.putParcelableArrayList("scheduleType", scheduleTypeData);
                start(NewScheduleFragment.getInstance(newBundle));
                break;
            case R.id.edit_paiban://编辑或查看排班
                String typeName1 = scheduleName.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("typeName", typeName1);
                bundle.putInt("typeId", scheduleTypeId);
                bundle.putString("date", TimeUtils.date2String(selectDate.getDate(), new SimpleDateFormat("yyyy-MM-dd")));
                // The value sent here is whichever was written last: the one set in onDateSelected
                // or the one from the latest schedule reply.
                bundle.putInt("from", from);
                bundle.putParcelableArrayList("scheduleType", scheduleTypeData);
                start(NewScheduleFragment.getInstance(bundle));
                break;
        }
    }

    //排班分组通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean event) {
        // Only type 7 events reload. mData gets a new list, so the attached adapter keeps its own
        // rows until the reply replaces it.
        if (event.type == 7) {
            mData = new ArrayList<>();
            mAdapter = null;
            getScheduleInfo(selectDate.getDate());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
