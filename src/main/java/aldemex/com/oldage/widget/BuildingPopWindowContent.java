/*
 * Drives a two-column picker inside a given content view: a list of building records and a list of
 * floors for the chosen building. The constructor runs initView, which sets the layout managers,
 * then initData, which creates the adapters and seeds the floors from the first record, then
 * initListener, which wires building clicks. Each record's floors come from one comma-separated
 * string and are copied into the shared floorList, which is refilled on every building click and
 * handed to the floor adapter together with the building name. The building and floor listeners
 * are called without null checks, so callers must set them before the user taps.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.BuildAdapter;
import aldemex.com.oldage.adapter.FloorAdapter;
import aldemex.com.oldage.model.entity.BuildingBean;
import aldemex.com.oldage.util.ResourceUtil;

public class BuildingPopWindowContent {

    private Context mContext;
    private RecyclerView buildRecyclerView;
    private RecyclerView floorRecyclerView;
    private BuildAdapter mBuildAdapter;
    private FloorAdapter mFloorAdapter;

    private OnBuildingListener mBuildingListener;
    private OnFloorListener mFloorListener;

    private OnDismissListener mDismissListener;
    private List<BuildingBean.RecordsBean> records;

    /**
     * Shared with the floor adapter and rebuilt in place on each building click.
     */
    private List<String> floorList = new ArrayList<>();

    public interface OnDismissListener {
        void onDismiss();
    }

    public interface OnBuildingListener {
        /**
         * 回调楼栋
         *
         * @param buildingBean
         */
        void onBuilding(BuildingBean.RecordsBean buildingBean);
    }

    /**
     * 楼层回调
     */
    public interface OnFloorListener {
        void onFloor(String floor, String buildName);
    }


    public BuildingPopWindowContent(Context context, View contentView, List<BuildingBean.RecordsBean> records) {
        mContext = context;
        this.records = records;
        initView(contentView);
        initData();
        initListener();
    }

    private void initView(View contentView) {
        buildRecyclerView = (RecyclerView) contentView.findViewById(R.id.building_recycler_view);
        floorRecyclerView = (RecyclerView) contentView.findViewById(R.id.floor_recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        buildRecyclerView.setLayoutManager(mLayoutManager);
        LinearLayoutManager floorLayoutManager = new LinearLayoutManager(mContext);
        floorLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        floorRecyclerView.setLayoutManager(floorLayoutManager);
        // Only the floor list gets a divider; the building list has none.
        floorRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_e0e0e0), 0, 0));
    }

    private void initData() {
        mBuildAdapter = new BuildAdapter(R.layout.item_building, records);
        buildRecyclerView.setAdapter(mBuildAdapter);

        // The floor adapter is created only when at least one record exists; the first building's
        // floors are shown at the start, for example "1,2,3" gives the rows 1, 2 and 3.
        if (records != null && records.size() > 0) {
            String floor = records.get(0).getFloors();
            if (!TextUtils.isEmpty(floor)) {
                // Arrays.asList returns a fixed-size view, so it is copied into floorList with
                // addAll, which keeps floorList growable and clearable.
                List<String> list = Arrays.asList(floor.split(","));
                floorList.addAll(list);
            }
            mFloorAdapter = new FloorAdapter(R.layout.item_building, floorList, records.get(0).getName());
            mFloorAdapter.setOnItemClickListener(new FloorAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String bean, String buildName) {
                    // Reports the floor together with the name of the building whose floors are
                    // shown.
                    mFloorListener.onFloor(bean, buildName);
                }
            });
            floorRecyclerView.setAdapter(mFloorAdapter);
        }
    }

    private void initListener() {
        // Needs mBuildAdapter from initData, which is why the constructor calls initListener last.
        mBuildAdapter.setOnItemClickListener(new BuildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BuildingBean.RecordsBean bean) {
                // The building listener is told first; the floor list is then rebuilt for the
                // clicked building.
                mBuildingListener.onBuilding(bean);
                String floor = bean.getFloors();
                    if (!TextUtils.isEmpty(floor)) {
                        List<String> list = Arrays.asList(floor.split(","));
                        floorList.clear();
                        floorList.addAll(list);
                    } else {
                        // A record with no floor string leaves the floor list empty.
                        floorList.clear();
                    }
                // Sends the new floors and the building name so later floor clicks report the
                // right building.
                mFloorAdapter.setData(floorList, bean.getName());
            }
        });
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void setOnBuildingListener(OnBuildingListener buildingListener) {
        mBuildingListener = buildingListener;
    }

    public void setOnFloorListener(OnFloorListener floorListener) {
        mFloorListener = floorListener;
    }

}
