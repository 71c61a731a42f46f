/*
 * Shows a paged list of reservations that can be narrowed by sort order, reservation status, care
 * type and a date range. After the enter animation a BookPresenter is created with this view, and
 * setPresenter asks for the first page. Every later request goes through multiFilter, which turns
 * the current filter fields and page number into request parameters. getSuccess either builds a
 * new adapter, when mAdapter has been reset to null, or appends a page, and getFailure rolls back
 * a failed page. Popup selections and any custom date range are written to the "yl_cache"
 * preferences, and onDestroy deletes those keys.
 */
package aldemex.com.oldage.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.App;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.YuDingAdapter;
import aldemex.com.oldage.event.NewBookEvent;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.presenter.book.BookContract;
import aldemex.com.oldage.presenter.book.BookPresenter;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.CustomPopupWindowContent;

/**
 * 预定列表
 */

public class BookFragment extends SwipeBackFragment implements
        BookContract.View, View.OnClickListener {

    /**
     * 1-based page number sent as "current": reset to 1 whenever a filter changes or a
     * new-reservation event arrives, raised by loadMore and lowered again by getFailure.
     */
    private int current = 1;
    /**
     * Null means the next successful response starts a new list with a new adapter; filter
     * selections and events set it back to null to force that.
     */
    private YuDingAdapter mAdapter = null;
    private TextView mStatus, mTime, mCare, mSearchText;
    private RecyclerView mRecyclerView;
    private AutoRelativeLayout mStatusContainer, mCareContainer, mTimeContainer, mFilterContainer;
    private BookContract.Presenter mPresenter;
    private ImageView mIconTime, mIconStatus, mIconCare, mIconFilter, mErrorView;
    private View mEmptyView;
    /**
     * A value of -1 in mReverseType or mCareType means no filter, so multiFilter leaves that
     * parameter out. oldPosition is the filter popup's selected position, read from the cache when
     * that popup opens.
     */
    private int showType = -1, mReverseType = -1, mCareType = -1, oldPosition;
    private TextView mErrorTips;
    /**
     * sort is "DESC" or "ASC" once setPresenter has run; the two dates are "yyyy-MM-dd" strings,
     * or empty or null when no date range applies.
     */
    private String sort = null, mStartDate, mEndDate;
    /**
     * Set once the date-range query button has been used; while it is set, closing the filter
     * popup no longer writes oldPosition back to the cache.
     */
    private boolean isPressed;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Paired with the unregister in onDestroy; without this registration onNewBookEvent would
        // never be called.
        EventBus.getDefault().register(this);
        mRecyclerView = view.findViewById(R.id.book_list_recycler_view);
        mTimeContainer = view.findViewById(R.id.time_container);
        mStatusContainer = view.findViewById(R.id.status_container);
        mCareContainer = view.findViewById(R.id.care_container);
        mFilterContainer = view.findViewById(R.id.filter_container);
        //新增预订
        view.findViewById(R.id.add_container).setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);

        mTime = view.findViewById(R.id.time);
        mStatus = view.findViewById(R.id.status);
        mCare = view.findViewById(R.id.care_type);

        mTimeContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mCareContainer.setOnClickListener(this);
        mFilterContainer.setOnClickListener(this);

        mIconFilter = view.findViewById(R.id.icon_filter);
        mSearchText = view.findViewById(R.id.search_text);
        mIconTime = view.findViewById(R.id.icon_time);
        mIconStatus = view.findViewById(R.id.icon_status);
        mIconCare = view.findViewById(R.id.icon_care);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);
    }

    @Override
    public void setPresenter(BookContract.Presenter presenter) {
        // The first request hard-codes descending order and sets the sort field to match, so later
        // multiFilter calls keep that order until the time popup changes it; no page number is
        // sent here.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("sort", "DESC");
        sort = "DESC";
        presenter.getBookList(params, _mActivity);
        // Stored only after the first request is issued; multiFilter reads this field, so no
        // filter or load-more request can be made before setPresenter has run.
        this.mPresenter = presenter;
    }

    @Override
    public void getSuccess(final RuTuiZhuBean.ReservationBean data) {
        // A null adapter means this response is page 1 of a new query: null records show the
        // no-data view and return before any load-more handling, otherwise a new adapter replaces
        // the list.
        if (mAdapter == null) {
            if (data.getRecords() == null) {
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("暂无数据");
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mAdapter = new YuDingAdapter(R.layout.item_yu_ding,
                    data.getRecords());
            //加载更多
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            //预订状态
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The id is read from the records list of the response that created the
                    // adapter, at the clicked position; the other arguments are passed through as
                    // they stand.
                    WebViewBean webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/reserveDetail"
                            , data.getRecords().get(position).getId(), 100013, "", "");
                    start(WebViewFragment.newInstance(webViewBean));
                }
            });
        } else {
            // Later pages are appended, and a page with null records adds nothing.
            if (data.getRecords() != null) {
                mAdapter.addData(data.getRecords());
            }
        }

        // On the last page the footer is ended, and hidden when the page is short: with a page
        // size of 10 and 4 records on the last page, loadMoreEnd(true) hides the footer, while a
        // full 10 keeps an end-of-list footer. Any other page just completes the load so that
        // scrolling can request the next one.
        if (current == data.getPages()) {
            if (data.getRecords() != null) {
                mAdapter.loadMoreEnd(data.getRecords().size() < data.getSize());
            }
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Asks for the next page with the same filters; if that page fails, getFailure steps current
     * back.
     */
    private void loadMore() {
        current++;
        multiFilter();
    }

    @Override
    public void getFailure(int code, String message) {
        // A failed load-more keeps the page number and lets the footer offer a retry.
        if (mAdapter != null && current > 1) {
            // For example, if page 3 fails, current returns to 2, so the retry asks for page 3
            // again.
            current--;
            mAdapter.loadMoreFail();
        }
        // 1002 on a first page shows the empty view instead of a toast.
        if (code == 1002 && mAdapter == null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShort(message);
        }
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The list gets its layout manager and divider before the presenter is created.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,
                LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        new BookPresenter(this);
    }

    boolean isEvent;


    private void showPopupWindow(final View parent, boolean isFilter, final int type, int array, final ImageView icon) {
        // Types 0 to 2 are the time, status and care drop-downs; type 3 is the filter popup, which
        // uses different icons and writes its position back to the cache when closed.
        final boolean expanded = (type == 0 || type == 1 || type == 2) ? true : false;
        View view = LayoutInflater.from(_mActivity).inflate(R.layout.custom_pop_view, null);
        CustomPopupWindowContent content = new CustomPopupWindowContent(view, _mActivity, isFilter);
        // The selection listener is attached before the list data is loaded into the content.
        changeText(content, type);//设置点击item监听，赋予实际功能
        // 设置数据
        content.setListData(Arrays.asList(ResourceUtil.getStringArray(array)), type, 1);
        //筛选修改图片
        icon.setImageResource(expanded ? R.mipmap.icon_up_sj : R.mipmap.icon_filter_pre);
        final BackgroundDarkPopupWindow pop = new BackgroundDarkPopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置可以获得焦点
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setDarkStyle(0);
        //设置背景阴影颜色
        pop.setDarkColor(Color.parseColor("#a0000000"));
        //重置阴影背景的位置
        pop.resetDarkPosition();
        // The dark overlay is placed below the anchor, and the popup drops down directly under it
        // with no offset.
        pop.darkBelow(parent);
        pop.showAsDropDown(parent, 0, 0);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing restores the collapsed icon that matches this kind of popup.
                icon.setImageResource(expanded ? R.mipmap.icon_down_sj : R.mipmap.icon_filter);
                // For the filter popup, unless the query button was used, the cache gets back
                // oldPosition: the position read when the popup opened, or the one just chosen,
                // since changeText stores the chosen position in both places.
                if (!expanded && !isPressed) {
                    SPUtils.getInstance("yl_cache")
                            .put("downFilterCheck", oldPosition);
                }
            }
        });
        content.setOnDismissListener(new CustomPopupWindowContent.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When the content asks to close, the window itself is dismissed, which also runs
                // the dismiss listener above.
                pop.dismiss();
            }
        });

        content.setOnQueryBtnPressedListener(new CustomPopupWindowContent.onQueryBtnPressedListener() {
            @Override
            public void onPressed(String startTime, String endTime) {
                // A custom range is cached and replaces any preset dates, paging restarts, and the
                // response rebuilds the list from page 1.
                SPUtils.getInstance("yl_cache")
                        .put("curTime", startTime);
                SPUtils.getInstance("yl_cache")
                        .put("curEndTime", endTime);
                mStartDate = startTime;
                mEndDate = endTime;
                current = 1;
                mAdapter = null;
                showType = 3;
                isPressed = true;
                multiFilter();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.add_container:
                // Only whether the permission map has a value for "newReser" is checked; what that
                // value is does not matter.
                if (App.getInstance().getmPermissionMap().get("newReser") != null) {
                    WebViewBean webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/reserver",
                            -1, -1, "新增预订", "下一步");
                    start(WebViewFragment.newInstance(webViewBean));
                } else {
                    ToastUtils.showShort("您当前账号暂无新增预订功能权限");
                }
                break;
            case R.id.rl_search:
                // Search opens with the trimmed text currently shown in the search field.
                start(SearchFragment2.newInstance(1, mSearchText.getText().toString().trim()));
                break;
            case R.id.time_container: //时间
                showPopupWindow(mTimeContainer, false, 0, R.array.time, mIconTime);
                break;
            case R.id.status_container://预定状态
                showPopupWindow(mStatusContainer, false, 1, R.array.status, mIconStatus);
                break;
            case R.id.care_container://护理状态
                showPopupWindow(mCareContainer, false, 2, R.array.care, mIconCare);
                break;
            case R.id.filter_container://筛选
                // The saved filter position is read before the popup opens so that its dismiss
                // listener can write it back.
                oldPosition = SPUtils.getInstance("yl_cache")
                        .getInt("downFilterCheck");
                showPopupWindow(mFilterContainer, true, 3, R.array.filter, mIconFilter);
                break;
        }
    }

    private void changeText(CustomPopupWindowContent content, final int type) {
        content.setOnResultSelectedListener(new CustomPopupWindowContent.OnResultSelectedListener() {
            @Override
            public void onSelected(String text, int position) {
                // Every selection restarts paging and drops the adapter, so the response rebuilds
                // the list instead of appending to it.
                current = 1;
                mAdapter = null;
                switch (type) {
                    case 0://时间
                        mTime.setText(text);
                        // Position 0 of the time list means descending order; any other position
                        // sorts ascending.
                        sort = position == 0 ? "DESC" : "ASC";
                        showType = 0;
                        SPUtils.getInstance("yl_cache")
                                .put("downTimeCheck", position);
                        break;
                    case 1://预定状态
                        mStatus.setText(text);
                        showType = 1;
                        // List positions map to status codes: 0 clears the filter, 1 sends 2, 2
                        // sends 1, and any higher position sends 3.
                        if (position == 0) {
                            mReverseType = -1;
                        } else if (position == 1) {//待确认
                            mReverseType = 2;
                        } else if (position == 2) {//已预定
                            mReverseType = 1;
                        } else {
                            //已作废
                            mReverseType = 3;
                        }
                        SPUtils.getInstance("yl_cache")
                                .put("downStatusCheck", position);
                        break;
                    case 2://护理
                        mCare.setText(text);
                        showType = 2;
                        // Position 0 clears the care filter, saves its position and leaves the
                        // switch early.
                        if (position == 0) {
                            mCareType = -1;
                            SPUtils.getInstance("yl_cache")
                                    .put("downCareCheck", position);
                            break;
                        } else if (position == 1) {
                            // Positions 1 and 2 send their own numbers, and any position above 2
                            // sends 3.
                            mCareType = 1;
                        } else if (position == 2) {
                            mCareType = 2;
                        } else {
                            mCareType = 3;
                        }
                        SPUtils.getInstance("yl_cache")
                                .put("downCareCheck", position);
                        break;
                    case 3://筛选
                        showType = 3;
                        Date date = TimeUtils.getNowDate();
                        // The end date defaults to today: position 0 then clears both dates, and
                        // any position above 2 keeps the earlier start date with today as the end.
                        mEndDate = ResourceUtil.getTime(date, "yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        Date da = new Date();
                        calendar.setTime(da);//设置时间为当前时间
                        if (position == 0) {//全部
                            mStartDate = "";
                            mEndDate = "";
                        }else if (position == 1) {//最近一周
                            // Going back six days gives a seven-day range that counts today.
                            calendar.add(Calendar.DAY_OF_MONTH, -6);//当前时间减去一周，即为一周前的时间
                            Date date1 = calendar.getTime();
                            mStartDate = ResourceUtil.getTime(date1, "yyyy-MM-dd");
                        } else if (position == 2) {//最近一个月
                            // Going back thirty days gives a range of 31 calendar days counting
                            // today.
                            calendar.add(Calendar.DAY_OF_MONTH, -30);//当前时间减去一个月，即一个月前的时间
                            Date date2 = calendar.getTime();
                            mStartDate = ResourceUtil.getTime(date2, "yyyy-MM-dd");
                        }
                        SPUtils.getInstance("yl_cache")
                                .put("downFilterCheck", position);
                        oldPosition = SPUtils.getInstance("yl_cache")
                                .getInt("downFilterCheck");
                        // A preset range replaces any custom range, so the cached custom dates are
                        // removed.
                        SPUtils.getInstance("yl_cache")
                                .remove("curTime");
                        SPUtils.getInstance("yl_cache")
                                .remove("curEndTime");
                        break;
                }
                // Runs for every popup type after its fields are set, so the request carries all
                // active filters together.
                multiFilter();
            }
        });
    }

    // 注册新增预约通知消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBookEvent(NewBookEvent event) {
        // A new reservation reloads page 1 with the current filters and replaces the list.
        isEvent = true;
        mAdapter = null;
        current = 1;
        multiFilter();
    }

    /**
     * 多筛选
     */
    private void multiFilter() {
        // Example: with ascending sort, status position 1 and no care or date filter, the map
        // holds sort "ASC", reserveStatus 2 and current 1.
        WeakHashMap<String, Object> hashMap = new WeakHashMap<>();
        //sort
        if (sort != null) {
            hashMap.put("sort", sort);
        }
        //预定状态
        if (mReverseType != -1) {
            hashMap.put("reserveStatus", mReverseType);
        }
        //护理状态
        if (mCareType != -1) {
            hashMap.put("careType", mCareType);
        }
        //筛选
        if (!TextUtils.isEmpty(mEndDate) || !TextUtils.isEmpty(mStartDate)) {
            // Both dates are sent when either one is set, so one of them may be sent as an empty
            // string or null.
            hashMap.put("startDate", mStartDate);
            hashMap.put("endDate", mEndDate);
        }
        hashMap.put("current", current);
        // mPresenter must already have been set by setPresenter.
        mPresenter.getBookList(hashMap, _mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing these keys means a later list starts without the selections or custom range
        // stored by this one.
        SPUtils.getInstance("yl_cache")
                .remove("curTime");
        SPUtils.getInstance("yl_cache")
                .remove("curEndTime");
        SPUtils.getInstance("yl_cache")
                .remove("downTimeCheck");
        SPUtils.getInstance("yl_cache")
                .remove("downStatusCheck");
        SPUtils.getInstance("yl_cache")
                .remove("downCareCheck");
        SPUtils.getInstance("yl_cache")
                .remove("downFilterCheck");
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }

}
