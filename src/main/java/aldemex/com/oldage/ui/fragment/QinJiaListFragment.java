/*
 * A screen that shows a paged list of records fetched from the "leaveManager/list" endpoint, with
 * filters for sort order, status and reason, plus a name search. Views and click handlers are
 * bound in initView, but the adapter and the first request wait until the enter animation ends.
 * Every reload goes through loadData. It reads the shared filter fields (mSort, mStatusPosition,
 * mReason, mSearchName) and the page counter mCurrent, then appends or replaces the adapter's
 * rows. Filter picks, search edits, a successful child-screen result and a type-1 EventBus event
 * all reset the page to 1, clear mData and call loadData again.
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
import android.view.WindowManager;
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
import aldemex.com.oldage.adapter.QinJiaListAdapter;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.QinJiaListBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.CustomPopupWindowContent;

/**
 * One onClick handles the six clickable views registered in initView by switching on the view id.
 */
public class QinJiaListFragment extends SwipeBackFragment implements View.OnClickListener{
    private AutoRelativeLayout mTimeContainer;
    private AutoRelativeLayout mStatusContainer;
    private AutoRelativeLayout mCareContainer;
    private RecyclerView mRecyclerView;
    private QinJiaListAdapter mAdapter;
    /**
     * This list is passed to the adapter's constructor. It is cleared on every reset and grows
     * with each applied page.
     */
    private List<QinJiaListBean.RecordsBean> mData = new ArrayList<>();
    /**
     * Holds the 1-based number of the next page to request. It goes up by one after each success
     * that is not dropped as stale.
     */
    private int mCurrent = 1;
    /**
     * Only the load-more listener sets this. loadData reads it and clears it before sending, so
     * later reloads don't inherit it.
     */
    private boolean isLoadMore = false;
    /**
     * Number of the latest request sent. Responses from older requests are ignored.
     */
    private int mRequestSeq = 0;
    /**
     * A value of 2 goes with the first option of the time popup (position 0); any other option
     * gives 1. Search edits restore 2.
     */
    private int mSort = 2;
    private TextView mTime;
    private TextView mStatus;
    private TextView mCare;
    /**
     * A value of -1 means no "status" parameter is sent. Otherwise it holds the mapped value from
     * changeText's status case.
     */
    private int mStatusPosition = -1;
    /**
     * A value of -1 means no "reasonCode" parameter is sent. Otherwise it holds the mapped value
     * from changeText's reason case.
     */
    private int mReason = -1;

    private ImageView mIconTime;
    private ImageView mIconStatus;
    private ImageView mIconCare;
    private ImageView mSearchIcon;
    private TextView mSearchText;

    private EditText mSearchInput;
    /**
     * Stays null until the user types. A null or empty value leaves "name" out of the request.
     */
    private String mSearchName;


    public QinJiaListFragment() {
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is needed for onEvent to receive events; onDestroy undoes it.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_qing_jia, container, false);

        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {

        // The filter bar is hidden, yet the time, status and care containers inside the layout
        // still get click listeners below.
        view.findViewById(R.id.filter_container).setVisibility(View.GONE);

        mTimeContainer = view.findViewById(R.id.time_container);
        mStatusContainer = view.findViewById(R.id.status_container);
        mTime = view.findViewById(R.id.time);
        mStatus = view.findViewById(R.id.status);
        // These starting labels match the default -1 filters, which send no status or reason
        // parameter.
        mStatus.setText("全部状态");
        mCare = view.findViewById(R.id.care_type);
        mCare.setText("全部事由");
        mCareContainer = view.findViewById(R.id.care_container);
        mTimeContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mCareContainer.setOnClickListener(this);
        mIconTime = view.findViewById(R.id.icon_time);
        mIconStatus = view.findViewById(R.id.icon_status);
        mIconCare = view.findViewById(R.id.icon_care);

        view.findViewById(R.id.add_container).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);


        mRecyclerView = view.findViewById(R.id.recycler_view);

