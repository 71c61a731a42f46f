/*
 * Shows a swipe-back screen for picking, within a care group, either one on-duty employee (when
 * mFrom is not 1) or any number of responsible elders (when mFrom is 1). Arguments are read in
 * onAttach and views are built in onCreateView. Only after the enter animation ends is the adapter
 * for the active mode created and the first load started. loadData appends filtered rows from the
 * group's record to the list that adapter shows. Picking another group in the wheel dialog clears
 * that list and reloads, and confirm returns the selection with setFragmentResult and pops.
 */
package aldemex.com.oldage.ui.fragment.care.paiban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.HuLiGroupBean;
import aldemex.com.oldage.model.entity.NewPaiBanBean;
import aldemex.com.oldage.model.entity.SelectEmployeeBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * Description:选择上班人员
 */
public class SelectEmployeeFragment extends SwipeBackFragment implements View.OnClickListener {
    private TextView mGroupName;
    private RecyclerView mRecyclerView;
    private TextView mErrorTips;
    private ImageView mErrorView;
    /**
     * Backing list handed to mEmployeeAdapter. loadData only appends to it and the group dialog
     * clears it, and mCurPos indexes into it.
     */
    private List<SelectEmployeeBean.EmployeesBean> mEmployeeData = new ArrayList<>();
    /**
     * Backing list handed to mOlderAdapter. Each elder's checked flag lives on the item itself,
     * and confirm reads it from there.
     */
    private ArrayList<SelectEmployeeBean.MembersBean> mOlderData = new ArrayList<>();
    /**
     * Only the adapter matching mFrom is created in onEnterAnimationEnd, so the other one stays
     * null for the fragment's life.
     */
    private BaseQuickAdapter mEmployeeAdapter;
    private BaseQuickAdapter mOlderAdapter;
    /**
     * Inflated once and reused. It is attached to the active adapter only when a load returns zero
     * rows.
     */
    private View mEmptyView;
    //0是选上班员工，1是选择负责人老人
    private int mFrom;
    //当前班次的Id
    private int mId;
    /**
     * Current group name. It preselects the wheel dialog, appears in every employee row and is
     * written into the returned employee's department name.
     */
    private String mBanCiName;
    private ArrayList<HuLiGroupBean> mGroupData;
    /**
     * Employee id read from the arguments. loadData leaves any employee with this id out of the
     * list.
     */
    private int employeeId;
    /**
     * Members already on the shift. Elders whose memberId matches any of these are left out of the
     * elder list.
     */
    private ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> mMembers;
    /**
     * Index of the single picked employee in mEmployeeData, with -1 meaning none. It is reset
     * whenever the group changes, because the list is rebuilt.
     */
    private int mCurPos = -1;
    private int choosePosition = -1;

    /**
     * Expects a bundle with the keys from, id, banCiName, employeeId, groupData and members.
     */
    public static SelectEmployeeFragment getInstance(Bundle bundle) {
        SelectEmployeeFragment fragment = new SelectEmployeeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Reads arguments here so they are set before onCreateView uses them. A missing int key
        // yields 0, so with no "from" the screen runs in employee mode.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFrom = arguments.getInt("from");
            mId = arguments.getInt("id");
            mBanCiName = arguments.getString("banCiName");
            employeeId = arguments.getInt("employeeId");
            mGroupData = arguments.getParcelableArrayList("groupData");
            mMembers = arguments.getParcelableArrayList("members");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_employee, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(mFrom == 1 ? "选择责任长者" : "选择上班员工");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider
                (_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor
                        (R.color.color_f0f0f0), 0, 0));

