/*
 * Builds a search screen that sends the typed text to a presenter and shows advisory and
 * reservation results in two lists, plus a strip of saved search history. onAttach reads the
 * screen type and hint from the arguments, onCreateView binds views and listeners, and
 * onEnterAnimationEnd builds both lists and creates the presenter. Each non-empty edit starts a
 * fresh query chosen by mType, and the answer returns through showAllResult, showReservationResult
 * or showAdvisoryResult. Paging is shared state: mParams carries the "current" page, per-list
 * counters advance on load-more and step back in getFailure. setPresenter loads stored history,
 * and the search key saves new entries.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.YuDingAdapter;
import aldemex.com.oldage.adapter.ZiXunAdapter;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.model.repository.HistoryRecordDao;
import aldemex.com.oldage.presenter.search.SearchContract;
import aldemex.com.oldage.presenter.search.SearchPresenter;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.AdvisoryItemTextView;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.FlowLayout;
import aldemex.com.oldage.widget.ZXDialogView;

public class SearchFragment2 extends SwipeBackFragment implements SearchContract.View, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private static final String HINT = "hint";
    private static final String TYPE = "type";

    /**
     * One request map reused for every query, so keys from earlier searches ("name",
     * "nameAndMemberName", "advisoryName", "current") stay in it until they are overwritten or
     * removed.
     */
    private Map<String, Object> mParams = new WeakHashMap<>();
    private AutoLinearLayout mRlSearchOneStyle;
    private EditText mEtSearch;
    private TextView mTvCancel;
    private ImageView mClear;
    private AutoRelativeLayout mHistoryTipContainer;
    private AutoRelativeLayout mAdvisoryContainer;
    private RecyclerView mAdvisoryRecyclerView;
    private View mDivider1;
    private AutoRelativeLayout mAdvisoryMoreContainer;
    private ZiXunAdapter mZiXunAdapter;
    /**
     * A copy of the advisory rows shown, kept in the same order as the adapter, so an item click
     * can look up the record by position.
     */
    private List<RuTuiZhuBean.AdvisoryBean.RecordsBean> mZiXunData = new ArrayList<>();

    private AutoRelativeLayout mBookContainer;
    private RecyclerView mBookRecyclerView;
    private View mDivider2;
    private AutoRelativeLayout mBookMoreContainer;
    private YuDingAdapter mYuDingAdapter;
    private List<RuTuiZhuBean.ReservationBean.RecordsBeanXX> mYuDingData = new ArrayList<>();
    private String mHint;
    /**
     * Selects the query: 0 asks for both kinds of result, 1 for reservations only, and any other
     * value for advisory only.
     */
    private int mType;
    private SearchContract.Presenter mPresenter;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    /**
     * The last trimmed input. The result callbacks check it so they can hide sections if the box
     * was emptied before a response arrived.
     */
    private String mSearchKey;
    private FlowLayout mFlowLayout;
    private ImageView mDeleteHistory;
    /**
     * Stays null until history is loaded or a first search is saved, and goes back to null when
     * history is cleared.
     */
    private List<HistoryRecord> mHistoryData;
    private AutoRelativeLayout mHistoryBackground;
    /**
     * These flags tell the result callbacks whether to append a page or replace the list. They
     * stay true after a load-more until the next edit resets them.
     */
    private boolean isAdvisoryLoadMore = false;
    private boolean isBookLoadMore = false;
    /**
     * Page counters start at 1, because the first page comes from the initial query without a
     * "current" key.
     */
    private int mAdvisoryCurrent = 1;
    private int mBookCurrent = 1;

    /**
     * Stores the type and hint in the arguments, so they come back when the fragment is recreated.
     */
    public static SearchFragment2 newInstance(int type, String hint) {

        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(HINT, hint);
        SearchFragment2 fragment = new SearchFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // With no arguments, mType stays 0 (combined search) and the hint stays null.
        if (bundle != null) {
            mHint = bundle.getString(HINT);
            mType = bundle.getInt(TYPE);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_fragment2, container, false);
        // initView has to run first, because initListener attaches to the fields it assigns.
        initView(view);
        initListener();
        // Wraps the view so the page can be closed by swiping.
        return attachToSwipeBack(view);
    }

    private void initListener() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs on every edit, so typing "ab" sends one query for "a" and then one for "ab".
            @Override
            public void afterTextChanged(Editable s) {
                mSearchKey = s.toString().trim();
                if (mSearchKey.length() > 0) {
                    // Clears the backing copies before the new query, so the append or replace
                    // that follows starts empty.
                    mYuDingData.clear();
                    mZiXunData.clear();
                    mHistoryTipContainer.setVisibility(View.GONE);
                    mHistoryBackground.setVisibility(View.GONE);
                    // The combined query sets only "name" and does no paging; the two single-type
                    // branches reset paging.
                    if (mType == 0) {
                        //0代表所有
                        mParams.put("name", mSearchKey);
                        mPresenter.getSearchResult(mParams, _mActivity);
                    } else if (mType == 1) {
                        //1代表预定
                        isBookLoadMore = false;
                        mBookCurrent = 1;
                        mParams.remove("current");
                        mParams.put("nameAndMemberName", mSearchKey);
                        mPresenter.getBookSearchResult(mParams, _mActivity);
                    } else {
                        //2代表咨询
                        isAdvisoryLoadMore = false;
                        mAdvisoryCurrent = 1;
                        mParams.remove("current");
                        mParams.put("advisoryName", mSearchKey);
                        mPresenter.getAdvisorySearchResult(mParams, _mActivity);
                    }
                } else {
                    mEmptyView.setVisibility(View.GONE);
                    if (mHistoryData != null && mHistoryData.size() > 0) {
                        mHistoryTipContainer.setVisibility(View.VISIBLE);
                        mHistoryBackground.setVisibility(View.VISIBLE);
                    }

                    mAdvisoryContainer.setVisibility(View.GONE);
                    mAdvisoryRecyclerView.setVisibility(View.GONE);
                    mBookContainer.setVisibility(View.GONE);
                    mBookRecyclerView.setVisibility(View.GONE);
                    mDivider1.setVisibility(View.GONE);
                    mAdvisoryMoreContainer.setVisibility(View.GONE);
                    mDivider2.setVisibility(View.GONE);
                    mBookMoreContainer.setVisibility(View.GONE);
                    LogUtils.e("PBL", "进来了");
                }

                // The clear button is shown only while there is text to clear.
                mClear.setVisibility(mSearchKey.length() < 1 ? View.GONE : View.VISIBLE);
            }
        });

        mTvCancel.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mDeleteHistory.setOnClickListener(this);
        mAdvisoryMoreContainer.setOnClickListener(this);
        mBookMoreContainer.setOnClickListener(this);

        //软键盘的开启和关闭以及搜索按钮的监听事件
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // system handles them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                    return true;
                }
                return false;
            }
        });

        //点击历史记录时进行搜索
        mFlowLayout.setOnChildClickListener(new FlowLayout.OnChildClickListener() {
            @Override
            public void onChildClick(int position, String child) {
                mHistoryTipContainer.setVisibility(View.GONE);
                mHistoryBackground.setVisibility(View.GONE);
                mEtSearch.setText(child);
                mEtSearch.setSelection(mEtSearch.getEditableText().toString().length());
            }
        });
    }

    /**
     * Hides the keyboard and saves the trimmed text as a history record, skipping empty text and
     * exact duplicates. No search is sent here; that happens in the text watcher. The new record
     * is added to mHistoryData and shown as a chip, so a second search for it is a duplicate too.
     */
    private void handleSearch() {
        // Closes the soft keyboard through the window token of the view that has focus, before the
        // record is saved.
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String trim = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            return;
        }
        if (mHistoryData != null) {
            for (HistoryRecord record : mHistoryData) {
                if (trim.equals(record.getHistoryText()) || TextUtils.isEmpty(trim)) {
                    return;
                }
            }
        }

        HistoryRecord record = new HistoryRecord();
        // Each record is tagged with the account and org id from the "yl_cache" preferences; the
        // org id falls back to a fixed default when it is absent.
        record.setAccount(SPUtils.getInstance("yl_cache").getString("account"));
        record.setOrgId(SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        record.setHistoryText(trim);
        // Writes to the database first, then mirrors the record in memory and in the chip strip,
        // so the duplicate check sees it at once.
        HistoryRecordDao.insertHistoryRecord(record);
        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }
        mHistoryData.add(record);
        mFlowLayout.addView(new AdvisoryItemTextView(_mActivity, trim));
    }

    private void initView(View view) {
        mRlSearchOneStyle = view.findViewById(R.id.rl_search_one_style);
        mEtSearch = view.findViewById(R.id.et_search);
        // The keyboard opens as soon as the view is built, so the user can type straight away.
        ResourceUtil.showSoftInputFromWindow(_mActivity, mEtSearch);
        mEtSearch.setHint(mHint);
        mClear = view.findViewById(R.id.clear);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mHistoryTipContainer = view.findViewById(R.id.history_tip_container);
        mAdvisoryContainer = view.findViewById(R.id.advisory_container);
        mAdvisoryRecyclerView = view.findViewById(R.id.advisory_recycler_view);
        mDivider1 = view.findViewById(R.id.divider1);
        mAdvisoryMoreContainer = view.findViewById(R.id.advisory_more_container);
        mBookContainer = view.findViewById(R.id.book_container);
        mBookRecyclerView = view.findViewById(R.id.book_recycler_view);
        mDivider2 = view.findViewById(R.id.divider2);
        mBookMoreContainer = view.findViewById(R.id.book_more_container);
        mFlowLayout = view.findViewById(R.id.history_layout);
        // Spacing for the history chips that showDataFromDB and handleSearch add.
        mFlowLayout.setlMarginLeft(30);
        mFlowLayout.setMarginTop(20);
        mDeleteHistory = view.findViewById(R.id.delete_history);
        mHistoryBackground = view.findViewById(R.id.history_background);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);
    }

    /**
     * List setup waits until the enter animation ends. Until then both adapters are null, which is
     * why getFailure checks them.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        //咨询
        mAdvisoryRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mAdvisoryRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),
                0, 0));
        mZiXunAdapter = new ZiXunAdapter(R.layout.item_zi_xun, mZiXunData);
        mAdvisoryRecyclerView.setAdapter(mZiXunAdapter);
        mZiXunAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens a bundled web page route for the clicked record's id. mZiXunData has to
                // match the adapter order for the position to pick the right record.
                WebViewBean webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/consultDetail", mZiXunData.get(position).getId(), 100013, "", "");
                start(WebViewFragment.newInstance(webViewBean));
            }
        });

        // Scroll paging is turned on only for the advisory-only screen; the combined screen uses
        // the "more" rows instead.
        if (mType == 2) {
            mZiXunAdapter.setLoadMoreView(new CustomLoadMoreView());
            mZiXunAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Sets the append flag, moves to the next page and asks again. If page 2
                    // fails, getFailure moves the counter back to 1 so a retry asks for page 2
                    // again.
                    isAdvisoryLoadMore = true;
                    mAdvisoryCurrent++;
                    mParams.put("current", mAdvisoryCurrent);
                    mPresenter.getAdvisorySearchResult(mParams, _mActivity);
                }
            }, mAdvisoryRecyclerView);
        }


        //预定
        mBookRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBookRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),
                0, 0));
        mYuDingAdapter = new YuDingAdapter(R.layout.item_yu_ding, mYuDingData);
        // Reservation paging works the same way, but only on the reservation-only screen (type 1).
        if (mType == 1) {
            mYuDingAdapter.setLoadMoreView(new CustomLoadMoreView());
            mYuDingAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    isBookLoadMore = true;
                    mBookCurrent++;
                    mParams.put("current", mBookCurrent);
                    mPresenter.getBookSearchResult(mParams, _mActivity);
                }
            }, mBookRecyclerView);
        }
        mBookRecyclerView.setAdapter(mYuDingAdapter);
        mYuDingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WebViewBean webViewBean = new WebViewBean("file:///android_asset/dist/index.html#/reserveDetail", mYuDingData.get(position).getId(), 100013, "", "");
                start(WebViewFragment.newInstance(webViewBean));
            }
        });
        // Created last, after both adapters exist, so results that arrive later have lists to
        // fill.
        new SearchPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                ResourceUtil.HideKeyboard(mEtSearch);
                pop();
                break;

            case R.id.clear:
                // Setting empty text goes through the text watcher's empty branch, which hides the
                // results and shows history.
                mEtSearch.setText("");
                break;

            case R.id.delete_history:
                clearHistory();
                break;

            case R.id.advisory_more_container:
                // SearchMoreFragment takes its own index, 0 for advisory and 1 for reservations,
                // which is not the same as this fragment's mType values. The current trimmed text
                // is passed along with it.
                start(SearchMoreFragment.newInstance(0, mEtSearch.getText().toString().trim()));
                break;

            case R.id.book_more_container:
                start(SearchMoreFragment.newInstance(1, mEtSearch.getText().toString().trim()));
                break;
            default:
                break;
        }
    }

    /**
     * Records are deleted only after the right (confirm) button is pressed. Each record in
     * mHistoryData is removed from the database, and the list is dropped with them.
     */
    private void clearHistory() {
        // A two-button confirm dialog with the title hidden. Only the right button has a listener,
        // so the left button just closes it.
        ZXDialogView build = new ZXDialogView.Builder(_mActivity)
                .titleIconGone(true)
                .title("热线电话")
                .content("确认删除全部历史记录？")
                .btnNum(2)
                .titleGone(true)
                .leftBtnTitle("取消")
                .rightBtnTitle("确认")
                .build();
        build.show();
        build.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
            @Override
            public void rightBtnClick() {
                // Clears the chips first, then the database rows, then hides the history area, so
                // empty history leaves no visible header.
                mFlowLayout.removeAllViews();
                for (HistoryRecord record : mHistoryData) {
                    HistoryRecordDao.deleteHistoryRecord(record);
                }
                mHistoryData = null;
                mHistoryTipContainer.setVisibility(View.GONE);
                mHistoryBackground.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.getDataFromDB();
    }

    @Override
    public void showAllResult(RuTuiZhuBean ruTuiZhuBean) {
        //从搜索到的数据中判断是否显示更多，只有当咨询或者预约数据大于一个时，才显示更多，一个都没有或者只有一个时，不显示更多
        RuTuiZhuBean.ReservationBean reservation = ruTuiZhuBean.getReservation();
        int bookPages = reservation.getTotal();
        RuTuiZhuBean.AdvisoryBean advisory = ruTuiZhuBean.getAdvisory();
        int advisoryPages = advisory.getTotal();

        // When both totals are zero, only the "no data" empty view is shown.
        if (bookPages == 0 && advisoryPages == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无数据");
            mAdvisoryContainer.setVisibility(View.GONE);
            mAdvisoryRecyclerView.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
            mAdvisoryMoreContainer.setVisibility(View.GONE);
            mBookContainer.setVisibility(View.GONE);
            mBookRecyclerView.setVisibility(View.GONE);
            mDivider2.setVisibility(View.GONE);
            mBookMoreContainer.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            //如果有咨询数据显示，则显示咨询
            mAdvisoryContainer.setVisibility(advisoryPages >= 1 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mAdvisoryRecyclerView.setVisibility(advisoryPages >= 1 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mDivider1.setVisibility(advisoryPages >= 2 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mAdvisoryMoreContainer.setVisibility(advisoryPages >= 2 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            // The list is replaced only when there are records. With a total of 0 the old rows
            // stay in the adapter, but the section is hidden.
            if (advisoryPages >= 1) {
                mZiXunData.clear();
                mZiXunData.addAll(advisory.getRecords());
                // The adapter takes the response list itself, while mZiXunData keeps a separate
                // copy in the same order for position lookups.
                mZiXunAdapter.setNewData(advisory.getRecords());
            }

            //如果有预订数据显示，则显示预订
            mBookContainer.setVisibility(bookPages >= 1 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mBookRecyclerView.setVisibility(bookPages >= 1 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mDivider2.setVisibility(bookPages >= 2 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            mBookMoreContainer.setVisibility(bookPages >= 2 && mSearchKey.length() != 0 ? View.VISIBLE : View.GONE);
            // Same replace rule for reservations, with mYuDingData as the copy used for position
            // lookups.
            if (bookPages >= 1) {
                mYuDingData.clear();
                mYuDingData.addAll(reservation.getRecords());
                mYuDingAdapter.setNewData(reservation.getRecords());
            }
        }
    }

    @Override
    public void getFailure(int code, String msg) {
        // A page counter is rolled back only when a load-more was in progress, and loadMoreFail
        // lets the user retry. The message is shown in every case.
        if (isAdvisoryLoadMore && mZiXunAdapter != null) {
            mAdvisoryCurrent--;
            mZiXunAdapter.loadMoreFail();
        }
        if (isBookLoadMore && mYuDingAdapter != null) {
            mBookCurrent--;
            mYuDingAdapter.loadMoreFail();
        }
        ToastUtils.showShort(msg);
    }

    @Override
    public void showDataFromDB(List<HistoryRecord> historyData) {
        // An empty result leaves mHistoryData as it was (null on first load) and keeps the history
        // area hidden.
        int size = historyData.size();
        //如果历史记录大于0，则显示历史记录区域
        if (size > 0) {
            mHistoryData = historyData;
            mHistoryBackground.setVisibility(View.VISIBLE);
            mHistoryTipContainer.setVisibility(View.VISIBLE);
            // Adds one chip per record, in the order the presenter returned them.
            for (int i = 0; i < size; i++) {
                HistoryRecord record = historyData.get(i);
                mFlowLayout.addView(new AdvisoryItemTextView(_mActivity, record.getHistoryText()));
            }
        }
    }

    @Override
    public void showAdvisoryResult(RuTuiZhuBean.AdvisoryBean advisoryBean) {
        // A fresh search replaces the rows and a load-more appends them, depending on the flag set
        // by the text watcher or the load-more listener.
        if (!isAdvisoryLoadMore) {
            // A zero total shows the empty view and returns early, so the paging state is not
            // touched.
            if (advisoryBean.getTotal() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mAdvisoryRecyclerView.setVisibility(View.GONE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("暂无数据");
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mAdvisoryContainer.setVisibility(mSearchKey.length() == 0 ? View.GONE : View.VISIBLE);
            mAdvisoryRecyclerView.setVisibility(mSearchKey.length() == 0 ? View.GONE : View.VISIBLE);
            mZiXunData.clear();
            mZiXunData.addAll(advisoryBean.getRecords());
            mZiXunAdapter.setNewData(advisoryBean.getRecords());
        } else {
            // A page with null records appends nothing, but still goes through the end-of-paging
            // check below.
            if (advisoryBean.getRecords() != null) {
                mZiXunData.addAll(advisoryBean.getRecords());
                mZiXunAdapter.addData(advisoryBean.getRecords());
            }
        }

        // Paging ends once the counter reaches the page count; for example, page 3 of 3 ends it.
        // loadMoreEnd gets true when that last page holds fewer rows than the page size, such as 7
        // of 10. Otherwise loadMoreComplete lets the next scroll to the end ask for another page.
        if (mAdvisoryCurrent >= advisoryBean.getPages()) {
            if (advisoryBean.getRecords() != null) {
                mZiXunAdapter.loadMoreEnd(advisoryBean.getRecords().size() < advisoryBean.getSize());
            }
        } else {
            mZiXunAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showReservationResult(RuTuiZhuBean.ReservationBean reservationBean) {
        // Same replace-or-append flow as showAdvisoryResult, applied to the reservation list and
        // its own counter and flag.
        if (!isBookLoadMore) {
            if (reservationBean.getTotal() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mBookRecyclerView.setVisibility(View.GONE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("暂无数据");
                return;
            }
            mEmptyView.setVisibility(View.GONE);
            mBookContainer.setVisibility(mSearchKey.length() == 0 ? View.GONE : View.VISIBLE);
            mBookRecyclerView.setVisibility(mSearchKey.length() == 0 ? View.GONE : View.VISIBLE);
            mYuDingData.clear();
            mYuDingData.addAll(reservationBean.getRecords());
            mYuDingAdapter.setNewData(reservationBean.getRecords());
        } else {
            if (reservationBean.getRecords() != null) {
                mYuDingData.addAll(reservationBean.getRecords());
                mYuDingAdapter.addData(reservationBean.getRecords());
            }
        }

        // A null record list on the last page skips loadMoreEnd, so the load-more footer stays as
        // it was.
        if (mBookCurrent >= reservationBean.getPages()) {
            if (reservationBean.getRecords() != null) {
                mYuDingAdapter.loadMoreEnd(reservationBean.getRecords().size() < reservationBean.getSize());
            }
        } else {
            mYuDingAdapter.loadMoreComplete();
        }
    }
}
