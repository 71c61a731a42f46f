/*
 * Shows a short list of advisory records handed in at creation, switching between the list and a
 * "no data" placeholder, and keeps it current from EventBus events. A refreshed home payload
 * either builds the list for the first time or replaces its rows, and a network-error event makes
 * sure an adapter exists and shows the placeholder while it is empty. Tapping a row opens a
 * bundled web detail page through the grandparent fragment, and the "query all" row opens the full
 * advisory page as a sibling. The fragment registers with EventBus when its view is created and
 * unregisters in onDestroy.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ZiXunAdapter;
import aldemex.com.oldage.model.entity.EventBusBean;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.util.ResourceUtil;

public class ZiXunFragment extends SupportFragment {

    private AutoRelativeLayout mQueryAll;
    private RecyclerView mConsultRecyclerView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    private List<RuTuiZhuBean.AdvisoryBean.RecordsBean> mData;
    private ZiXunAdapter mAdapter;
    private View mDividerView;
    private View mEmptyView;

    public ZiXunFragment() {

    }

    /**
     * The records travel as a Parcelable argument under "data", so the fragment must be created
     * here: with the bare constructor getArguments() returns null and onCreateView fails.
     */
    public static ZiXunFragment newInstance(RuTuiZhuBean.AdvisoryBean data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        ZiXunFragment fragment = new ZiXunFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view is built, so the two subscriber methods below touch views
        // that initView sets up; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        RuTuiZhuBean.AdvisoryBean data = bundle.getParcelable("data");
        View view = inflater.inflate(R.layout.fragment_zi_xun, container, false);
        initView(view, data);
        return view;
    }

    private void initView(View view, RuTuiZhuBean.AdvisoryBean advisoryBean) {
        // mData is the list the row click handler indexes by adapter position, so it must stay in
        // step with the rows the adapter shows; onEvent replaces both together.
        mData = advisoryBean.getRecords();
        mConsultRecyclerView = view.findViewById(R.id.zi_xun_recycler_view);
        mDividerView = view.findViewById(R.id.divider);
        mQueryAll = view.findViewById(R.id.query_all);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);
        // A null or empty record list only shows the placeholder and never gives the list a layout
        // manager or adapter, which is what onEvent later checks to decide between building and
        // refreshing.
        if (advisoryBean.getRecords() == null || advisoryBean.getRecords().size() <= 0) {
            mDividerView.setVisibility(View.GONE);
            mQueryAll.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无数据");
        } else {
            initRecyclerView(advisoryBean);
        }
    }

    private void initRecyclerView(RuTuiZhuBean.AdvisoryBean advisoryBean) {
        // Turns off the list's own vertical scrolling, so it does not scroll on its own.
        LinearLayoutManager consultLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mConsultRecyclerView.setLayoutManager(consultLayoutManager);
        mConsultRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(
                _mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        mAdapter = new ZiXunAdapter(R.layout.item_zi_xun, advisoryBean.getRecords());
        mConsultRecyclerView.setAdapter(mAdapter);
        // Both click handlers cast the parent's parent to MainFragment, so this fragment must sit
        // two levels below a MainFragment or the cast throws ClassCastException.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's record is read from mData at the clicked position, and its id goes to
                // the asset page route together with the fixed value 100013 and two empty strings.
                WebViewBean webBean = new WebViewBean("file:///android_asset/dist/index.html#/consultDetail", mData.get(position).getId(), 100013, "", "");
                ((MainFragment) ZiXunFragment.this.getParentFragment().getParentFragment()).start(WebViewFragment.newInstance(webBean));
            }
        });
        mQueryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with startBrotherFragment rather than start, unlike the row click, which
                // pushes the web page with start.
                AdvisoryFragment mAdvisoryFragment = new AdvisoryFragment();
                ((MainFragment) ZiXunFragment.this.getParentFragment().getParentFragment()).startBrotherFragment(mAdvisoryFragment);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RuTuiZhuBean homeBean) {
        // Reads the advisory part of the whole home payload; the rest of the payload is ignored
        // here.
        List<RuTuiZhuBean.AdvisoryBean.RecordsBean> result = homeBean.getAdvisory().getRecords();
        if (result != null && result.size() > 0) {
            mData = result;
            // The divider and "query all" row show only when there are at least five records, e.g.
            // 4 records hides both and 5 shows them.
            mDividerView.setVisibility(result.size() >= 5 ? View.VISIBLE : View.GONE);
            mQueryAll.setVisibility(result.size() >= 5 ? View.VISIBLE : View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mConsultRecyclerView.setVisibility(View.VISIBLE);
            // No layout manager means the list was never set up, so it is built now rather than
            // refreshed.
            if (mConsultRecyclerView.getLayoutManager() == null) {
                initRecyclerView(homeBean.getAdvisory());
            } else {
                mAdapter.setNewData(result);
            }
        } else {
            mDividerView.setVisibility(View.GONE);
            mQueryAll.setVisibility(View.GONE);
            mConsultRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无数据");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(EventBusBean bean) {
        // On a network error an empty adapter is attached and, while it has no rows, the
        // placeholder is shown instead of the list; an existing adapter keeps its current rows.
        if (bean.networkErr == -1) {
            List<RuTuiZhuBean.AdvisoryBean.RecordsBean> result = new ArrayList<>();
            if (mAdapter == null) {
                mAdapter = new ZiXunAdapter(R.layout.item_zi_xun, result);
            }
            // The adapter is attached even when it already existed, so a list that was never set
            // up still gets one to show.
            mConsultRecyclerView.setAdapter(mAdapter);
            if (mAdapter.getData().isEmpty()) {
                mConsultRecyclerView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView so the bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
