/*
 * Lists the elderly members the logged-in employee holds for one shift, lets the user pick some
 * and add remarks, then hands the picked members over to a receiving shift and employee. After the
 * enter animation, getOlderList fills the list. The choose button then starts a chain of steps:
 * showShiftsDialog fetches the receiving shifts, showChoosePersonDialog fetches the employees for
 * the picked shift, and commitData posts the handover and reloads the list. Remarks arrive as a
 * RemarkEvent on EventBus and are written to the row stored in mPosition. Org and employee ids
 * come from the "yl_cache" preferences, and every request uses today's date as yyyy-MM-dd.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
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
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ChooseShiftOlderAdapter;
import aldemex.com.oldage.event.RemarkEvent;
import aldemex.com.oldage.model.entity.CommitHandoverBean;
import aldemex.com.oldage.model.entity.JieBanPeopleBean;
import aldemex.com.oldage.model.entity.MembersBean;
import aldemex.com.oldage.model.entity.MyDutyOlderBean;
import aldemex.com.oldage.model.entity.SelectShiftBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.PickDialog;
import aldemex.com.oldage.widget.UserOptionsDialog;

public class ChooseShiftOlderFragment extends SwipeBackFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Same list object the adapter is built with, so edits made here (removals, remarks) are what
     * the adapter shows and what getSelectedItem later returns.
     */
    private List<MyDutyOlderBean> mData = new ArrayList<>();
    private ChooseShiftOlderAdapter mAdapter;
    private ProgressDialog mDialog;
    private AutoRelativeLayout back_container;
    private AutoRelativeLayout chooseContainer;
    private TextView num;
    private TextView choose;
    /**
     * Shift being handed over, read from the "id" argument; sent as shiftId both when loading and
     * when saving.
     */
    private int shiftId;
    /**
     * Shift type being handed over, read from the "shiftType" argument; sent as typeId both when
     * loading and when saving.
     */
    private int typeId;
    /**
     * Receiving shift most recently matched in the shift dialog; it is passed on to the person
     * dialog.
     */
    private SelectShiftBean bean;

    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    /**
     * Row whose remark is being edited; onEvent writes the returned remark into this index.
     */
    private int mPosition;


    /**
     * The two keys written here must match the ones onAttach reads back, or both ids silently
     * become 0.
     */
    public static ChooseShiftOlderFragment newInstance(int id, int shiftType) {

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putInt("shiftType", shiftType);
        ChooseShiftOlderFragment fragment = new ChooseShiftOlderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        // With no arguments, shiftId and typeId keep their default 0 and are sent to the server as
        // such.
        if (arguments != null) {
            shiftId = arguments.getInt("id");
            typeId = arguments.getInt("shiftType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy so that RemarkEvents reach onEvent only
        // while the fragment exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_choose_shift_older, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        // Shown before any request starts; getOlderList dismisses it in both callbacks.
        mDialog.show();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        back_container = (AutoRelativeLayout) view.findViewById(R.id.back_container);
        chooseContainer = (AutoRelativeLayout) view.findViewById(R.id.container);
        num = (TextView) view.findViewById(R.id.tv_num);
        choose = (TextView) view.findViewById(R.id.choose);

        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = (ImageView) view.findViewById(R.id.error_img);
        mErrorTips = (TextView) view.findViewById(R.id.error_tips);


        back_container.setOnClickListener(this);
        choose.setOnClickListener(this);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // The list is set up and loaded only once the enter animation has finished, so the request
        // does not compete with the transition.
        LinearLayoutManager manager = new LinearLayoutManager(_mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 20, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));

        getOlderList();
    }

    private void getOlderList() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<MyDutyOlderBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        params.put("workDate", TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd")));
        params.put("typeId", typeId);
        params.put("shiftId", shiftId);
        // Each success builds a fresh adapter around the returned list, so a reload after a save
        // replaces the old adapter rather than updating it.
        repository.request("scheduleReplace/selectPutMemberByEmployee", 1, params, MyDutyOlderBean.class, new ResponseCallback<List<MyDutyOlderBean>>() {
            @Override
            public void onSuccess(List<MyDutyOlderBean> list) {
                mDialog.dismiss();
                // A null or empty list only shows the empty view. A failed request just logs, so
                // the empty view stays hidden.
                if (list != null && list.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mData = list;
                    mAdapter = new ChooseShiftOlderAdapter(R.layout.item_choose_shift_older, mData);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnCallBackListener(new ChooseShiftOlderAdapter.OnCallBackListener() {
                        @Override
                        public void callBack(MyDutyOlderBean bean) {
                            List<MyDutyOlderBean> selectedItem = mAdapter.getSelectedItem();
                            int size = selectedItem.size();
                            if (size > 0) {
                                chooseContainer.setVisibility(View.VISIBLE);
                                num.setText(size + "");
                            } else {
                                chooseContainer.setVisibility(View.GONE);
                            }
                        }
                    });

                    mAdapter.setOnRemarkListener(new ChooseShiftOlderAdapter.OnRemarkListener() {
                        @Override
                        public void onRemark(int position) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("from", 1);
                            start(JiaoBanRemarkFragment.getInstance(bundle));
                            mPosition = position;
                        }
                    });
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mErrorView.setImageResource(R.mipmap.img_nodata);
                    mErrorTips.setText("暂无数据");
                }
            }

            @Override
            public void onFail(int status, String msg) {
                mDialog.dismiss();
                LogUtils.e(msg);
            }
        }, type, _mActivity);
    }

    @Override
    public void onClick(View v) {
        // Back pops this fragment. Choose starts the shift, person and save chain.
        int id = v.getId();
        switch (id) {
            case R.id.back_container:
                pop();
                break;
            case R.id.choose:
                showShiftsDialog();
                break;
        }
    }

    private void showShiftsDialog() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<SelectShiftBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        params.put("workDate", TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd")));
        repository.request("scheduleReplace/selectRecShiftByEmployee", 1, params, SelectShiftBean.class, new ResponseCallback<List<SelectShiftBean>>() {
            @Override
            public void onSuccess(final List<SelectShiftBean> data) {

                // Names are added in the same order as data, so index i in shiftList maps a chosen
                // name back to data.get(i). An empty or null response still opens the dialog, with
                // no options.
                final List<String> shiftList = new ArrayList<>();
                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        shiftList.add(data.get(i).getShiftName());
                    }
                }
                UserOptionsDialog dialog = new UserOptionsDialog(shiftList, "选择接班班次", _mActivity);
                dialog.setRightName("下一步");
                dialog.setLeftBtn(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                dialog.whellShow();
                dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String name) {
                        // The whole list is scanned with no break, so when two shifts share a name
                        // the last one wins. If nothing matches, bean keeps its earlier value.
                        for (int i = 0; i < shiftList.size(); i++) {
                            if (shiftList.get(i).equals(name)) {
                                bean = data.get(i);
                            }
                        }
                        showChoosePersonDialog(bean);
                    }
                });


            }

            @Override
            public void onFail(int resultCode, String msg) {
                // On failure no dialog opens; the error is only logged.
                LogUtils.e(msg);
            }
        }, type, _mActivity);
    }

    private void showChoosePersonDialog(final SelectShiftBean shiftBean) {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<JieBanPeopleBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        params.put("workDate", TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd")));
        // The receiving shift's type and id replace this fragment's own typeId and shiftId, so the
        // server returns the employees of the receiving shift.
        params.put("typeId", shiftBean.getShiftType());
        params.put("shiftId", shiftBean.getId());
        repository.request("scheduleReplace/selectRecEmployee", 1, params, JieBanPeopleBean.class, new ResponseCallback<List<JieBanPeopleBean>>() {
            @Override
            public void onSuccess(List<JieBanPeopleBean> list) {
                // When there are no receiving employees, nothing is shown and the chain stops
                // here.
                if (list != null && list.size() > 0) {
                    PickDialog dialog = new PickDialog(_mActivity, list, new PickDialog.PickDialogListener() {
                        @Override
                        public void onListItemClick(int index, JieBanPeopleBean bean, boolean isShow) {
                            // Tapping a person commits the handover to the shift captured when
                            // this dialog was built.
                            commitData(shiftBean, bean);

                        }
                    }, new PickDialog.OnBackListener() {
                        @Override
                        public void onBack() {
                            // Going back re-requests the shift list and reopens the shift dialog
                            // instead of reusing the earlier response.
                            showShiftsDialog();
                        }
                    });
                    dialog.show();
                    dialog.initListViewData(list);
                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                LogUtils.e(msg);
            }
        }, type, _mActivity);
    }

    private void commitData(SelectShiftBean shiftBean, JieBanPeopleBean bean) {
        // Builds one MembersBean per selected member. Every entry gets the same receiving employee
        // id plus that row's own remark, which onEvent may have set.
        List<MyDutyOlderBean> selectedItem = mAdapter.getSelectedItem();
        List<MembersBean> beans = new ArrayList<>();
        if (selectedItem != null && selectedItem.size() > 0) {
            for (int i = 0; i < selectedItem.size(); i++) {
                MembersBean membersBean = new MembersBean();
                membersBean.setMemberId(selectedItem.get(i).getMemberId());
                membersBean.setReceiveEmployeeId(bean.getId());
                membersBean.setRemark(selectedItem.get(i).getRemark());
                beans.add(membersBean);
            }
        }
        CommitHandoverBean commitHandoverBean = new CommitHandoverBean();
        commitHandoverBean.setEmployeeId(SPUtils.getInstance("yl_cache").getInt("employeeId"));
        commitHandoverBean.setMembers(beans);
        // orgId is cached as a string, so it is parsed here into the integer the body needs. A
        // non-numeric value throws NumberFormatException.
        commitHandoverBean.setOrgId(Integer.valueOf(SPUtils.getInstance("yl_cache").getString("orgId")));
        commitHandoverBean.setReceiveShiftId(shiftBean.getId());
        commitHandoverBean.setReceiveTypeId(shiftBean.getShiftType());
        commitHandoverBean.setTypeId(typeId);
        commitHandoverBean.setShiftId(shiftId);
        // Uses the same yyyy-MM-dd pattern as the query requests, so the save is dated on the same
        // day the lists were read.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        commitHandoverBean.setWorkDate(format.format(date));

        DataSource repository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        // The reply arrives as a raw string and is parsed by hand below; code "00" counts as
        // success, and any other code only shows its message.
        repository.postByBody("scheduleReplace/save", commitHandoverBean, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String o2) {
                LogUtils.e(o2);
                SimpleBaseModel t = Convert.fromJson(o2, SimpleBaseModel.class);
                if (t.code.equals("00")) {
                    ToastUtils.showShort(t.msg);
                    List<MyDutyOlderBean> selectedItem = mAdapter.getSelectedItem();
                    if (selectedItem != null && selectedItem.size() > 0) {
                        for (int i = 0; i < selectedItem.size(); i++) {
                            // Saved members are removed from the shared list. If none are left,
                            // the fragment pops.
                            mData.remove(selectedItem.get(i));
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mData.size() == 0) {
                            pop();
                        }
                    }

                    // The list is always cleared, the adapter dropped and the data reloaded, even
                    // after a pop, so the screen mirrors the server state. The count bar is hidden
                    // because the selection is gone.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    mAdapter = null;
                    chooseContainer.setVisibility(View.GONE);
                    getOlderList();
                } else {
                    ToastUtils.showShort(t.msg);
                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                ToastUtils.showShort(msg);
            }
        }, type, _mActivity);
    }

    /**
     * Runs on the main thread because it touches the adapter. The remark is stored on the bean
     * itself, so commitData picks it up later through getSelectedItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RemarkEvent event) {
        String remark = event.remark;
        mData.get(mPosition).setRemark(remark);
        mAdapter.notifyItemChanged(mPosition);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
