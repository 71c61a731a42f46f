/*
 * Shows the reservation records as a list that does not scroll itself, and refreshes it when a new
 * record set is posted on the event bus. newInstance stores the reservation bean in the arguments.
 * onCreateView registers for events and builds the list from that bean, or fills the empty view
 * with a no-data image and text when there are no records. onEvent replaces the records on the
 * main thread and switches between the list and the empty view. It shows the divider and the
 * view-all entry only when there are five or more records. Navigation goes through the
 * MainFragment two fragment levels up.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.YuDingAdapter;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.WebViewBean;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 预定
 */

public class YuDingFragment extends SupportFragment {
    /**
     * The list that the row click handler indexes into; onEvent updates it together with the
     * adapter's data.
     */
    private List<RuTuiZhuBean.ReservationBean.RecordsBeanXX> mData;
    private RecyclerView yuDingRecyclerView;
    private YuDingAdapter mAdapter;
    private View mDividerView;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    private AutoRelativeLayout mQueryAll;


    public static YuDingFragment newInstance(RuTuiZhuBean.ReservationBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("data",bean);
        YuDingFragment fragment = new YuDingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus rejects registering the same subscriber twice, and onCreateView can run again
        // for this instance before onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RuTuiZhuBean.ReservationBean data = getArguments().getParcelable("data");
        View view = inflater.inflate(R.layout.fragment_yu_ding,container,false);
        initView(view,data);
        return view;
    }

    private void initView(View view,RuTuiZhuBean.ReservationBean data) {
        mData = data.getRecords();
        yuDingRecyclerView = view.findViewById(R.id.yu_ding_recycler_view);
        mDividerView = view.findViewById(R.id.divider);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);
        mQueryAll = view.findViewById(R.id.query_all);

        // Missing or empty records leave mAdapter null, so a later onEvent that carries data
        // builds the RecyclerView at that point.
        if (data.getRecords() == null || data.getRecords().size() <=0){
            mDividerView.setVisibility(View.GONE);
            mQueryAll.setVisibility(View.GONE);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无数据");
        }else {
            initRecyclerView(data);
        }
    }

    private void initRecyclerView(RuTuiZhuBean.ReservationBean data) {
        // Vertical scrolling is turned off, so the list does not scroll on its own and its rows
        // stay laid out in place.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        yuDingRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Adds a divider of thickness 1, in the color_f0f0f0 colour resource, between rows.
        yuDingRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,LinearLayoutManager.HORIZONTAL,1,ResourceUtil.getResourceColor(R.color.color_f0f0f0),0,0));
        mAdapter = new YuDingAdapter(R.layout.item_yu_ding,data.getRecords());
        yuDingRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            // Reads the record through the fragment field rather than the local WebViewBean that
            // shadows its name, so it follows the latest list set by onEvent. It opens the local
            // reserve detail page with that record's id and a fixed numeric code.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                //到web详情页
                WebViewBean mData = new WebViewBean("file:///android_asset/dist/index.html#/reserveDetail",YuDingFragment.this.mData.get(position).getId(),100013,
                        "","");
                ((MainFragment) getParentFragment().getParentFragment()).start(WebViewFragment.newInstance(mData));
            }
        });

        // Opens the full booking list through the MainFragment two levels up, as a sibling page.
        mQueryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(new BookFragment());
            }
        });
    }

    /**
     * Delivered on the main thread, so the views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RuTuiZhuBean data) {
        List<RuTuiZhuBean.ReservationBean.RecordsBeanXX> list = data.getReservation().getRecords();
        if (list == null || list.size() <=0){
            mDividerView.setVisibility(View.GONE);
            mQueryAll.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            yuDingRecyclerView.setVisibility(View.GONE);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无数据");
        }else {
            mData = list;
            // Example: 4 records hide the divider and the view-all entry, while 5 records show
            // both.
            mDividerView.setVisibility(list.size() >= 5 ? View.VISIBLE:View.GONE);
            mQueryAll.setVisibility(list.size() >= 5 ? View.VISIBLE:View.GONE);
            mEmptyView.setVisibility(View.GONE);
            yuDingRecyclerView.setVisibility(View.VISIBLE);
            // The adapter is null when the first data arrived empty, so the list is built now;
            // otherwise the new list is swapped into the existing adapter.
            if (mAdapter == null){
                initRecyclerView(data.getReservation());
            }else {
                mAdapter.setNewData(list);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so the event bus stops delivering to this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
