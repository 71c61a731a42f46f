/*
 * Lists buildings for choosing a bed and opens a floor list for the tapped building, passing on
 * the isBookAll flag taken from the arguments. After the enter animation a BuildingPresenter is
 * created, and setPresenter requests all buildings with no parameters; only the first successful
 * response builds the list. Leaving by the back arrow or the back key posts an EventBusBean with
 * cancelBlockRoom set to 100. onDestroy posts the same event only when neither exit path ran and
 * no BedEvent arrived, so leaving by either exit path does not post it again.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.BuildingAdapter;
import aldemex.com.oldage.event.BedEvent;
import aldemex.com.oldage.model.entity.BuildingBean;
import aldemex.com.oldage.model.entity.EventBusBean;
import aldemex.com.oldage.presenter.building.BuildingContract;
import aldemex.com.oldage.presenter.building.BuildingPresenter;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 床位弹窗 按楼栋 楼层选择
 */

public class BuildingListFragment extends SwipeBackFragment implements BuildingContract.View {

    private RecyclerView mRecyclerView;
    private BuildingAdapter mAdapter;

    /**
     * Set when an exit path has already posted the cancel event, or when a BedEvent arrives;
     * onDestroy checks both to avoid posting again.
     */
    private boolean isBackArrowExit = false, isBackPressExit = false;
    private boolean isBookAll;

    /**
     * Create the fragment through this method, because onCreateView reads isBookAll from the
     * arguments.
     */
    public static BuildingListFragment newInstance(boolean isBookAll) {
        Bundle args = new Bundle();
        args.putBoolean("isBookAll", isBookAll);
        BuildingListFragment fragment = new BuildingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the view exists and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        isBookAll = getArguments().getBoolean("isBookAll");
        View view = inflater.inflate(R.layout.fragment_building_list, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.building_recycler_view);
        TextView title = view.findViewById(R.id.base_title);
        title.setText("楼宇");

        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set first so that onDestroy, reached after pop, does not post the
                // cancel event a second time.
                isBackArrowExit = true;
                EventBusBean event = new EventBusBean();
                event.cancelBlockRoom = 100;
                EventBus.getDefault().post(event);
                pop();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0,0));
        new BuildingPresenter(this);
    }

    @Override
    public void setPresenter(BuildingContract.Presenter presenter) {
        // The presenter is not stored, so this is the only request the fragment makes.
        presenter.getBuildingList(new WeakHashMap<String, Object>(), _mActivity);
    }

    @Override
    public void getSuccess(final BuildingBean data) {
        // Only the first response builds the adapter; any later response is ignored.
        if (mAdapter == null) {
            mAdapter = new BuildingAdapter(R.layout.item_building_list,
                    data.getRecords());
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped building record and the isBookAll flag are passed to the floor
                    // list.
                    start(FloorListFragment.newInstance(data.getRecords().get(position),
                            isBookAll));
                }
            });
        }
    }

    @Override
    public void getFailure(int code, String message) {
        ToastUtils.showShort(message);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Posts the cancel event before the default back handling closes the fragment.
        isBackPressExit = true;
        EventBusBean event = new EventBusBean();
        event.cancelBlockRoom = 100;
        EventBus.getDefault().post(event);
        return super.onBackPressedSupport();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBedEvent(BedEvent event) {
        // After a bed has been chosen, both flags are set, so destroying this fragment posts no
        // cancel event.
        isBackArrowExit = true;
        isBackPressExit = true;
    }

    @Override
    public void onDestroy() {
        // The cancel event is posted here only if neither flag is set. Only onBedEvent sets both.
        if (!isBackArrowExit && !isBackPressExit) {
            EventBusBean event = new EventBusBean();
            event.cancelBlockRoom = 100;
            EventBus.getDefault().post(event);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
