/*
 * Shows a second-level search screen that runs one paged search over a keyword, either advisory
 * records (type 0) or booking records (any other type), and lists the results. The type and
 * starting keyword come from the fragment arguments. The query is sent through a presenter, which
 * calls back into showAdvisoryResult, showReservationResult or getFailure. Every edit of the
 * search box restarts the search at page 1, and scrolling to the end asks for the next page. The
 * keyboard search action also saves the query as a history record.
 */
package aldemex.com.oldage.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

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
import aldemex.com.oldage.widget.CustomLoadMoreView;

public class SearchMoreFragment extends SwipeBackFragment implements View.OnClickListener, SearchContract.View {

    private EditText mEtSearch;
    private ImageView mClear;
    private TextView mTips;
    private RecyclerView mRecyclerView;
    private String mSearchKey;
    /**
     * Stays -1 when no arguments are set; only 0 selects the advisory branch, and every other
     * value, -1 included, selects bookings.
     */
    private int mType = -1;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    private SearchContract.Presenter mPresenter;
    /**
     * One parameter map serves both searches; keys are overwritten and never removed, so "current"
     * and the keyword carry over from one request to the next.
     */
    private Map<String, Object> mParams = new WeakHashMap<>();
    /**
     * Page counters start at 1, go up before each load-more request and go back down when that
     * request fails.
     */
    private int mAdvisoryCurrent = 1;
    private int mBookCurrent = 1;
    private ZiXunAdapter mAdvisoryAdapter;
    private YuDingAdapter mBookAdapter;
    /**
     * Kept in step with the adapter rows so item clicks can look up a record by position.
     */
    private List<RuTuiZhuBean.AdvisoryBean.RecordsBean> mAdvisoryData = new ArrayList<>();
    private List<RuTuiZhuBean.ReservationBean.RecordsBeanXX> mBookData = new ArrayList<>();
    /**
     * Tell the result callbacks whether a response should be appended (true) or should replace the
     * list (false).
     */
    private boolean isAdvisoryLoadMore = false;
    private boolean isBookLoadMore = false;
    /**
     * Stays null until the database returns a non-empty list or the first query is saved.
     */
    private List<HistoryRecord> mHistoryData;

