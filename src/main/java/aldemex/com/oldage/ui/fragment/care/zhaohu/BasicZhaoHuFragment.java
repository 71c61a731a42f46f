/*
 * Shows one member's care items for a single day in a vertical list and keeps the list in step
 * with bus events. The member id comes from the arguments, and the day starts as today. The
 * adapter is built only when the tab is first shown, and that also starts the first load. Each
 * load posts the org id, member and day to careHealth/selectCare, replaces the list, then scrolls
 * to mPosition. A date event or an item event changes the day or the target index and reloads, and
 * the scroll helpers and RecyclerViewListener share mIndex and move to put the target row at the
 * top.
 */
package aldemex.com.oldage.ui.fragment.care.zhaohu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.BasicCareAdapter;
import aldemex.com.oldage.event.BasicCareEven;
import aldemex.com.oldage.event.GetDateEvent;
import aldemex.com.oldage.model.entity.BasicCareBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

/**
 * 基础照护
 */

public class BasicZhaoHuFragment extends SupportFragment {

    private RecyclerView mRecyclerView;
    private BasicCareAdapter       mAdapter;
    private List<BasicCareBean.ItemsBean> mData               = new ArrayList<>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Row index to scroll to after each load: 0 on the first load, 1 after a date change, or the
     * index a BasicCareEven carries.
     */
    private int                 mPosition                   = 0;
    private String              date;
    /**
     * Set only when the target row was off screen; the scroll listener reads it once and clears
     * it.
     */
    private boolean             move                        = false;
    private int                 mIndex;
    private int                 memberId;
    /**
     * A single instance, so removing it and adding it again after each load never leaves two
     * copies attached.
     */
    private final RecyclerViewListener mScrollListener = new RecyclerViewListener();

    public static BasicZhaoHuFragment getInstance(Bundle bundle) {
        BasicZhaoHuFragment fragment = new BasicZhaoHuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to 0 when the key is absent; it goes to the adapter and into every request.
            memberId = arguments.getInt("memberId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_basic_zhao_hu, parent, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mLinearLayoutManager = new LinearLayoutManager(_mActivity);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Day in yyyy-MM-dd form; each GetDateEvent replaces it, and it is sent as careDate.
        date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The parent must be a ZhaoHuFragment, and its from value goes to the adapter. mAdapter
        // exists only after this runs, and the event handlers use it.
        mAdapter = new BasicCareAdapter(R.layout.item_base_care, mData, date, memberId, ((ZhaoHuFragment) getParentFragment()).from);
        mRecyclerView.setAdapter(mAdapter);
        getData();
    }

    private void getData() {

        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<BasicCareBean>>() {
        }.getType();
        Map<String, Object> bodyParams = new ArrayMap<>();
        // orgId is read from the yl_cache preferences on every request, so a change there applies
        // to the next load.
        SPUtils spUtils = SPUtils.getInstance("yl_cache");
        bodyParams.put("orgId", spUtils.getString("orgId"));
        bodyParams.put("memberId", memberId);
        bodyParams.put("careType", 1);
        bodyParams.put("careDate", date);
        repository.request("careHealth/selectCare", 1, bodyParams, BasicCareBean.class, new ResponseCallback<BasicCareBean>() {
            @Override
            public void onSuccess(BasicCareBean data) {
                List<BasicCareBean.ItemsBean> items = data.getItems();
                // mData takes only this reply's items; the adapter is always refreshed.
                mData.clear();
                if (items.size() > 0) {
                    mData.addAll(items);
                }
                mAdapter.setNewData(mData);
                // Removing first keeps exactly one listener after repeated loads.
                mRecyclerView.removeOnScrollListener(mScrollListener);
                mRecyclerView.addOnScrollListener(mScrollListener);
                move(mPosition);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
                // Only redraws, and mData keeps whatever the caller left; both event handlers
                // clear it before loading.
                mAdapter.notifyDataSetChanged();
            }
        }, type, _mActivity);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetDateEvent getDateEvent) {
        date = getDateEvent.date;
        mAdapter.UpdateDate(date);
        mData.clear();
        // After a day change, the list scrolls to index 1 rather than to the top once the reload
        // finishes.
        mPosition = 1;
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BasicCareEven even) {
        // The index is kept until the reload succeeds, and then move uses it.
        mPosition = even.position;
        mData.clear();
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //滚动
    private void move(int index) {
        mIndex = index;
        mRecyclerView.stopScroll();
        moveToPosition(index);
    }

    private void moveToPosition(int index) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // scrollToPosition only brings an off-screen row into view, often at the bottom edge, so
        // the flag asks the listener to align it. A row that is already visible leaves the flag
        // unset.
        if (index < firstItem || index > lastItem) {
            mRecyclerView.scrollToPosition(index);
            move = true;
        } else {
            mRecyclerView.scrollToPosition(index);
        }
    }

    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (move) {
                move = false;
                // n is the target's index among the attached children. With mIndex 5 and row 3
                // first visible, n is 2, and scrolling by that child's top (say 120 px) lifts row
                // 5 to the top edge.
                int n = mIndex - mLinearLayoutManager.findFirstVisibleItemPosition();
                // If n is out of range, the row is not laid out, so no correction is made; the
                // flag is already cleared either way.
                if (0 <= n && n < mRecyclerView.getChildCount()) {
                    int top = mRecyclerView.getChildAt(n).getTop();
                    mRecyclerView.scrollBy(0, top);
                }
            }

        }
    }
}