        mGroupName = (TextView) view.findViewById(R.id.scheduleName);
        mGroupName.setText(mBanCiName);
        // Tapping the group name opens the group picker through onClick.
        mGroupName.setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);
        // Inflated against the recycler's parent only for layout params and not attached (false),
        // so the adapter can own it later as its empty view.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);
    }

    private void showSelectScheduleDialog(List<String> groups) {
        // Preselects the entry equal to mBanCiName, or 0 if none matches. Because the loop does
        // not stop, the last match wins: for groups ["A","B","B"] with "B" current, idx is 2.
        int idx = 0;
        for (int i = 0; i < groups.size(); i++) {
            String group = groups.get(i);
            if (group.equals(mBanCiName)) {
                idx = i;
            }
        }
        UserOptionsDialog selectIdTypeDialog = new UserOptionsDialog(groups, "选择护理组", _mActivity, idx);
        selectIdTypeDialog.whellShow();
        selectIdTypeDialog
                .setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String option) {
                        mGroupName.setText(option);
                        //重新加载数据
                        for (HuLiGroupBean bean : mGroupData) {
                            if (bean.getName().equals(option)) {
                                mId = bean.getId();
                                mBanCiName = option;
                                break;
                            }
                        }
                        // loadData only appends, so both lists must be emptied first or the old
                        // group's rows would remain. mCurPos is reset so confirm cannot return a
                        // row from the previous list.
                        mEmployeeData.clear();
                        mOlderData.clear();
                        mCurPos = -1;
                        loadData();
                    }
                });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        if (mFrom == 1) {
            //加载老人列表
            mOlderAdapter = new BaseQuickAdapter<SelectEmployeeBean.MembersBean, BaseViewHolder>(R.layout.item_choose_shift_older, mOlderData) {
                @Override
                protected void convert(BaseViewHolder helper, final SelectEmployeeBean.MembersBean item) {
                    helper.setText(R.id.tv_name, item.getName());
                    helper.setImageResource(R.id.icon_sex, item.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
                    helper.setText(R.id.age, item.getAge() + "岁");
                    helper.setText(R.id.bed, item.getBedName());
                    String nurseLevelName = item.getNurseLevelName();
                    String levelText = "";
                    if (!TextUtils.isEmpty(nurseLevelName)) {
                        // Level codes "1" to "4" map to labels. Any other non-empty code leaves
                        // levelText empty, so the row shows " | " followed by the package name.
                        switch (nurseLevelName) {
                            case "1":
                                levelText = "能力完好";
                                break;
                            case "2":
                                levelText = "轻度失能";
                                break;
                            case "3":
                                levelText = "中度失能";
                                break;
                            case "4":
                                levelText = "重度失能";
                                break;
                        }
                        AutoRelativeLayout.LayoutParams layoutParams = (AutoRelativeLayout.LayoutParams) ((TextView) helper
                                .getView(R.id.tv_level)).getLayoutParams();
                        // The 30 bottom margin is set only on rows that have a level name.
                        layoutParams.bottomMargin = 30;
                        helper.setText(R.id.tv_level, levelText + " | " + item.getNursePackageName());
                    } else {
                        helper.setText(R.id.tv_level, "");
                    }
                    View rl_edit = helper.getView(R.id.rl_edit);
                    rl_edit.setVisibility(View.GONE);
                    View view = helper.getView(R.id.view);
                    view.setVisibility(View.GONE);
                    CheckBox checkBox = helper.getView(R.id.checkbox);
                    // Detaches the old listener before restoring the state. Otherwise setChecked
                    // on a recycled row would fire the listener of the item previously bound there
                    // and overwrite that item's flag.
                    checkBox.setOnCheckedChangeListener(null);
                    checkBox.setChecked(item.isChecked());
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Writes the box state to the item, which is what rebinding and
                            // confirm read.
                            item.setChecked(isChecked);
                        }
                    });
                }
            };
            mRecyclerView.setAdapter(mOlderAdapter);
        } else {
            mEmployeeAdapter = new BaseQuickAdapter<SelectEmployeeBean.EmployeesBean, BaseViewHolder>(R.layout.item_select_employee, mEmployeeData) {
                @Override
                protected void convert(BaseViewHolder helper, SelectEmployeeBean.EmployeesBean item) {
                    helper.setText(R.id.name, item.getName());
                    // Every row shows the current group name, not a per-employee field.
                    helper.setText(R.id.group, mBanCiName);
                    helper.setChecked(R.id.radioBtn, item.isChecked());
                    helper.setImageResource(R.id.portrait, item.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);
                }
            };
            mRecyclerView.setAdapter(mEmployeeAdapter);
            mEmployeeAdapter.setOnItemClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                    // Single choice: the tapped item is checked and every item with a different id
                    // is unchecked. A full refresh then redraws all radio buttons.
                    mCurPos = position;
                    //单选
                    SelectEmployeeBean.EmployeesBean item = mEmployeeData.get(position);
                    item.setChecked(true);
                    for (SelectEmployeeBean.EmployeesBean value : mEmployeeData) {
                        if (item.getId() == value.getId()) {
                            continue;
                        }
                        value.setChecked(false);
                    }
                    mEmployeeAdapter.notifyDataSetChanged();
                }
            });
        }
        // The first load runs for the initial group id from the arguments.
        loadData();
    }

    /**
     * Posts orgId from the "yl_cache" preferences and the current group id to "scheduleType/list".
     * The TypeToken makes the response parse as a BaseModel wrapping a list of SelectEmployeeBean.
     */
    private void loadData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<List<SelectEmployeeBean>>>() {
        }.getType();
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString
                ("orgId"));
        params.put("id", mId);
        dataSource.request("scheduleType/list", 1, params, SelectEmployeeBean.class,
                new ResponseCallback<List<SelectEmployeeBean>>() {
                    @Override
                    public void onSuccess(List<SelectEmployeeBean> res) {
                        // Only the first element is used. A null or empty response leaves the list
                        // unchanged and shows no empty view.
                        if (res != null && res.size() > 0) {
                            SelectEmployeeBean selectEmployeeBean = res.get(0);
                            if (mFrom == 1) {
                                //加载老人列表
                                List<SelectEmployeeBean.MembersBean> members = selectEmployeeBean.getMembers();
                                // When the server list is empty, the no-data image and text are
                                // shown and filtering is skipped.
                                if (members.size() == 0) {
                                    mOlderAdapter.setNewData(mOlderData);
                                    mOlderAdapter.setEmptyView(mEmptyView);
                                    mErrorView.setImageResource(R.mipmap.img_nodata);
                                    mErrorTips.setText("暂无数据");
                                    return;
                                }
                                for (SelectEmployeeBean.MembersBean member : members) {
                                    //需要排查责任长者
                                    boolean isExits = false;
                                    // Scans every shift member for each elder. For example, elders
                                    // 5, 7 and 9 with shift member 7 add only 5 and 9.
                                    for (NewPaiBanBean.ShiftListBean.MembersBean bean : mMembers) {
                                        if (member.getMemberId() == bean.getMemberId()) {
                                            isExits = true;
                                        }
                                    }
                                    if (!isExits) {
                                        mOlderData.add(member);
                                    }
                                }
                                // Passes the same list instance back, which refreshes the view.
                                mOlderAdapter.setNewData(mOlderData);
                            } else {
                                //加载员工列表
                                List<SelectEmployeeBean.EmployeesBean> employees = selectEmployeeBean.getEmployees();
                                // The empty view is set only when the server's list is empty, not
                                // when filtering removes every row.
                                if (employees.size() == 0) {
                                    mEmployeeAdapter.setEmptyView(mEmptyView);
                                    mErrorView.setImageResource(R.mipmap.img_nodata);
                                    mErrorTips.setText("暂无数据");
                                    return;
                                }
                                for (SelectEmployeeBean.EmployeesBean employeesBean : employees) {
                                    // Drops the employee whose id came in the arguments. For
                                    // example, ids 10, 12 and 14 with employeeId 12 add 10 and 14.
                                    if (employeesBean.getId() != employeeId) {
                                        mEmployeeData.add(employeesBean);
                                    }
                                }
                                mEmployeeAdapter.setNewData(mEmployeeData);
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        // A failure is only logged, and the list keeps whatever it showed before.
                        LogUtils.e(message);
                    }
                }, type, _mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scheduleName:
                List<String> list = new ArrayList<>();
                // Names are added in mGroupData order, so dialog indexes line up with group
                // entries.
                for (HuLiGroupBean bean : mGroupData) {
                    list.add(bean.getName());
                }
                showSelectScheduleDialog(list);
                break;
            case R.id.back_container:
                pop();
                break;
            case R.id.confirm:
                // Elder mode returns every checked elder and needs at least one. Otherwise a toast
                // shows and the screen stays open.
                if (mFrom == 1) {
                    //处理老人选择的结果
                    List<SelectEmployeeBean.MembersBean> olderList = new ArrayList<>();
                    for (SelectEmployeeBean.MembersBean membersBean : mOlderData) {
                        if (membersBean.isChecked()) {
                            olderList.add(membersBean);
                        }
                    }
                    if (olderList.size() == 0) {
                        ToastUtils.showShort("请先选择责任长者");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // olderList is an ArrayList at runtime, so this cast succeeds.
                    bundle.putParcelableArrayList("olderList", ((ArrayList<? extends Parcelable>) olderList));
                    setFragmentResult(RESULT_OK, bundle);
                } else {
                    //处理员工选择的结果
                    if (mCurPos == -1) {
                        ToastUtils.showShort("请先选择上班员工");
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // Stamps the chosen employee with the current group name before returning it.
                    mEmployeeData.get(mCurPos).setDepartmentName(mBanCiName);
                    bundle.putParcelable("employeeBean", mEmployeeData.get(mCurPos));
                    setFragmentResult(RESULT_OK, bundle);
                }
                // Reached only after a result is set, because both validation failures return
                // early.
                pop();
                break;
        }
    }
}
