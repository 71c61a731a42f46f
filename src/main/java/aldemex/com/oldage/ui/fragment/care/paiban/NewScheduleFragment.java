/*
 * Builds and edits the schedule entries of one group for a single date, shows them in a list and
 * saves them back to the server. The fragment arguments select the mode, the group id and name,
 * and the date. Once the enter animation ends, the adapter is created and the entries are loaded.
 * Rows can change their shift, members or employee through a picker dialog or child fragments, and
 * those results are written back into the shared entry objects. The save action turns every entry
 * that has a shift id into a request body, using the ids kept in the cloned copy list.
 */
package aldemex.com.oldage.ui.fragment.care.paiban;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.HuLiGroupBean;
import aldemex.com.oldage.model.entity.NewPaiBanBean;
import aldemex.com.oldage.model.entity.SelectBanCiBean;
import aldemex.com.oldage.model.entity.SelectEmployeeBean;
import aldemex.com.oldage.model.entity.SubmitPanBanBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.widget.UserOptionsDialog;

public class NewScheduleFragment extends SwipeBackFragment {
    /**
     * Entries shown in the list, in server order; row positions index into this list and into the
     * first mData.size() elements of mData2.
     */
    private List<NewPaiBanBean> mData = new ArrayList<>();
    // Copies of the loaded entries, used to look up the originally assigned employee id
    private List<NewPaiBanBean> mData2 = new ArrayList<>();
    /**
     * Created only in onEnterAnimationEnd, so loadData and onFragmentResult may only use it after
     * that point.
     */
    private BaseQuickAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Mode from the arguments: 2 is read-only (save hidden, rows locked); 1 and every other value
     * allow editing and differ only in the header text. A missing argument reads as 0.
     */
    private int mFrom;
    /**
     * Group list passed on unchanged to both child fragments and scanned by getBanCiId.
     */
    private ArrayList<HuLiGroupBean> mGroupData;
    /**
     * Group id used as typeId when loading and saving and as scheduleTypeId when fetching the
     * shift options.
     */
    private int mBanCiId;
    /**
     * Shown as every row's department label; after an employee pick it takes that employee's
     * department name.
     */
    private String mBanCiName;
    /**
     * Adapter position of the row whose child fragment was last opened; onFragmentResult relies on
     * it being set before startForResult.
     */
    private int mCurPos;
    private int employeeId;
    /**
     * Last fetched shift options; onSure looks the picked name up here to get the shift id.
     */
    private List<SelectBanCiBean> mBanCiBeanData;
    private String mDate;
    /**
     * Shown in onCreateView and dismissed in both loadData callbacks.
     */
    private ProgressDialog mDialog;
    private ImageView mErrorView;
    private TextView mErrorTips;
    /**
     * Inflated against the list's parent for layout params but not attached; the adapter shows it
     * only when the load returns no entries.
     */
    private View mEmptyView;

