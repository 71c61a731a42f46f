/*
 * Shows a paged list of consultation records, with a time sort, a consultation-type filter, a
 * follow-up-count sort and a filter popup, and loads pages through the presenter's getAdvisoryList
 * with a map of query fields. Results come back through getSuccess and getFailure. A null mAdapter
 * means the next result starts a fresh list. Otherwise pages are appended, and current holds the
 * page last asked for. showType records which control last changed the query, so loadMore and
 * updateList can rebuild the same query for later pages or a reload. The EventBus registration in
 * initView is paired with the unregister in onDestroy. mPresenter is assigned only in
 * setPresenter, so no request can go out before that call.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.App;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ZiXunAdapter;
import aldemex.com.oldage.model.entity.ResultCodeBean;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.presenter.advisory.AdvisoryContract;
import aldemex.com.oldage.presenter.advisory.AdvisoryPresenter;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.CustomPopupWindowContent;
import aldemex.com.oldage.widget.FilterPopWindowContent;

/**
 * 咨询列表
 */
public class AdvisoryFragment extends SwipeBackFragment implements AdvisoryContract.View, View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Page number of the last request. It starts at 1 and goes back to 1 whenever a new query
     * replaces the list.
     */
    private int current = 1;
    /**
     * Doubles as a reset flag: null makes getSuccess build a new adapter from the result, while
     * non-null makes it append the result as the next page.
     */
    private ZiXunAdapter mAdapter = null;
    private int showType = 0; //展示的状态类型，0，时间状态；1，咨询方式；2，跟进次数；3，时间段；4，筛选
    private AdvisoryContract.Presenter mPresenter;
    /**
     * -1 stands for "all" and leaves the advisory field out of the query. Otherwise it holds 1, 2,
     * 3 or 99 as set by the type popup.
     */
    private int mAdvisoryType = -1; //咨询方式
    /**
     * Sort direction for the follow-up count column, either "DESC" or "ASC", sent as the sort
     * field in mode 2.
     */
    private String mFollowTimes = ""; //跟进次数
    /**
     * Dates come as yyyy-MM-dd strings from the filter popup. They are null or empty when no range
     * applies, and only the filter path sets them.
     */
    private String mStartDate = null;
    private String mEndDate = null;
    /**
     * Sort direction shared by most modes. setPresenter sets it to "DESC", and the time popup can
     * switch it to "ASC".
     */
    private String sort;
    /**
     * Source key taken from the source map, or -1 when no source is filtered.
     */
    private int mSource = -1;
    /**
     * Status value sent as advisoryStatus: the picked position plus one, or -1 when unset.
     */
    private int mStatusPos = -1; //状态
    private TextView mTime, mStatus, mCare; //筛选文字
    private ImageView mIconFilter, mErrorView, mIconTime, mIconType, mIconCount; //筛选图标
    private View mEmptyView;
    private AutoRelativeLayout mTimeContainer, mStatusContainer, mCareContainer, mFilterContainer; //筛选容器
    private TextView mErrorTips; //无数据or错误提示
    private RelativeLayout rl_search;
    private TextView mSearchText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list screen reuses the fragment_book layout. initView then relabels its title, its
        // search hint and two of its filter captions for consultations.
        View rootView = inflater.inflate(R.layout.fragment_book, container, false);
        initView(rootView);
        // Wrapping the root view lets the user swipe this fragment away as well as press back.
        return attachToSwipeBack(rootView);
    }

    private void initView(View rootView) {
        // Registering here, while views are built, makes this fragment receive ResultCodeBean and
        // AdvisoryBean events until onDestroy unregisters it.
        EventBus.getDefault().register(this); //eventbus
        mRecyclerView = rootView.findViewById(R.id.book_list_recycler_view);
        mTimeContainer = rootView.findViewById(R.id.time_container);
        mStatusContainer = rootView.findViewById(R.id.status_container);
        mCareContainer = rootView.findViewById(R.id.care_container);
        mFilterContainer = rootView.findViewById(R.id.filter_container);
        rootView.findViewById(R.id.add_container).setOnClickListener(this);
        rootView.findViewById(R.id.back_container).setOnClickListener(this);
        rootView.findViewById(R.id.rl_search).setOnClickListener(this);

        //筛选文字
        mTime = rootView.findViewById(R.id.time);
        mStatus = rootView.findViewById(R.id.status);
        // Only the captions are set here. The time caption keeps its text from the layout until
        // the time popup changes it.
        mStatus.setText("咨询方式");
        mCare = rootView.findViewById(R.id.care_type);
        mCare.setText("跟进次数");
        //标题
        TextView mTitle = rootView.findViewById(R.id.title);
        mSearchText = rootView.findViewById(R.id.search_text);
        mTitle.setText("咨询");
        mSearchText.setText("搜索咨询人");

        mTimeContainer.setOnClickListener(this);
        mStatusContainer.setOnClickListener(this);
        mCareContainer.setOnClickListener(this);
        mFilterContainer.setOnClickListener(this);

        mIconFilter = rootView.findViewById(R.id.icon_filter);
        mEmptyView = rootView.findViewById(R.id.empty_view);
        mErrorView = rootView.findViewById(R.id.error_img);
        mErrorTips = rootView.findViewById(R.id.error_tips);

        mIconTime = rootView.findViewById(R.id.icon_time);
        mIconType = rootView.findViewById(R.id.icon_status);
        mIconCount = rootView.findViewById(R.id.icon_care);

    }


    @Override
    public void getSuccess(final RuTuiZhuBean.AdvisoryBean data) {
        // mAdapter is null either on the first load or after a sort, filter or event reset. In
        // both cases this result becomes page 1.
        if (mAdapter == null) {
            // No records on the first page shows the "no data" view, drops the earlier rows and
            // leaves mAdapter null, so the next successful result still builds the adapter.
            if (null == data.getRecords() || data.getRecords().isEmpty()) {
                mRecyclerView.setAdapter(null);
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("暂无数据");
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            // The adapter starts from this first page's record list. Later pages only pass through
            // addData.
            mAdapter = new ZiXunAdapter(R.layout.item_zi_xun, data.getRecords());
            mAdapter.setLoadMoreView(new CustomLoadMoreView());
            // The adapter calls this when the list scrolls to its footer. loadMore then asks for
            // the next page with the current mode's fields.
            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    loadMore();
                }
            }, mRecyclerView);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The row id from this first result is handed to a bundled web page that shows
                    // the consultation's detail.
                    WebViewBean bean = new WebViewBean("file:///android_asset/dist/index.html#/consultDetail", data.getRecords().get(position).getId(), 100013, "", "");

                    start(WebViewFragment.newInstance(bean));
                }
            });
        } else {
            mAdapter.addData(data.getRecords());
        }
        // The last page is reached when current is at least the page count. For example, with 3
        // pages, current 3, page size 10 and 4 records, loadMoreEnd gets true, because the final
        // page is short.
        if (current >= data.getPages()) {
            if (null != data.getRecords())
                mAdapter.loadMoreEnd(data.getRecords().size() < data.getSize());
        } else {
            // There are more pages, so the footer goes back to its idle state and can trigger
            // another loadMore.
            mAdapter.loadMoreComplete();
        }
    }

    private void loadMore() {
        // The page is raised before the request goes out. getFailure lowers it again if the
        // request fails.
        current++;
        Map<String, Object> map = new HashMap<>();
        switch (showType) {
            case 0:
                // Mode 0 asks only for the sort direction, so with "DESC" the next page keeps the
                // newest-first order.
                map.put("sort", sort);
                break;
            case 1:
                // When "all" types are chosen in mode 1, no advisory or sort field is sent. The
                // next page then carries only current.
                if (mAdvisoryType != -1) {
                    map.put("advisory", mAdvisoryType);
                    map.put("sort", sort);
                }
                break;
            case 2:
                // Mode 2 orders by the follow-up count column, so sort carries mFollowTimes and
                // not the time direction.
                map.put("orderColumn", "item_count");
                map.put("sort", mFollowTimes);

                break;
            case 3:
                if (TextUtils.isEmpty(mEndDate) && TextUtils.isEmpty(mStartDate)) {

                } else {
                    map.put("advisoryDate", mStartDate);
                    map.put("advisoryDateEnd", mEndDate);
                    map.put("sort", sort);
                }
                break;
            case 4:
                // A start date alone is sent on its own. An end date is sent only together with a
                // start date.
                if (!TextUtils.isEmpty(mStartDate)) {
                    map.put("advisoryDate", mStartDate);
                }
                if (!(TextUtils.isEmpty(mEndDate)) && !TextUtils.isEmpty(mStartDate)) {
                    map.put("advisoryDate", mStartDate);
                    map.put("advisoryDateEnd", mEndDate);
                }
                if (mSource != -1) {
                    map.put("sources", mSource);
                }
                if (mStatusPos != -1) {
                    map.put("advisoryStatus", mStatusPos);
                }
                // Mode 4 keeps the time sort direction on top of whatever filter fields are set.
                map.put("sort", sort);
                break;

        }
        // Added last, so every mode's query carries the page number. The first-page requests
        // elsewhere never set this key.
        map.put("current", current);
        mPresenter.getAdvisoryList(map, _mActivity);
    }


    @Override
    public void getFailure(int code, String msg) {
        // A failed next page gives its page number back and lets the footer offer a retry.
        if (mAdapter != null) {
            current--;
            mAdapter.loadMoreFail();
        }
        // Code 1002 on a first page only shows the empty view and keeps whatever image and text it
        // last had. Every other failure shows the message as a toast.
        if (code == 1002 && mAdapter == null) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The layout manager and divider are attached only after the enter animation ends. After
        // that the presenter is created, which leads to the first request.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        new AdvisoryPresenter(this);
    }

    /**
     * 只需改变弹窗中的内容即可
     *
     * @param v          弹窗依附的视图
     * @param multiple   是否为多选
     * @param selectPos  默认选择的位置（键）
     * @param resId      文字内容
     * @param IconTarget 里面的图标
     */
    private void showPopupWindow(View v, boolean multiple, int selectPos, int resId, ImageView IconTarget) {
        View contentView = LayoutInflater.from(_mActivity).
                inflate(R.layout.custom_pop_view, null);
        // The content view is inflated without a parent, because the popup window that hosts it
        // supplies its own container.
        final CustomPopupWindowContent mContent = new CustomPopupWindowContent(contentView, _mActivity, multiple);
        // selectPos also serves as the popup type: 0 for time, 1 for consultation type, 2 for
        // follow-up count. It picks both the branch in changeText and the preselected row.
        changeText(mContent, selectPos);
        //设置数据源
        mContent.setListData(Arrays.asList(ResourceUtil.getStringArray(resId)), selectPos, 0);
        // The arrow icon points up while the popup is open. The dismiss listener below turns it
        // back down.
        IconTarget.setImageResource(R.mipmap.icon_up_sj);
        final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // A background drawable is set so that, together with setFocusable, a touch outside the
        // window closes it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setDarkStyle(0);
        popupWindow.setDarkColor(Color.parseColor("#a0000000"));
        popupWindow.resetDarkPosition();
        // The dimmed area starts below the anchor, so the filter bar stays readable while the
        // popup is open.
        popupWindow.darkBelow(v);
        popupWindow.showAsDropDown(v, 0, 0);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                IconTarget.setImageResource(R.mipmap.icon_down_sj);
            }
        });
        // When a row is picked, the content asks to close, and dismissing the window here also
        // resets the arrow icon.
        mContent.setOnDismissListener(new CustomPopupWindowContent.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_container: //新增咨询
                // The entry screen opens only when the app's permission map holds a "newAdvisory"
                // entry. Otherwise a toast explains why nothing happens.
                if (App.getInstance().getmPermissionMap().get("newAdvisory") != null) {
                    start(ConsultationFragment.newInstance("新增咨询"));
                } else {
                    ToastUtils.showShort("您当前账号暂无新增预咨询能权限");
                }
                break;
            case R.id.back_container: //后退
                pop();
                break;
            case R.id.rl_search:
                // Opens the shared search screen with type 2 and the hint text now shown in the
                // search bar.
                start(SearchFragment2.newInstance(2, mSearchText.getText().toString().trim()));
                break;
            case R.id.time_container: //时间排序
                showPopupWindow(mTimeContainer, false, 0, R.array.time, mIconTime);
                break;
            case R.id.status_container: //咨询方式
                showPopupWindow(mStatusContainer, false, 1, R.array.advisory_type, mIconType);
                break;
            case R.id.care_container: //跟进排序
                showPopupWindow(mCareContainer, false, 2, R.array.follow_times, mIconCount);
                break;
            case R.id.filter_container: //筛选
                // The filter icon uses its highlighted image while the popup is open. The popup's
                // dismiss listener restores the plain icon.
                mIconFilter.setImageResource(R.mipmap.icon_filter_pre);
                View filterView = LayoutInflater.from(_mActivity).
                        inflate(R.layout.item_pop_filter, null);
                // Unlike the list popups, the filter popup gathers several fields at once and
                // reports them only through onConfirm.
                final FilterPopWindowContent mContent = new FilterPopWindowContent(_mActivity, filterView);
                final BackgroundDarkPopupWindow popupWindow = new BackgroundDarkPopupWindow(filterView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setFocusable(true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setDarkStyle(0);
                popupWindow.setDarkColor(Color.parseColor("#a0000000"));
                popupWindow.resetDarkPosition();
                popupWindow.darkBelow(mFilterContainer);
                popupWindow.showAsDropDown(mFilterContainer, 0, 0);
                //监听点击确定按钮的回调
                mContent.setOnConfirmListener(new FilterPopWindowContent.OnConfirmListener() {
                    @Override
                    public void onConfirm(int posTime, String startDate, String endDate
                            , String source, int sourcePos) {
                        // showType switches to filter mode only on a confirm. From then on
                        // loadMore sends the filter fields.
                        showType = 4; //设置为过滤模式
                        // Resetting the page and the adapter makes the filtered result replace the
                        // list rather than append to it.
                        current = 1;
                        mAdapter = null;
                        handleFilterQuery(posTime, startDate, endDate, source, sourcePos);
                    }
                });
                mContent.setOnDismissListener(new FilterPopWindowContent.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIconFilter.setImageResource(R.mipmap.icon_filter);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 处理筛选
     */
    private void handleFilterQuery(int posTime, String startDate, String endDate, String source, int sourcePos) {
        // Builds the first-page request for the filter. It also stores each field so that loadMore
        // and updateList can repeat the same query.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        // The popup hands over the whole filter, so nothing is kept from an earlier one.
        mStartDate = null;
        mEndDate = null;
        mSource = -1;
        mStatusPos = -1;
        //时间段处理
        if (posTime != -1) {
            // Every preset range sends only a start date, with no end date. For example, posTime 1
            // moves the start six days back, so the range covers seven days counting today.
            mStartDate = ResourceUtil.getTime(TimeUtils.getNowDate(), "yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // A posTime outside 0 to 2 keeps today as mStartDate without adding it to the map.
            // loadMore and updateList would still send that date.
            switch (posTime) {
                case 0: //今日
                    map.put("advisoryDate", mStartDate);
                    break;
                case 1: // 本周
                    calendar.add(Calendar.DATE, -6);
                    mStartDate = ResourceUtil.getTime(calendar.getTime(), "yyyy-MM-dd");
                    map.put("advisoryDate", mStartDate);
                    break;
                case 2: //本月
                    calendar.add(Calendar.DATE, -30);
                    mStartDate = ResourceUtil.getTime(calendar.getTime(), "yyyy-MM-dd");
                    map.put("advisoryDate", mStartDate);
                    break;
            }
        }
        //自定义时间段
        if (startDate != null && endDate != null) {
            mStartDate = startDate;
            mEndDate = endDate;
            map.put("advisoryDate", mStartDate);
            map.put("advisoryDateEnd", mEndDate);
        }
        //来源渠道
        if (null != source) {
            // The source text shown in the popup is turned back into its key by a reverse lookup
            // in the source map, and that key is what the server gets.
            mSource = ResourceUtil.getKey(ResourceUtil.getSourceMap(), source);
            map.put("sources", mSource);
        }

        if (sourcePos != -1) {
            // The popup's status position counts from 0, while the stored value counts from 1. For
            // example, position 0 sends advisoryStatus 1.
            mStatusPos = sourcePos + 1;
            map.put("advisoryStatus", mStatusPos);
        }
        // The filter keeps the time sort direction the user last picked, or "DESC" from
        // setPresenter.
        map.put("sort", sort);
        mPresenter.getAdvisoryList(map, _mActivity);

    }


    private void changeText(CustomPopupWindowContent mContent, final int type) {
        mContent.setOnResultSelectedListener(new CustomPopupWindowContent.OnResultSelectedListener() {
            @Override
            public void onSelected(String text, int position) {
                // Each pick starts a new first-page query, so the next success replaces the list.
                current = 1;
                mAdapter = null;

                WeakHashMap<String, Object> map = new WeakHashMap<>();
                switch (type) {
                    case 0: //按照时间排序
                        mTime.setText(text);
                        // Row 0 of the time popup means newest first. Any other row sorts oldest
                        // first.
                        sort = position == 0 ? "DESC" : "ASC";
                        map.put("sort", sort); //默认是倒序
                        showType = 0;
                        // The chosen row is cached under the "yl_cache" preferences. The follow-up
                        // cache is removed because the two sorts replace each other.
                        SPUtils.getInstance("yl_cache").put("advisoryTime", position); //缓存筛选状态
                        SPUtils.getInstance("yl_cache").remove("followTimes"); //清除followTimes的缓存状态
                        break;
                    case 1: //按照咨询方式筛选
                        mStatus.setText(text);
                        showType = 1;
                        // Rows 1 to 3 map to the same type number, and any later row maps to 99.
                        // Row 0 means all types and sends neither advisory nor sort.
                        if (position != 0) { //不是全部
                            if (position == 1) {
                                mAdvisoryType = 1;
                            } else if (position == 2) {
                                mAdvisoryType = 2;
                            } else if (position == 3) {
                                mAdvisoryType = 3;
                            } else {
                                mAdvisoryType = 99;
                            }
                            map.put("advisory", mAdvisoryType);
                            map.put("sort", sort);
                        } else {
                            mAdvisoryType = -1;
                        }
                        SPUtils.getInstance("yl_cache").put("advisoryWay", position); //缓存筛选状态

                        break;
                    case 2:  //按照跟进次数排序
                        mCare.setText(text);
                        showType = 2;
                        //升/降序处理
                        mFollowTimes = (position == 0) ? "DESC" : "ASC";
                        // Sorting by follow-up count sets the time direction back to descending
                        // and relabels the time control to match. The time cache is then removed
                        // below.
                        sort = "DESC"; //默认是倒序
                        map.put("orderColumn", "item_count");
                        map.put("sort", mFollowTimes);
                        mTime.setText("时间倒序");
                        SPUtils.getInstance("yl_cache").put("followTimes", position); //缓存筛选状态
                        SPUtils.getInstance("yl_cache").remove("advisoryTime"); //清除状态缓存
                        break;
                }
                // The map holds no current key, so this request is for the first page of the new
                // query.
                mPresenter.getAdvisoryList(map, _mActivity);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBookEvent(ResultCodeBean bean) {
        // A new or deleted entry reloads from page 1 with the query of the current mode.
        mAdapter = null;
        current = 1;
        updateList();
    }

    private void updateList() {
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        // Modes 1 and 2 rebuild only their own fields. Any other mode falls through to the date,
        // source and status fields that are stored.
        if (showType == 1 || showType == 2) {
            if (showType == 2) {
                map.put("orderColumn", "item_count");
                map.put("sort", mFollowTimes);
            } else if (mAdvisoryType != -1) {
                map.put("advisory", mAdvisoryType);
                map.put("sort", sort);
            }
            mPresenter.getAdvisoryList(map, _mActivity);
            return;
        }
        // Modes 0 and 4 share this path, so any filter fields still stored from an earlier confirm
        // go out again with the sort.
        if (!TextUtils.isEmpty(mStartDate)) {
            map.put("advisoryDate", mStartDate);
        }
        if (!(TextUtils.isEmpty(mEndDate)) && !TextUtils.isEmpty(mStartDate)) {
            map.put("advisoryDate", mStartDate);
            map.put("advisoryDateEnd", mEndDate);
        }
        if (mSource != -1) {
            map.put("sources", mSource);
        }
        if (mStatusPos != -1) {
            map.put("advisoryStatus", mStatusPos);
        }
        map.put("sort", sort);
        mPresenter.getAdvisoryList(map, _mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(RuTuiZhuBean.AdvisoryBean bean) {
        mAdapter = null;
        current = 1;
        updateList();
    }


    @Override
    public void setPresenter(AdvisoryContract.Presenter presenter) {
        // The presenter is stored first because every request method goes through mPresenter.
        mPresenter = presenter;
        Map<String, Object> map = new WeakHashMap<>();
        // The first load is newest first, and sort is seeded so that later requests carry the same
        // direction until the time popup changes it.
        map.put("sort", "DESC");
        sort = "DESC";
        mPresenter.getAdvisoryList(map, _mActivity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除所有缓存筛选数据
        SPUtils.getInstance("yl_cache").remove("currentTime");
        SPUtils.getInstance("yl_cache").remove("currentBeginDate");
        SPUtils.getInstance("yl_cache").remove("currentEndDate");
        SPUtils.getInstance("yl_cache").remove("currentSource");
        SPUtils.getInstance("yl_cache").remove("currentStatus");
        SPUtils.getInstance("yl_cache").remove("currentSourcePosition");
        SPUtils.getInstance("yl_cache").remove("advisoryTime");
        SPUtils.getInstance("yl_cache").remove("advisoryWay");
        SPUtils.getInstance("yl_cache").remove("followTimes");
        SPUtils.getInstance("yl_cache").remove("advisoryFilter");
        //解注册eventbus
        EventBus.getDefault().unregister(this);
    }

}
