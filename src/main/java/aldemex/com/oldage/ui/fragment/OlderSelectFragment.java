/*
 * Shows a paged, searchable list of members fetched from "org/member/list" for the cached orgId,
 * and hands the tapped record back to the caller as a fragment result. The views are built in
 * onCreateView, but the adapter and the first request wait for onEnterAnimationEnd. Editing the
 * search box resets paging and reloads from page 1, while the adapter's load-more callback asks
 * for the next page. Both paths go through loadData, whose callbacks drop any response that no
 * longer matches the current search text or page.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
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
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.OlderSelectAdapter;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 老人选择界面
 */
public class OlderSelectFragment extends SwipeBackFragment implements View.OnClickListener {

    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mSearchInput;
    private RecyclerView mRecyclerView;
    private OlderSelectAdapter mAdapter;
    /**
     * Collects the records of every accepted page for the current search, in arrival order. It is
     * cleared on each search change and is the list a clicked position is looked up in.
     */
    private List<SelectOlderBean.RecordsBean> mData = new ArrayList<>();
    /**
     * Number of the next page to request, starting at 1. It advances only after a successful,
     * still-current response and goes back to 1 when the search text changes.
     */
    private int mCurrent = 1;
    /**
     * True while a request came from the load-more callback, so its response appends instead of
     * replacing. Both the success and failure paths clear it.
     */
    private boolean isLoadMore = false;
    /**
     * Current search text; when null or empty, the request is sent without a name filter.
     */
    private String mSearchName;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_older_select, container, false);

        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));

        view.findViewById(R.id.back_container).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);

        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        // Every edit, down to each keystroke, starts a new search from page 1.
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
                isLoadMore = false;
                // mData is cleared before the new request so old results are not prefixed to the
                // new ones. A request still in flight from the earlier text is dropped later by
                // the stale check: after typing "L" then "Li", the "L" response carries searchName
                // "L", which no longer equals mSearchName.
                mData.clear();
                loadData();
            }
        });

        // Returns the view wrapped by the swipe-back library, so the page can also be closed with
        // a swipe.
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // The adapter is created here rather than in onCreateView, so the list is filled only
        // after the enter animation has finished.
        mAdapter = new OlderSelectAdapter(R.layout.item_select_older, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);

        // First request: page 1, filtered by name only if text is already in the search box.
        loadData();

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // Passes the clicked record as a Parcelable under "data" with RESULT_OK, then
                // closes this page.
                bundle.putParcelable("data", mData.get(position));
                setFragmentResult(RESULT_OK, bundle);
                pop();
            }
        });
    }

    private void loadData() {
        DataSource repos = new DataRepository();

        Type selectOlderType = new TypeToken<BaseModel<SelectOlderBean>>() {
        }.getType();

        Map<String, Object> params = new WeakHashMap<>();
        // orgId comes from the "yl_cache" preferences, which OrganizationListFragment writes when
        // an organization is picked.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("current", mCurrent);
        params.put("memberStatus", 0);
        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("name", mSearchName);
        }
        // These copies record which name and page this request was built for, so the callbacks can
        // tell whether the screen has moved on since.
        final String searchName = mSearchName;
        final int current = mCurrent;
        repos.request("org/member/list", 1, params, SelectOlderBean.class, new ResponseCallback<SelectOlderBean>() {
            @Override
            public void onSuccess(SelectOlderBean result) {
                // A response is stale if the text or page changed after it was sent. For example,
                // a page 2 reply that arrives after a new search reset mCurrent to 1 has current 2
                // != 1 and is ignored.
                if (!TextUtils.equals(searchName, mSearchName) || current != mCurrent) {
                    return;
                }
                mData.addAll(result.getRecords());
                mCurrent++;
                // A load-more response is appended to the rows already shown; otherwise it
                // replaces them.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(result.getRecords());
                } else {
                    mAdapter.setNewData(result.getRecords());
                }

                // After the increment, mCurrent exceeds the page count only when the last page was
                // just loaded. With 3 pages, loading page 3 makes mCurrent 4 > 3, so load-more is
                // ended.
                if (mCurrent > result.getPages()) {
                    // 加载到底了
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Same stale check as on success, so a failure from an abandoned request shows no
                // toast.
                if (!TextUtils.equals(searchName, mSearchName) || current != mCurrent) {
                    return;
                }
                // mCurrent is left as it was, so the next attempt asks for the same page.
                ToastUtils.showShort(msg);
                // Only a load-more failure needs the adapter told; a failed first-page request
                // just shows the toast.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, selectOlderType);
    }

    @Override
    public void onClick(View v) {
        // The back area closes the page. The search row swaps its icon and label for the input
        // field and opens the keyboard on it.
        int id = v.getId();
        if (id == R.id.back_container) {
            pop();
        } else if (id == R.id.rl_search) {
            mSearchIcon.setVisibility(View.GONE);
            mSearchText.setVisibility(View.GONE);
            mSearchInput.setVisibility(View.VISIBLE);
            ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
        }
    }
}