    public static NewScheduleFragment getInstance(Bundle bundle) {
        NewScheduleFragment fragment = new NewScheduleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With no arguments every field keeps its default, so mFrom is 0, the ids are 0 and the
        // strings are null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBanCiName = bundle.getString("typeName");
            mDate = bundle.getString("date");
            mBanCiId = bundle.getInt("typeId");
            mFrom = bundle.getInt("from");
            mGroupData = bundle.getParcelableArrayList("scheduleType");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_schedule, container, false);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        TextView title = rootView.findViewById(R.id.title);
        // Header text depends on mode: 1 and 2 each have their own title, and every other value
        // shares the third.
        if (mFrom == 1) {
            title.setText("新增排班");
        } else if (mFrom == 2) {
            title.setText("查看排班");
        } else {
            title.setText("修改排班");
        }
        rootView.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView tvSave = rootView.findViewById(R.id.tv_save);
        // Mode 2 hides the save action, so submit can only run in the editing modes.
        tvSave.setVisibility(mFrom == 2 ? View.GONE : View.VISIBLE);
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);
        // The loading dialog cannot be dismissed by tapping outside; it stays up until the load
        // callback fires.
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        mDialog.show();
        return attachToSwipeBack(rootView);
    }

    /**
     * Sends one request item per entry whose first shift has a non-zero id; entries still at 0 are
     * left out of the body instead of failing the save.
     */
    private void submit() {
        List<SubmitPanBanBean> submitData = new ArrayList<>();
        for (NewPaiBanBean newPaiBanBean : mData) {
            // Only the first shift of each entry is read or sent; an entry with an empty shift
            // list would throw here.
            NewPaiBanBean.ShiftListBean shitfBean = newPaiBanBean.getShiftList().get(0);
            if (shitfBean.getId() == 0) {
                continue;
            }
            SubmitPanBanBean submitPanBanBean = new SubmitPanBanBean();
            // The item id comes from the clone at the same position, so it is the id loaded from
            // the server even after an employee pick changed the entry's own id. For example, an
            // entry loaded with id 41 whose employee was switched to 57 still sends 41, and 57
            // goes out as the replacement.
            submitPanBanBean.setId(mData2.get(mData.indexOf(newPaiBanBean)).getId());
            String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
            // Integer.valueOf throws NumberFormatException if the cached orgId is not a decimal
            // integer.
            submitPanBanBean.setOrgId(Integer.valueOf(orgId));
            submitPanBanBean.setSort(newPaiBanBean.getSort());
            submitPanBanBean.setStatus(newPaiBanBean.getStatus());
            submitPanBanBean.setTypeId(mBanCiId);

            // Begin and end are both the single date this screen was opened for.
            submitPanBanBean.setOrderBegin(mDate);
            submitPanBanBean.setOrderEnd(mDate);
            List<SubmitPanBanBean.ShiftListBean> shiftListBeans = new ArrayList<>();
            SubmitPanBanBean.ShiftListBean panBanBean = new SubmitPanBanBean.ShiftListBean();
            panBanBean.setId(shitfBean.getId());
            panBanBean.setWorkDate(shitfBean.getWorkDate());
            int replaceEmployeeId = shitfBean.getReplaceEmployeeId();
            // Zero means no replacement, so the field is set only for a real id.
            if (replaceEmployeeId != 0) {
                panBanBean.setReplaceEmployeeId(replaceEmployeeId);
            }
            int replaceShiftId = shitfBean.getReplaceShiftId();
            if (replaceShiftId != 0) {
                panBanBean.setReplaceShiftId(replaceShiftId);
            }

            List<SubmitPanBanBean.ShiftListBean.MembersBean> members = new ArrayList<>();
            // Only member ids are copied into the request; names stay local.
            for (NewPaiBanBean.ShiftListBean.MembersBean bean :
                    shitfBean.getMembers()) {
                SubmitPanBanBean.ShiftListBean.MembersBean item = new SubmitPanBanBean.ShiftListBean.MembersBean();
                item.setMemberId(bean.getMemberId());
                members.add(item);
            }
            panBanBean.setMembers(members);
            shiftListBeans.add(panBanBean);
            submitPanBanBean.setShiftList(shiftListBeans);
            submitData.add(submitPanBanBean);
        }

        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        dataSource.postByBody("scheduleManager/saveSchedule", submitData, String.class,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        SimpleBaseModel simpleBaseModel = Convert.fromJson(s, SimpleBaseModel.class);
                        // A code of "00" counts as success; any other code shows a toast and keeps
                        // the screen open so the user can pick a shift and save again.
                        if ((simpleBaseModel.code).equals("00")) {
                            ToastUtils.showShort("提交成功");
                            // Notifies EventBus subscribers that a save went through before this
                            // fragment closes.
                            EventBus.getDefault().post(new LatestEventBean(7));
                            pop();
                        } else {
                            ToastUtils.showShort("请先选择班次");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // Failures are logged and shown to the user.
                        LogUtils.e(errorMsg);
                        ToastUtils.showShort(errorMsg);
                    }
                }, type, _mActivity);
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The adapter starts out bound to mData; loadData later hands it the loaded list, whose
        // elements are the same objects as those in mData.
        mAdapter = new BaseQuickAdapter<NewPaiBanBean, BaseViewHolder>(R.layout.item_schedule_list, mData) {
            @Override
            protected void convert(BaseViewHolder helper, final NewPaiBanBean item) {
                bindData(helper, item);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        loadData();
    }

    private void bindData(final BaseViewHolder helper, final NewPaiBanBean item) {
        final List<NewPaiBanBean.ShiftListBean> shiftList = item.getShiftList();
        // Each row reflects only the first shift of its entry.
        final NewPaiBanBean.ShiftListBean shitfBean = shiftList.get(0);
        String replaceEmployeeName = shitfBean.getReplaceEmployeeName();
        // A non-empty replacement name takes the place of the entry's own name.
        helper.setText(R.id.name, TextUtils.isEmpty(replaceEmployeeName)? item.getName() : replaceEmployeeName);
        // Every bind overwrites the entry's department name with the current mBanCiName, so after
        // an employee pick all rows show the new value the next time they bind.
        item.setDepartmentName(mBanCiName);
        helper.setText(R.id.group, item.getDepartmentName());
        helper.setImageResource(R.id.portrait, (item.getSex() == 1) ?
                R.mipmap.pic_avatar_male :
                R.mipmap.pic_avatar_female);
        StringBuilder members = new StringBuilder();
        // The members list is cast to ArrayList because it is later put into a Bundle as a
        // parcelable ArrayList; any other List type would throw here.
        final ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> shitfBeans = (ArrayList<NewPaiBanBean.ShiftListBean.MembersBean>)
                shitfBean.getMembers();
        for (NewPaiBanBean.ShiftListBean.MembersBean b : shitfBeans)
            members.append(b.getName()).append("  ");
        helper.setText(R.id.olderList, members.toString());
        final TextView scheduleName = helper.getView(R.id.scheduleName);
        final String banCiName = shitfBean.getShiftName();
        // Editable rows get arrows and click handlers; rows marked by loadData in mode 2 only show
        // text.
        if (!item.isCheckBanCi()) {
            helper.setText(R.id.scheduleName, TextUtils.isEmpty(banCiName) ? "请选择班次" : banCiName);
            helper.setVisible(R.id.arrowDown, true);
            helper.setVisible(R.id.employeeArrow, true);
            helper.setVisible(R.id.olderArrow, true);
            helper.getView(R.id.title).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is read at click time, so it stays correct if rows
                    // moved after binding.
                    selectBanCi(item, helper.getAdapterPosition(), banCiName);
                }
            });
            helper.getView(R.id.jiaoJieOlder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurPos = helper.getAdapterPosition();
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 1);
                    bundle.putInt("id", mBanCiId);
                    bundle.putString("banCiName", mBanCiName);
                    bundle.putParcelableArrayList("groupData", mGroupData);
                    bundle.putParcelableArrayList("data", shitfBeans);
                    // Request code 1000 makes onFragmentResult replace this row's members with the
                    // returned list.
                    startForResult(ResponsibilityOlderFragment.getInstance(bundle), 1000);
                }
            });
            helper.getView(R.id.employeeContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCurPos = helper.getAdapterPosition();
                    employeeId = item.getId();
                    mCurPos = helper.getAdapterPosition();
                    mCurPos = helper.getAdapterPosition();
                    // The row position is also used to read the clone in mData2, which holds the
                    // originally loaded entry at the same index.
                    NewPaiBanBean newPaiBanBean = mData2.get(mCurPos);
                    employeeId = item.getId();
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 2);
                    bundle.putInt("id", mBanCiId);
                    bundle.putInt("employeeId", employeeId);
                    bundle.putString("banCiName", item.getDepartmentName());
                    bundle.putParcelableArrayList("groupData", mGroupData);
                    // Request code 2000 returns the chosen employee, which onFragmentResult
                    // handles in its non-1000 branch.
                    startForResult(SelectEmployeeFragment.getInstance(bundle), 2000);
                }
            });
        } else {
            helper.setText(R.id.scheduleName, TextUtils.isEmpty(banCiName) ?
                    "未选择班次" : banCiName);
            helper.setVisible(R.id.arrowDown, false);
            helper.setVisible(R.id.employeeArrow, false);
            helper.setVisible(R.id.olderArrow, false);
        }
        // The replace marker shows whenever the first shift has a non-zero replacement employee
        // id.
        if (shiftList.get(0).getReplaceEmployeeId() == 0) {
            helper.setVisible(R.id.replace, false);
        } else {
            helper.setVisible(R.id.replace, true);
        }
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only successful results are applied; a cancelled child fragment leaves the row
        // unchanged.
        if (resultCode == RESULT_OK) {
            NewPaiBanBean collection = mData.get( mCurPos);
            // The originally loaded id is read from the clone so it can be compared with the
            // picked employee.
            final int itemId = mData2.get(mCurPos).getId();
            if (requestCode == 1000) {
                ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> parcelableArrayList = data.getParcelableArrayList("olderList");
                NewPaiBanBean.ShiftListBean shitfBean =
                        collection.getShiftList().get(0);
                shitfBean.setMembers(parcelableArrayList);
            } else {
                SelectEmployeeBean.EmployeesBean selectedEmployee = data.getParcelable("employeeBean");
                NewPaiBanBean.ShiftListBean shitfBean =
                        collection.getShiftList().get(0);
                // Picking the employee the entry was loaded with clears the replacement. For
                // example, with a loaded id of 41, picking 41 sets the replacement to 0 and an
                // empty name, while picking 57 stores 57 and that employee's name.
                if (itemId == selectedEmployee.getId()){
                    collection.setShow(false);
                    shitfBean.setReplaceEmployeeId(0);
                    shitfBean.setReplaceEmployeeName("");
                } else {
                    collection.setShow(true);
                    shitfBean.setReplaceEmployeeId(selectedEmployee.getId());
                    shitfBean.setReplaceEmployeeName(selectedEmployee.getName());
                }
                collection.setShow(itemId != selectedEmployee.getId());
                employeeId = selectedEmployee.getId();
                collection.setName(selectedEmployee.getName());
                collection.setDepartmentName(selectedEmployee.getDepartmentName());
                // Changing mBanCiName here alters the department label of every row on its next
                // bind, and the name sent to later child fragments.
                mBanCiName = selectedEmployee.getDepartmentName();
                // The entry's id becomes the selected employee's id; submit sends the originally
                // loaded id from mData2, with the selected one as the replacement.
                collection.setId(selectedEmployee.getId());
            }
            // Only the edited row is rebound.
            mAdapter.notifyItemChanged(mCurPos);
        }
    }

    /**
     * Scans all groups for one whose name equals mBanCiName; when several match, the last one
     * wins. It throws if mGroupData or mBanCiName is null.
     */
    private void getBanCiId() {
        for (int i = 0; i < mGroupData.size(); i++) {
            if (mBanCiName.equals(mGroupData.get(i).getName())) {
                mBanCiId = mGroupData.get(i).getId();
            }
        }
    }

    /**
     * Fetches the shift options for the current group on each open, caches them for the lookup in
     * onSure, then opens the picker at the row's current shift.
     */
    private void selectBanCi(NewPaiBanBean bean, final int position, final String banCiName) {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<SelectBanCiBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
        params.put("orgId", orgId);
        params.put("scheduleTypeId", mBanCiId);
        repository.request("scheduleShift/selectList", 1, params, SelectBanCiBean.class,
                new ResponseCallback<List<SelectBanCiBean>>() {
                    @Override
                    public void onSuccess(List<SelectBanCiBean> banCis) {
                        // The cached list is replaced on each fetch, so onSure always matches
                        // against the options shown in the open dialog.
                        mBanCiBeanData = banCis;
                        List<String> data = new ArrayList<>();
                        for (SelectBanCiBean overView : banCis)
                            data.add(overView.getShiftName());
                        showSelectScheduleDialog(data, position, banCiName);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        ToastUtils.showShort(errorMsg);
                    }
                }, type, _mActivity);
    }

    /**
     * Requests the entries for mBanCiId on mDate and fills both lists; the loading dialog is
     * dismissed on success and on failure.
     */
    private void loadData() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<NewPaiBanBean>>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
        params.put("orgId", orgId);
        params.put("typeId", mBanCiId);
        params.put("orderBegin", mDate);
        params.put("orderEnd", mDate);
        repository.request("scheduleManager/list", 1, params, NewPaiBanBean.class,
                new ResponseCallback<List<NewPaiBanBean>>() {
                    @Override
                    public void onSuccess(List<NewPaiBanBean> banCis) {
                        mDialog.dismiss();
                        // A null or empty result shows the empty view and leaves both lists empty,
                        // so submit then sends an empty body.
                        if (banCis == null || banCis.size() == 0) {
                            mAdapter.setEmptyView(mEmptyView);
                            mErrorView.setImageResource(R.mipmap.img_nodata);
                            mErrorTips.setText("暂无数据");
                            return;
                        }
                        // In mode 2 every entry is flagged so bindData renders it without editing
                        // handlers.
                        if (mFrom == 2) {
                            for (NewPaiBanBean bean : banCis) {
                                bean.setCheckBanCi(true);
                            }
                        }
                        mData.addAll(banCis);
                        // Clones are added in the same order as mData, so mData2.get(i) is the
                        // untouched copy of mData.get(i) and keeps its loaded id after later
                        // edits.
                        for (NewPaiBanBean bean : banCis) {
                            mData2.add((NewPaiBanBean)bean.clone());
                        }
                        mData2.addAll(banCis);
                        mData2.addAll(banCis);
                        mAdapter.setNewData(banCis);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        mDialog.dismiss();
                        ToastUtils.showShort(errorMsg);
                    }
                }, type, _mActivity);
    }

    /**
     * Preselects the option whose name equals the row's current shift name; with no match it
     * starts at 0, and with duplicate names the last match is used. For example, options A, B, C
     * with current B give index 1.
     */
    private void showSelectScheduleDialog(List<String> banCis, final int position, final String banCiName) {
        int curPos = 0;
        for (int i = 0; i < banCis.size(); i++) {
            if (banCis.get(i).equals(banCiName))
                curPos = i;
        }

        UserOptionsDialog dialog = new UserOptionsDialog(banCis, "选择班次", _mActivity, curPos);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String groupName) {
                // The position was captured when the row was clicked, so the result goes to that
                // entry even if the dialog stays open for a while.
                NewPaiBanBean newPaiBanBean = mData.get(position);
                NewPaiBanBean.ShiftListBean shitfBean =
                        newPaiBanBean.getShiftList().get(0);
                shitfBean.setShiftName(groupName);
                // The first cached option with the picked name gives the shift id; if none
                // matches, the name changes but the previous id stays.
                for (SelectBanCiBean mBanCiBean : mBanCiBeanData) {
                    if (groupName.equals(mBanCiBean.getShiftName())) {
                        shitfBean.setId(mBanCiBean.getId());
                        break;
                    }
                }
                mAdapter.notifyItemChanged(position);
            }
        });
    }

}
