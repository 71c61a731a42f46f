/*
 * Shows a paged, searchable list of check-in records and opens a capability assessment for the
 * record tapped. loadData posts the org id from the "yl_cache" preferences, the page in mCurrent,
 * a page size of 10, status 1 and an optional member name to "checkin/checkinList". It then either
 * replaces or appends the adapter's rows, depending on isLoadMore. A search edit, a JumpEvent of
 * type 9 and each time the fragment becomes visible all reset to page 1 and reload, while the
 * adapter's load-more callback requests the next page. The fragment stays registered on EventBus
 * from onCreateView until onDestroy.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.RuZhuEvaluateAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.RuZhuEvaluationBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.MainFragment;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.CustomLoadMoreView;

/**
 * @class describe 入住评估
 */
public class RuZhuEvaluateFragment extends SupportFragment implements View.OnClickListener {

    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mSearchInput;
    private RecyclerView mRecyclerView;

    /**
     * Member-name filter taken from the search box; while it is null or empty, no memberName
     * parameter is sent.
     */
    private String mSearchName;
    /**
     * Page number the next loadData call requests; it is set back to 1 before each full reload and
     * advanced only after a successful response.
     */
    private int mCurrent = 1;

    private RuZhuEvaluateAdapter mAdapter;
    /**
     * True only while a load-more request is in flight, so its response is appended instead of
     * replacing the list and a failure is reported to the adapter.
     */
    private boolean isLoadMore = false;

    private List<RuZhuEvaluationBean.RecordsBean> mData = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the view is built so that onEvent can receive JumpEvents; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_ruzhu_evaluate, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.rl_search).setOnClickListener(this);

        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every edit, including clearing the box, starts a new search from page 1 with the
            // current text.
            @Override
            public void afterTextChanged(Editable s) {
                mSearchName = s.toString();
                mCurrent = 1;
                mData.clear();
                loadData();
            }
        });
    }

    private void loadData() {
        DataSource dataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<RuZhuEvaluationBean>>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        SPUtils sp = SPUtils.getInstance("yl_cache");
        params.put("orgId", sp.getString("orgId"));
        // The requested page is captured so the callback advances mCurrent from the page this
        // request asked for, even if mCurrent was changed while it was pending.
        final int page = mCurrent;
        params.put("current", page);
        params.put("size", "10");
        params.put("status", 1);
        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("memberName", mSearchName);
        }

        dataRepository.request("checkin/checkinList", 1, params, RuZhuEvaluationBean.class, new ResponseCallback<RuZhuEvaluationBean>() {

            @Override
            public void onSuccess(RuZhuEvaluationBean bean) {
                mData.addAll(bean.getRecords());
                mCurrent = page + 1;
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(bean.getRecords());
                } else {
                    mAdapter.setNewData(bean.getRecords());
                }
                // With 3 pages, after page 3 loads mCurrent is 4, which exceeds 3, so load-more is
                // ended; after page 2 it is 3, so another page can still be requested.
                if (mCurrent > bean.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int code, String message) {
                ToastUtils.showShort(message);
                // A failed first-page load only shows the message; a failed load-more also clears
                // the flag and switches the adapter's load-more footer to its failed state.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The list, divider and adapter are set up here rather than in onCreateView, so mAdapter
        // stays null until the fragment is first shown.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        mAdapter = new RuZhuEvaluateAdapter(R.layout.item_ruzhu_evaluate, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marking the request as load-more makes onSuccess append the rows and onFail
                // report the failure to the adapter.
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);
        
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped record's member and check-in ids; the assessment screen is
                // pushed on MainFragment, which this fragment reaches as the parent of its parent.
                Bundle args = new Bundle();
                args.putInt("memberId", mAdapter.getItem(position).getMemberId());
                args.putInt("checkInId", mAdapter.getItem(position).getId());
                ((MainFragment) getParentFragment().getParentFragment()).start(CapabilityAssessmentFragment.getInstance(args));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the search bar is handled: tapping it hides the placeholder icon and text, shows
        // the input and raises the keyboard on it.
        switch (v.getId()) {
            case R.id.rl_search:
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        // Only JumpEvent type 9 triggers a reload, and it restarts from page 1; a tab not yet shown
        // has no adapter and loads when it is first shown.
        if (event.type == 9 && mAdapter != null) {
            mCurrent = 1;
            mData.clear();
            loadData();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Each time the fragment becomes visible, the list is rebuilt from page 1, so returning
        // from an assessment shows fresh data.
        mCurrent = 1;
        mData.clear();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