    /**
     * Builds the fragment with the "type" and "key" arguments that onAttach reads back.
     */
    public static SearchMoreFragment newInstance(int type, String key) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("key", key);
        SearchMoreFragment fragment = new SearchMoreFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            // getInt gives 0 when the key is absent, so arguments without "type" select the
            // advisory branch.
            mType = args.getInt("type");
            mSearchKey = args.getString("key");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_more, container, false);
        // initView writes the starting keyword before initListener adds the TextWatcher, so that
        // setText starts no search.
        initView(view);
        initListener(view);
        // Wraps the view so the swipe-back gesture can close the fragment.
        return attachToSwipeBack(view);
    }

    private void initListener(View v) {
        v.findViewById(R.id.back_container).setOnClickListener(this);
        mClear.setOnClickListener(this);
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit resets to page 1 and switches to replace mode. Empty text
                // runs no search and only hides the clear button.
                String keywords = s.toString().trim();
                if (keywords.length() > 0) {
                    if (mType == 0) {
                        isAdvisoryLoadMore = false;
                        mAdvisoryCurrent = 1;
                        mParams.put("current", mAdvisoryCurrent);
                        mParams.put("advisoryName", keywords);
                        mPresenter.getAdvisorySearchResult(mParams, _mActivity);
                    } else {
                        isBookLoadMore = false;
                        mBookCurrent = 1;
                        mParams.put("current", mBookCurrent);
                        mParams.put("nameAndMemberName", keywords);
                        mPresenter.getBookSearchResult(mParams, _mActivity);
                    }
                }
                mClear.setVisibility(keywords.length() < 1 ? View.GONE : View.VISIBLE);
            }
        });
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is consumed; other editor actions return false and
                // get their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                   handleSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Saves the trimmed query as history when the keyboard search action fires. Empty text and
     * text already in mHistoryData are not stored; a stored query joins mHistoryData.
     */
    private void handleSearch(){
        // Hides the soft keyboard from the currently focused window before the query is saved.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        String historyText = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(historyText)) return;
        if (mHistoryData != null) {
            for (HistoryRecord data : mHistoryData) {
                if (historyText.equals(data.getHistoryText()) || TextUtils.isEmpty(historyText)) {
                    return;
                }
            }
        }
        HistoryRecord hr = new HistoryRecord();
        // Account and org id come from the "yl_cache" preferences; the org id falls back to
        // "100013" when it is not stored.
        hr.setAccount(SPUtils.getInstance("yl_cache").getString("account"));
        hr.setOrgId(SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        hr.setHistoryText(historyText);
        // The record is stored in the database and also added to mHistoryData, so repeating the
        // same query in this session is caught by the duplicate loop without a new database read.
        HistoryRecordDao.insertHistoryRecord(hr);
        if (mHistoryData == null) {
            mHistoryData = new ArrayList<>();
        }
        mHistoryData.add(hr);
    }

    private void initView(View v) {
        mEtSearch = v.findViewById(R.id.et_search);
        mEtSearch.setText(mSearchKey);
        mClear = v.findViewById(R.id.clear);
        mTips = v.findViewById(R.id.tips);
        mRecyclerView = v.findViewById(R.id.recycler_view);
        mEmptyView = v.findViewById(R.id.empty_view);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The list, adapters and presenter are set up only after the enter animation has finished.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,
                LinearLayoutManager.HORIZONTAL, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        if (mType == 0) {
            mAdvisoryAdapter = new ZiXunAdapter(R.layout.item_zi_xun, mAdvisoryData);
            mAdvisoryAdapter.setLoadMoreView(new CustomLoadMoreView());
            mAdvisoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The flag is set before the request so the callback appends the next page
                    // instead of replacing the list.
                    isAdvisoryLoadMore = true;
                    mAdvisoryCurrent++;
                    mParams.put("current", mAdvisoryCurrent);
                    mPresenter.getAdvisorySearchResult(mParams, _mActivity);
                }
            }, mRecyclerView);
            mRecyclerView.setAdapter(mAdvisoryAdapter);
            mAdvisoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The position indexes mAdvisoryData, which mirrors the adapter rows. The
                    // record id opens the consult detail page inside a WebViewFragment.
                    WebViewBean bean = new WebViewBean("file:///android_asset/dist/index.html#/consultDetail",
                            mAdvisoryData.get(position).getId(),
                            100013, "", "");
                    start(WebViewFragment.newInstance(bean));
                }
            });
        } else {
            mBookAdapter = new YuDingAdapter(R.layout.item_yu_ding, mBookData);
            mBookAdapter.setLoadMoreView(new CustomLoadMoreView());
            mBookAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Same as the advisory branch: append mode, then request the next page.
                    isBookLoadMore = true;
                    mBookCurrent++;
                    mParams.put("current", mBookCurrent);
                    mPresenter.getBookSearchResult(mParams, _mActivity);
                }
            }, mRecyclerView);
            mRecyclerView.setAdapter(mBookAdapter);
            mBookAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the reserve detail page for the clicked booking record, looked up
                    // through the mBookData mirror.
                    WebViewBean bean = new WebViewBean("file:///android_asset/dist/index.html#/reserveDetail",
                            mBookData.get(position).getId(),
                            100013, "", "");
                    start(WebViewFragment.newInstance(bean));
                }
            });
        }
        // Created after the adapters exist. The result callbacks use the adapters without a null
        // check on the refresh path. The instance is not kept here; mPresenter is assigned only in
        // setPresenter.
        new SearchPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.clear:
                // Clearing the text fires the TextWatcher, which sees empty text and only hides
                // the clear button.
                mEtSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        // First loads saved history, then runs the initial search with the starting keyword. No
        // "current" key is put here, so this request carries only the keyword unless an earlier
        // edit already set one.
        mPresenter = presenter;
        mPresenter.getDataFromDB();
        if (mType == 0) {
            mParams.put("advisoryName", mSearchKey);
            mPresenter.getAdvisorySearchResult(mParams, _mActivity);
        } else {
            mParams.put("nameAndMemberName", mSearchKey);
            mPresenter.getBookSearchResult(mParams, _mActivity);
        }
    }

    @Override
    public void showAllResult(RuTuiZhuBean bean) {
    }

    @Override
    public void showDataFromDB(List<HistoryRecord> datas) {
        // An empty list leaves mHistoryData unchanged.
        if (datas.size() > 0) {
            mHistoryData = datas;
        }
    }

    @Override
    public void getFailure(int code, String message) {
        // The message is always shown; only a failed load-more changes paging state.
        ToastUtils.showShort(message);
        if (mType == 0) {
            if (isAdvisoryLoadMore && mAdvisoryAdapter != null) {
                // Example: a request for page 3 fails, the counter goes back to 2, and the
                // adapter's retry asks for page 3 again.
                mAdvisoryCurrent--;
                mAdvisoryAdapter.loadMoreFail();
            }
        } else if (isBookLoadMore && mBookAdapter != null) {
            mBookCurrent--;
            mBookAdapter.loadMoreFail();
        }
    }

    @Override
    public void showAdvisoryResult(RuTuiZhuBean.AdvisoryBean bean) {
        // Replace path. Null records show the no-data view and skip the paging update. An empty
        // but non-null list still shows the tips and an empty list.
        if (!isAdvisoryLoadMore) {
            if (bean.getRecords() == null) {
                mTips.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("\u6682\u65e0\u6570\u636e");
                return;
            }
            mTips.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            mTips.setText("\u76f8\u5173\u54a8\u8be2");
            // The mirror is cleared and refilled, while setNewData hands the adapter the
            // response's own records list.
            mAdvisoryData.clear();
            mAdvisoryData.addAll(bean.getRecords());
            mAdvisoryAdapter.setNewData(bean.getRecords());
        } else {
            // Append path: null records add nothing, but the paging check below still runs.
            if (bean.getRecords() != null) {
                mAdvisoryData.addAll(bean.getRecords());
                mAdvisoryAdapter.addData(bean.getRecords());
            }
        }
        // Example: pages 3, current 3, size 10 and 4 records gives loadMoreEnd(true), which hides
        // the footer. With 10 records it gives loadMoreEnd(false), which keeps the end footer.
        // With null records the footer state is left as it is.
        if (mAdvisoryCurrent >= bean.getPages()) {
            if (bean.getRecords() != null) {
                mAdvisoryAdapter.loadMoreEnd(bean.getRecords().size() < bean.getSize());
            }
        } else {
            // More pages remain, so the footer returns to idle and can trigger the next load.
            mAdvisoryAdapter.loadMoreComplete();
        }
    }

    @Override
    public void showReservationResult(RuTuiZhuBean.ReservationBean bean) {
        // Same flow as showAdvisoryResult, applied to the booking list and mirror.
        if (!isBookLoadMore) {
            if (bean.getRecords() == null) {
                mTips.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText("\u6682\u65e0\u6570\u636e");
                return;
            }
            mTips.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            // The tips text differs from the advisory branch; the rest of the replace path is
            // identical.
            mTips.setText("\u76f8\u5173\u9884\u8ba2");
            mBookData.clear();
            mBookData.addAll(bean.getRecords());
            mBookAdapter.setNewData(bean.getRecords());
        } else {
            if (bean.getRecords() != null) {
                mBookData.addAll(bean.getRecords());
                mBookAdapter.addData(bean.getRecords());
            }
        }
        // Same paging rule as advisory: on the last page, loadMoreEnd hides the footer when the
        // page came back short.
        if (mBookCurrent >= bean.getPages()) {
            if (bean.getRecords() != null) {
                mBookAdapter.loadMoreEnd(bean.getRecords().size() < bean.getSize());
            }
        } else {
            mBookAdapter.loadMoreComplete();
        }

    }
}