        view.findViewById(R.id.back_container).setOnClickListener(this);
        
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each text change resets all filters to their defaults and reloads page 1. Typing
                // two characters therefore sends two requests, and if the first reply arrives
                // after the second request was sent, the sequence check in loadData drops it.
                mSearchName = s.toString();
                mCurrent = 1;
                mStatusPosition = -1;
                mReason = -1;
                mSort = 2;
                mData.clear();
                mStatus.setText("全部状态");
                mCare.setText("全部事由");
                mTime.setText("时间倒序");
                loadData();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Setting up the list here means the first request starts only after the transition
        // finishes.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));

        mAdapter = new QinJiaListAdapter(R.layout.item_qj_list, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Fires when the user scrolls to the end of the list. It marks the next loadData call as
        // an append rather than a replacement.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The tapped row is read from the adapter, which holds the rows on screen.
                bundle.putInt("id", mAdapter.getItem(position).getId());
                bundle.putInt("memberId", mAdapter.getItem(position).getMemberId());
                // The detail screen receives the row's "id" and "memberId" through the bundle.
                start(QinJiaDetailFragment.getInstance(bundle));
            }
        });

        // The first load runs with the defaults: page 1, sort 2, and no name, status or reason.
        loadData();
    }

    private void loadData() {
        // Each call takes a new number. If a filter change sends request 4 while request 3 is
        // still pending, request 3's reply no longer matches and is ignored.
        final int seq = ++mRequestSeq;
        // The flag is copied into a final local so the callback still knows which kind of request
        // it answers after the field is cleared.
        final boolean loadMore = isLoadMore;
        isLoadMore = false;
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<QinJiaListBean>>() {
        }.getType();

        Map<String, Object> param = new WeakHashMap<>();
        // The organisation id is read from the "yl_cache" SPUtils store on every request.
        param.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        param.put("current", mCurrent);
        param.put("sort", mSort);
        if (!TextUtils.isEmpty(mSearchName)) {
            param.put("name", mSearchName);
        }

        // Status and reason are sent only when a non-default option has been chosen.
        if (mStatusPosition != -1) {
            param.put("status", mStatusPosition);
        }
        if (mReason != -1) {
            param.put("reasonCode", mReason);
        }

        dataSource.request("leaveManager/list", 1, param, QinJiaListBean.class, new ResponseCallback<QinJiaListBean>() {
            @Override
            public void onSuccess(QinJiaListBean entity) {
                // Dropping stale replies keeps an older page or an older filter's rows from being
                // merged into a newer list.
                if (seq != mRequestSeq) {
                    return;
                }
                mData.addAll(entity.getRecords());
                // Moving the counter here means a failed or dropped request retries the same page
                // next time.
                mCurrent++;
                // The load-more flag captured when the request was sent separates appending a page
                // from replacing the list. isLoadMore itself is cleared when the request is sent.
                if (loadMore) {
                    mAdapter.addData(entity.getRecords());
                } else {
                    mAdapter.setNewData(entity.getRecords());
                }
                // With pages = 3, the reply for page 3 raises mCurrent to 4. Since 4 > 3,
                // load-more is ended; after pages 1 and 2 it only completes.
                if (mCurrent > entity.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
                // The toast always shows. The adapter's load-more footer is switched to its failed
                // state only when this was an append request that is still the latest.
                if (loadMore && seq == mRequestSeq) {
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_container:
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putString("title", "新增请假");
                // Request code 1000 is passed, but onFragmentResult reloads on any RESULT_OK
                // without checking the code.
                startForResult(NewQinJiaFragment.getInstance(bundle), 1000);
                break;
            case R.id.back_container:
                pop();
                break;
            case R.id.status_container:
                // The type argument picks the branch in changeText: 0 sets sort, 1 sets status, 2
                // sets reason.
                showPopupWindow(mStatusContainer, false, 1, R.array.all_status, mIconStatus);
                break;
            case R.id.time_container:
                showPopupWindow(mTimeContainer, false, 0, R.array.time, mIconTime);
                break;
            case R.id.care_container:
                showPopupWindow(mCareContainer, false, 2, R.array.reason, mIconCare);
                break;
            case R.id.rl_search:
                // The hint icon and text are swapped for the input, which then gets focus and the
                // soft keyboard. Typing drives the reloads through the TextWatcher.
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;
        }
    }

    /**
     * 展示popup
     *
     * @param anchorView    anchor
     * @param closable      是否可关闭
     * @param type          类型
     * @param resource      资源
     * @param anchorImgView anchor image
     */
    private void showPopupWindow(View anchorView, boolean closable, final int type, int resource, final ImageView anchorImgView) {
        //是否显示 -- 下拉icon
        final boolean isShowAnchorImage = type == 0 || type == 1 || type == 2;
        //自定义布局
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.custom_pop_view, null);
        CustomPopupWindowContent content = new CustomPopupWindowContent(view, _mActivity, closable);
        // The selection listener is attached before the list data is set, so any pick in this
        // popup goes through changeText for this type.
        changeText(content, type);
        content.setListData(Arrays.asList(ResourceUtil.getStringArray(resource)), type, 1);

        // The anchor arrow flips up as soon as the popup opens. The dismiss listener below turns
        // it back down.
        anchorImgView.setImageResource(R.mipmap.icon_up_sj);

        final BackgroundDarkPopupWindow pop = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setDarkStyle(0);
        pop.setDarkColor(Color.parseColor("#a0000000"));
        pop.resetDarkPosition();
        pop.darkBelow(anchorView);
        // The popup is shown directly below its anchor, with the window width filling the parent.
        pop.showAsDropDown(anchorView, 0, 0);

        //下拉图标
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // All three callers pass type 0, 1 or 2, so in practice the arrow is always
                // restored.
                if (isShowAnchorImage) {
                    anchorImgView.setImageResource(R.mipmap.icon_down_sj);
                }
            }
        });

        content.setOnDismissListener(new CustomPopupWindowContent.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A dismiss request from the content closes the window, which also fires the
                // window's own dismiss listener and resets the arrow.
                pop.dismiss();
            }
        });
    }


    /**
     * Every selection resets the page to 1 and clears mData before the chosen filter is applied
     * and loadData runs.
     */
    private void changeText(CustomPopupWindowContent content, final int type) {
        content.setOnResultSelectedListener(new CustomPopupWindowContent.OnResultSelectedListener() {
            @Override
            public void onSelected(String str, final int position) {
                mCurrent = 1;
                mData.clear();
                switch (type) {
                    case 0:
                        // Position 0 gives sort 2 and any other position gives sort 1. For
                        // example, picking the second entry sends sort=1.
                        if (position == 0) {
                            mSort = 2;
                        } else {
                            mSort = 1;
                        }
                        mTime.setText(str);
                        break;
                    case 1:
                        // Position 0 clears the filter, position 4 sends status 0, and any other
                        // position is sent as-is. For example, position 2 sends status=2.
                        if (position == 0) {
                            mStatusPosition = -1;
                        } else if (position == 4) {
                            mStatusPosition = 0;
                        } else {
                            mStatusPosition = position;

                        }
                        mStatus.setText(str);
                        break;
                    case 2:
                        // Position 0 clears the filter, position 8 sends reasonCode 99, and any
                        // other position is sent as-is. For example, position 3 sends
                        // reasonCode=3.
                        if (position == 0) {
                            mReason = -1;
                        } else if (position == 8) {
                            mReason = 99;
                        } else {
                            mReason = position;
                        }
                        mCare.setText(str);
                        break;
                }
                loadData();
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A successful child screen, such as the add form opened with code 1000, causes a full
        // reload from page 1.
        if (resultCode == RESULT_OK) {
            mData.clear();
            mCurrent = 1;
            loadData();
        }
    }


    /**
     * Events are delivered on the main thread, so the list can be reset here directly. Only type 1
     * triggers a reload; other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean evnetBus) {
        switch (evnetBus.type) {
            case 1:
                mData.clear();
                mCurrent = 1;
                loadData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreateView, so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
