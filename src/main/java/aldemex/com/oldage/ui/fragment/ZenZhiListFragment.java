/*
 * Shows a paged, filterable list of value-added service registrations for the organisation stored
 * under "orgId". loadData builds the query from the shared state mCurrent, mSort, mSearchName and
 * mStatusPosition, and its callback either replaces or appends adapter data depending on
 * isLoadMore, then advances mCurrent. Every filter change, search edit, OK result from the add or
 * detail screens, and EventBus event of type 3 resets to page 1 and reloads. The fragment
 * registers with EventBus in onCreateView and unregisters in onDestroy, and the adapter exists
 * only after the enter animation ends.
 */
package aldemex.com.oldage.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ZenZhiListAdapter;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.ZenZhiListBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.CustomPopupWindowContent;

public class ZenZhiListFragment extends SwipeBackFragment implements View.OnClickListener{

    private AutoRelativeLayout mTimeContainer;
    private AutoRelativeLayout mStatusContainer;
    private AutoRelativeLayout mCareContainer;

    private TextView mTime;
    private TextView mStatus;
    private TextView mCare;

    private ImageView mIconTime;
    private ImageView mIconStatus;
    private ImageView mIconCare;

    private RecyclerView mRecyclerView;
    private ZenZhiListAdapter mAdapter;

    /**
     * Next page to request, starting at 1; advanced only by a successful response.
     */
    private int mCurrent = 1;
    /**
     * Set by the adapter's load-more callback so the next response is appended rather than
     * replacing the list.
     */
    private boolean isLoadMore = false;
    private List<ZenZhiListBean.RecordsBean> mData = new ArrayList<>();
    private String mSort = "desc";
    /**
     * Payment-status filter sent as "payStatus"; -1 means no filter, and the parameter is then
     * left out.
     */
    private int mStatusPosition = -1; // 状态

    private String mSearchName;

    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mSearchInput;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; events of type 3 trigger a reload.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_zen_zhi, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // 隐藏筛选栏
        view.findViewById(R.id.filter_container).setVisibility(View.GONE);

        mTimeContainer = view.findViewById(R.id.time_container);
        mStatusContainer = view.findViewById(R.id.status_container);
        // The residence-status filter is hidden, though its click handler stays wired.
        mStatusContainer.setVisibility(View.GONE); // 隐藏在住状态
        mTime = view.findViewById(R.id.time);
        mStatus = view.findViewById(R.id.status);
        mStatus.setText("在住状态");
        mCare = view.findViewById(R.id.care_type);
        // The care-type header is reused as the payment-status filter.
        mCare.setText("支付状态");
        mCareContainer = view.findViewById(R.id.care_container);

        mTimeContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mCareContainer.setOnClickListener(this);

        mIconTime = view.findViewById(R.id.icon_time);
        mIconStatus = view.findViewById(R.id.icon_status);
        mIconCare = view.findViewById(R.id.icon_care);

        mRecyclerView = view.findViewById(R.id.recyclerView);

