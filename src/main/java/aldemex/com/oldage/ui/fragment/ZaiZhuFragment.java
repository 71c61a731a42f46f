/*
 * Shows a paged list of an organization's residents from "org/member/list", filtered by check-in
 * sort order, service level, resident status and an optional name search. Becoming visible, a
 * type-9 JumpEvent, a popup selection or any search edit resets the page counter and reloads page
 * 1, while the adapter's load-more callback appends the next page. Service levels are fetched from
 * "serviceGrade/list" each time their tab is tapped, and the popup is built from that reply, which
 * also maps level names to ids. Item buttons open archive, registration or leave screens through
 * the parent MainFragment, and EventBus registration spans onCreateView to onDestroy.
 */
package aldemex.com.oldage.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ZaiZhuListAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.entity.ServiceLevelBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.CustomPopupWindowContent;

public class ZaiZhuFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Records list the adapter is first built over; every reset clears it before page 1 is
     * requested again.
     */
    private List<SelectOlderBean.RecordsBean> mData = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private ZaiZhuListAdapter mAdapter;
    /**
     * Next page number to request, starting at 1; only a successful load advances it, so a failed
     * request retries the same page.
     */
    private int mCurrent = 1;
    /**
     * Set by the adapter's load-more callback so the next successful reply is appended, not used
     * as a replacement.
     */
    private boolean isLoadMore = false;
    private TextView mTime;
    private TextView mStatus;
    private TextView mCare;
    private AutoRelativeLayout mTimeContainer, mStatusContainer, mCareContainer;
    private int mMemberStatus = 0;//入住状态 0全部 1在住 301请假 302离开
    private ImageView mIconTime, mIconStatus, mIconCare;
    private String mSort = "desc";//默认为逆序

    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mSearchInput;
    /**
     * Text from the search box; loadData sends it as "name" only when it is non-null and
     * non-empty. Filter resets leave it unchanged.
     */
    private String mSearchName;
    //设置服务等级
    private String[] mServiceLevelItems;
    private Map<String, Integer> mServiceIdMap = new ArrayMap<>();//封装服务等级名字对应id
    //服务等级id
    private int mNurseLevel = -1;

    /**
     * Registration here pairs with the unregister in onDestroy, so events can arrive whenever the
     * fragment exists, including before the adapter is created.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_zai_zhu, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The adapter is bound to mData and created here, before the first loadData (in
        // onSupportVisible, which follows), because loadData's callback writes to mAdapter.
        mAdapter = new ZaiZhuListAdapter(R.layout.item_zaizhu_list, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new ZaiZhuListAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, int type) {
                handleClickEvent(position, type);
            }
        });
    }

    /**
     * The type comes from the adapter's row buttons: 0 opens the archive by member id, 1 and 2
     * pass the whole record as "info" with from=3, and other values do nothing. The cast requires
     * the parent fragment to be a MainFragment.
     */
    private void handleClickEvent(int position, int type) {
        switch (type) {
            case 0:
                //查看档案
                Bundle bundle = new Bundle();
                bundle.putInt("id", mAdapter.getItem(position).getMemberId());
                ((MainFragment) getParentFragment()).start(PersonalFileFragment.getInstance(bundle));
                break;
            case 1:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", "新增登记");
                bundle1.putInt("from", 3);
                bundle1.putParcelable("info", mAdapter.getItem(position));
                ((MainFragment) getParentFragment()).start(NewZenFragment.getInstance(bundle1));
                break;
            case 2:
                //请假
                Bundle bundle2 = new Bundle();
                bundle2.putInt("from", 3);
                bundle2.putString("title", "新增请假");
                bundle2.putParcelable("info", mAdapter.getItem(position));
                ((MainFragment) getParentFragment()).start(NewQinJiaFragment.getInstance(bundle2));
                break;
        }
    }

    /**
     * Builds the query from the current filter fields and requests page mCurrent; the reply is
     * either appended (load-more) or set as the new list, and then the adapter's load-more state
     * is updated.
     */
    private void loadData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<SelectOlderBean>>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        // Captured so the callback advances from the page actually requested, even if a reset
        // changes mCurrent while the request is in flight.
        final int page = mCurrent;
        params.put("current", page);
        params.put("memberStatus", mMemberStatus);
        params.put("sort", mSort);
        // -1 means no service-level filter, so the key is left out rather than sent.
        if (mNurseLevel != -1) {
            params.put("nurseLevel", mNurseLevel);
        }

        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("name", mSearchName);
        }

        dataSource.request("org/member/list", 1, params, SelectOlderBean.class, new ResponseCallback<SelectOlderBean>() {
            @Override
            public void onSuccess(SelectOlderBean selectOlderBean) {
                mData.addAll(selectOlderBean.getRecords());
                mCurrent = page + 1;
                // The flag tells an appended page from a fresh first page. It is cleared here on
                // success and in onFail when a load-more fails.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(selectOlderBean.getRecords());
                } else {
                    mAdapter.setNewData(selectOlderBean.getRecords());
                }
                // Example: page 2 of 2 succeeds, mCurrent becomes 3, 3 > 2, so load-more is ended
                // for good; on page 1 of 2 it becomes 2 and load-more stays enabled.
                if (mCurrent > selectOlderBean.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
    }

    private void initView(View view) {
        // The generic filter container from the shared layout is hidden; the three header tabs are
        // relabelled for this screen, with the second tab holding service level and the third
        // holding status.
        view.findViewById(R.id.filter_container).setVisibility(View.GONE);
        mTimeContainer = view.findViewById(R.id.time_container);
        mStatusContainer = view.findViewById(R.id.status_container);
        mTime = view.findViewById(R.id.time);
        mTime.setText("入住时间");
        mStatus = view.findViewById(R.id.status);
        mStatus.setText("服务等级");
        mCare = view.findViewById(R.id.care_type);
        mCare.setText("状态");
        mCareContainer = view.findViewById(R.id.care_container);
        mTimeContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mCareContainer.setOnClickListener(this);
        mIconTime = view.findViewById(R.id.icon_time);
        mIconStatus = view.findViewById(R.id.icon_status);
        mIconCare = view.findViewById(R.id.icon_care);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,
                LinearLayoutManager.HORIZONTAL, 30, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));

        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        // afterTextChanged runs on every edit, so each keystroke resets all three filters and
        // their labels and reloads page 1 with the current text; clearing the box drops the name
        // parameter.
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mSearchName = s.toString();
                mCurrent = 1;
                mSort = "desc";
                mMemberStatus = 0;
                mNurseLevel = -1;
                mData.clear();
                mStatus.setText("服务等级");
                mCare.setText("状态");
                mTime.setText("入住时间");
                loadData();
            }
        });
    }

    /**
     * The service-level tab does not open its popup directly: it first requests the level list,
     * and the popup opens only once that request succeeds. The search row swaps the placeholder
     * icon and text for the input and raises the keyboard.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_container:
                //新增请假
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putString("title", "新增请假");
                startForResult(NewQinJiaFragment.getInstance(bundle), 1000);
                break;
            case R.id.back_container:
                pop();
                break;
            case R.id.time_container:
                showPopupWindow(mTimeContainer, false, 0, R.array.time, mIconTime);
                break;
            case R.id.status_container:
                getServiceLevel();
                break;
            case R.id.care_container:
                showPopupWindow(mCareContainer, false, 2, R.array.zZZT, mIconCare);
                break;
            case R.id.rl_search:
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;
        }
    }

    /**
     * Example: records A (id 5) and B (id 7) give items [all-levels label, A, B] and map A→5, B→7.
     * The map is never cleared, so a later fetch overwrites ids by name but keeps names that no
     * longer appear.
     */
    private void getServiceLevel() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<ServiceLevelBean>>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        dataSource.request("serviceGrade/list", 1, params, ServiceLevelBean.class, new ResponseCallback<ServiceLevelBean>() {
            @Override
            public void onSuccess(ServiceLevelBean serviceLevelBean) {
                List<ServiceLevelBean.RecordsBean> records = serviceLevelBean.getRecords();

                int length = records.size();
                mServiceLevelItems = new String[length + 1];
                mServiceLevelItems[0] = "全部服务等级";
                for (int i = 0; i < length; i++) {
                    ServiceLevelBean.RecordsBean recordsBean = records.get(i);
                    String name = recordsBean.getName();
                    mServiceLevelItems[i + 1] = name;
                    mServiceIdMap.put(name, recordsBean.getId());
                }

                // R.array.serviceLevel is passed only to fill the parameter; with type 1,
                // showPopupWindow lists mServiceLevelItems instead.
                showPopupWindow(mStatusContainer, false, 1, R.array.serviceLevel, mIconStatus);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, true, _mActivity, type);

    }

    /**
     * The type selects both the list source (fetched service levels for 1, the string array
     * otherwise) and the handler in changeText. The arrow icon points up while the window is shown
     * and points down again on dismiss. The content's own dismiss callback closes the window, for
     * example after a choice.
     */
    private void showPopupWindow(View target, boolean isFilter, int type, int array, ImageView icon) {
        boolean isFilterNew = (type == 0 || type == 1 || type == 2) ? true : false;
        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.custom_pop_view, null);
        CustomPopupWindowContent popupWindowContent = new CustomPopupWindowContent(contentView, _mActivity, isFilter);
        changeText(popupWindowContent, type);
        //自定义数据
        if (type == 1) {
            //设置服务等级
            popupWindowContent.setListData(Arrays.asList(mServiceLevelItems), type, 1);
        } else {
            //默认数据
            popupWindowContent.setListData(Arrays.asList(ResourceUtil.getStringArray(array)), type, 1);
        }

        // Reset to the down arrow by the window's dismiss listener below, whether the window
        // closes by selection, an outside touch or back.
        icon.setImageResource(R.mipmap.icon_up_sj);

        // 自适应防遮挡逻辑的PopupWindow
        BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // 加了这一行，就可以在外部点击或back键关闭popup了
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow变暗的方式
        popupWindow.setDarkStyle(0);
        // Alpha a0 gives a translucent black overlay for the dim area.
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        // 变暗防遮挡范围
        popupWindow.resetDarkPosition();
        popupWindow.darkBelow(target);
        popupWindow.showAsDropDown(target, 0, 0);
        boolean isFilterNew2 = isFilterNew;
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                icon.setImageResource(R.mipmap.icon_down_sj);
                if (isFilterNew2) {

                }
            }
        });
        popupWindowContent.setOnDismissListener(new CustomPopupWindowContent.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Any choice resets the page and list but keeps the other filters and the search name, unlike
     * a search edit, which resets every filter.
     */
    private void changeText(CustomPopupWindowContent popupWindowContent, int type) {
        popupWindowContent.setOnResultSelectedListener(new CustomPopupWindowContent.OnResultSelectedListener() {
            @Override
            public void onSelected(String text, int position) {
                mCurrent = 1;
                mData.clear();
                switch (type) {
                    case 0:
                        //排序
                        if (position == 0) {
                            //最新
                            mSort = "desc";
                        } else {
                            //最早
                            mSort = "asc";
                        }
                        mTime.setText(text);
                        break;
                    case 1:
                        //护理等级
                        if (position == 0) {
                            //全部
                            mNurseLevel = -1;
                        } else {
                            mNurseLevel = mServiceIdMap.get(text);
                        }
                        mStatus.setText(text);
                        break;
                    case 2:
                        //在住状态
                        if (position == 0) {
                            //全部
                            mMemberStatus = 0;
                        } else if (position == 1) {
                            //在住
                            mMemberStatus = 1;
                        } else if (position == 2) {
                            //请假中
                            mMemberStatus = 301;
                        } else {
                            //已离开
                            mMemberStatus = 302;
                        }
                        mCare.setText(text);
                        break;
                }
                // Runs for every type, including any not handled above, with page reset to 1.
                loadData();
            }
        });
    }

    /**
     * Delivered on the main thread because the handler updates TextViews and the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        // Type 9 resets every filter except the search name and reloads from page 1; a tab not yet
        // shown has no adapter and loads when it is first shown.
        if (event.type == 9 && mAdapter != null) {
            mCurrent = 1;
            mSort = "desc";
            mMemberStatus = 0;
            mNurseLevel = -1;
            mData.clear();
            mStatus.setText("服务等级");
            mCare.setText("状态");
            mTime.setText("入住时间");
            loadData();
        }
    }

    /**
     * Each time the fragment becomes visible, including the first time after onLazyInitView, the
     * filters and labels return to their defaults and page 1 reloads; the search name and the
     * search box text are kept.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        mCurrent = 1;
        mSort = "desc";
        mMemberStatus = 0;
        mNurseLevel = -1;
        mData.clear();
        mStatus.setText("服务等级");
        mCare.setText("状态");
        mTime.setText("入住时间");
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView so the bus holds no reference to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
