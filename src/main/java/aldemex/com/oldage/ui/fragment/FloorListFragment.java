/*
 * Lists the floors of one building and opens the room list for the floor that is tapped. The
 * building record and an isBookAll flag come in through the arguments set by newInstance. The list
 * is built after the enter animation by splitting the building's comma-separated floors string. A
 * tap passes the building id, the floor text, isBookAll and the building name to RoomListFragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Arrays;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.FloorListAdapter;
import aldemex.com.oldage.model.entity.BuildingBean;
import aldemex.com.oldage.util.ResourceUtil;

public class FloorListFragment extends SwipeBackFragment{
    private RecyclerView mRecyclerView;
    private BuildingBean.RecordsBean mData;
    /**
     * Passed on to RoomListFragment without change.
     */
    private boolean isBookAll;

    /**
     * Both values travel in the arguments, so they are read back in onCreateView and not kept only
     * in fields.
     */
    public static FloorListFragment newInstance(BuildingBean.RecordsBean data, boolean isBookAll){
        Bundle bundle = new Bundle();
        bundle.putParcelable("data",data);
        bundle.putBoolean("isBookAll",isBookAll);
        FloorListFragment floorListFragment = new FloorListFragment();
        floorListFragment.setArguments(bundle);
        return floorListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mData = bundle.getParcelable("data");
        isBookAll = bundle.getBoolean("isBookAll");
        View view = inflater.inflate(R.layout.fragment_floor_list,container,false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view){
        mRecyclerView = view.findViewById(R.id.floor_recycler_view);
        ((TextView) view.findViewById(R.id.base_title)).setText("楼层");
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The layout manager and divider are set here, not in initView, so the list stays empty
        // until the animation ends.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,LinearLayout.HORIZONTAL,1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),0,0));
        String floors = mData.getFloors();
        // With no floors string, no adapter is set, so the list stays empty and there is nothing
        // to tap.
        if (floors == null)
            return;
        // For example, "1,2,3" gives three rows. The array is final so the click handler can index
        // it by position.
        final String[] split = floors.split(",");
        FloorListAdapter adapter = new FloorListAdapter(R.layout.item_building_list, Arrays.asList(split));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position indexes the same array that the adapter shows, so the floor
                // text passed on matches the tapped row.
                start(RoomListFragment.newInstance(mData.getId(),split[position],isBookAll,mData.getName()));
            }
        });
    }
}