        view.findViewById(R.id.add_container).setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);

        view.findViewById(R.id.rl_search).setOnClickListener(this);
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including one that clears the field, resets paging, the payment
                // filter and the sort to descending, then requests page 1 with the new name.
                mSearchName = editable.toString();
                mCurrent = 1;
                mStatusPosition = -1;
                mSort = "desc";
                mData.clear();
                loadData();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // The list and adapter are set up only once the enter animation has finished, and the
        // first load starts here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,
                LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),
                0, 0));

        mAdapter = new ZenZhiListAdapter(R.layout.item_zenzhi_list, mData);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setLoadMoreView(new CustomLoadMoreView());

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks the request as a page append; the flag is cleared in either callback.
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the registration id and member id that the detail screen reads in
                // onAttach; request code 2000 routes its result to onFragmentResult.
                bundle.putInt("id", mAdapter.getItem(position).getId());
                bundle.putInt("memberId", mAdapter.getItem(position).getMemberId());
                ZenZhiListFragment.this.startForResult(ZenZhiDetailFragment.getInstance(bundle), 2000);
            }
        });

        loadData();
    }

    private void loadData() {
        // 1. 获取 DataSource
        DataSource dataSource = new DataRepository();

        // 2. 组装参数
        Type type = new TypeToken<BaseModel<ZenZhiListBean>>() {}.getType();

        Map<String, Object> params = new WeakHashMap<>();
        SPUtils spUtils = SPUtils.getInstance("yl_cache");
        params.put("orgId", spUtils.getString("orgId"));
        // The requested page is captured so the callback advances from the page actually sent,
        // even if mCurrent changes meanwhile.
        final int page = mCurrent;
        params.put("current", page);
        params.put("sort", mSort);

        // Search and payment filters are added only when set, so a blank name or -1 sends no
        // filter.
        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("memberName", mSearchName);
        }

        if (mStatusPosition != -1) { // 支付状态
            params.put("payStatus", mStatusPosition);
        }

        // 3. 发送请求
        dataSource.request("serviceIncrementRegister/list", 1, params, ZenZhiListBean.class,
                new ResponseCallback<ZenZhiListBean>() {
            @Override
            public void onSuccess(ZenZhiListBean data) {
                // mData also accumulates every page of records.
                mData.addAll(data.getRecords());
                mCurrent = page + 1;

                // The first page replaces the adapter contents; later pages are appended.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(data.getRecords());
                } else {
                    mAdapter.setNewData(data.getRecords());
                }

                // Example: with 3 pages, loading page 3 sets mCurrent to 4, which is greater than
                // 3, so load-more ends; after page 2, mCurrent is 3 and more can load. A response
                // reporting 0 pages ends after the first load.
                if (mCurrent > data.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
                // Only a failed append is reported to the adapter; a failed first page shows just
                // the message.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
    }

    /**
     * The flag picks the filter (0 sort, 1 residence status, 2 payment status) and is passed to
     * both the selection handler and the list content.
     */
    private void showPopupWindow(View anchorView, int flag, int arrayRes, ImageView imageView) {
        boolean isUp = flag == 0 || flag == 1 || flag == 2 ? true : false;
        View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.custom_pop_view, null);
        CustomPopupWindowContent customPopupWindowContent = new CustomPopupWindowContent(contentView, _mActivity, false);
        // 处理点击事件
        changeText(customPopupWindowContent, flag);
        // The selection listener is set before the data so a choice is handled with this flag.
        customPopupWindowContent.setListData(
                Arrays.asList(ResourceUtil.getStringArray(arrayRes)), flag, 1);

        // The arrow points up while the popup is open and is switched back by the dismiss listener
        // below.
        imageView.setImageResource(R.mipmap.icon_up_sj);

        BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setDarkStyle(0);
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        popupWindow.darkBelow(anchorView);
        popupWindow.showAsDropDown(anchorView, 0,
                0);

        popupWindow.setOnDismissListener(() -> {
            imageView.setImageResource(R.mipmap.icon_down_sj);
        });

        // Choosing an item in the content closes the popup, which in turn restores the arrow.
        customPopupWindowContent.setOnDismissListener(() -> {
            popupWindow.dismiss();
        });
}

    /*
     * 监听 popupWindow 内容的变化
     */
    private void changeText(CustomPopupWindowContent contentView, int flag) {
        contentView.setOnResultSelectedListener(new CustomPopupWindowContent.OnResultSelectedListener() {
            @Override
            public void onSelected(String str, int position) {
                // Any selection restarts paging from page 1 before the filter is applied.
                mCurrent = 1;
                mData.clear();

                switch (flag) {
                    case 0: // 当前时间
                        // The first sort option means descending and every other option ascending.
                        if (position == 0) {
                            mSort = "desc";
                        } else {
                            mSort = "asc";
                        }

                        mTime.setText(str);
                        break;

                    // The residence-status choice only changes its label and adds nothing to the
                    // query.
                    case 1:
                        mStatus.setText(str);
                        break;

                    case 2: // 支付状态
                        // The first payment option clears the filter; any other position is sent
                        // as "payStatus", so position 2 sends payStatus=2.
                        if (position == 0) {
                            mStatusPosition = -1;
                        } else {
                            mStatusPosition = position;
                        }

                        mCare.setText(str);
                        break;

                    default:
                        break;
                }

                loadData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_container: // 新增
                Bundle bundle = new Bundle();
                bundle.putString("title", "新增登记");
                // Request code 1000; a RESULT_OK from the add screen reloads the list.
                startForResult(NewZenFragment.getInstance(bundle), 1000);
                break;

            case R.id.back_container:
                pop();
                break;

            case R.id.time_container: // 当前时间图标点击
                showPopupWindow(mTimeContainer, 0, R.array.time, mIconTime);
                break;

            case R.id.status_container: // 在住状态
                showPopupWindow(mStatusContainer, 1, R.array.zaiZhuStatus, mIconStatus);
                break;

            case R.id.care_container: // 支付状态
                showPopupWindow(mCareContainer, 2, R.array.payStatus, mIconCare);
                break;

            // Swaps the search hint for the input field and opens the keyboard; the watcher on the
            // field does the searching.
            case R.id.rl_search://搜索老人
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;

            default:
                break;
        }
    }

    /*
     * 接收结果
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The request code is not checked, so an OK from either the add or the detail screen
        // reloads page 1 with the current filters.
        if (resultCode == RESULT_OK) {
            mCurrent = 1;
            mData.clear();
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean latestEventBean) {
        // Runs on the main thread; only type 3 events reset paging and reload.
        if (latestEventBean.type == 3) {
            mCurrent = 1;
            mData.clear();
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView so the destroyed fragment stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
