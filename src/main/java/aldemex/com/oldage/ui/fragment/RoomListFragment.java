/*
 * Lists the rooms on one floor of a building as expandable groups, with their beds as children,
 * and sends a tapped bed back to an earlier screen. newInstance packs the building id, floor,
 * whole-room flag and building name into arguments, and onCreate unpacks them into fields. The
 * presenter is created when the enter animation ends, and the room request goes out from
 * setPresenter once that presenter is handed over. getSuccess turns the rooms and beds into the
 * map lists the adapter reads, expands every group and wires bed taps to a BedEvent.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.RoomListAdapter;
import aldemex.com.oldage.event.BedEvent;
import aldemex.com.oldage.model.entity.RoomBedBean;
import aldemex.com.oldage.presenter.room.RoomListContract;
import aldemex.com.oldage.presenter.room.RoomListPresenter;

public class RoomListFragment extends SwipeBackFragment implements RoomListContract.View {

    private static final String ARG_PARAM1 = "buildId";
    private static final String ARG_PARAM2 = "floor";
    /**
     * One single-entry map per room, under the key "name". Its index matches the same room's entry
     * in mChildData.
     */
    List<Map<String, RoomBedBean>> mParentData = new ArrayList<Map<String, RoomBedBean>>();
    /**
     * For each room, a list of single-entry maps holding its beds under the key "bed", in the same
     * order as mParentData.
     */
    List<List<Map<String, RoomBedBean.BedListBean>>> mChildData = new ArrayList<List<Map<String, RoomBedBean.BedListBean>>>();
    private ExpandableListView mListView;
    private int mBuildId;
    private String mFloor;
    private String mBuildingName;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    //是否包床
    private boolean isBookAll;

    public static RoomListFragment newInstance(int buildid, String floor, boolean isBookAll, String buildingName) {
        RoomListFragment fragment = new RoomListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, buildid);
        args.putString(ARG_PARAM2, floor);
        args.putString("buildingName", buildingName);
        args.putBoolean("isBookAll", isBookAll);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep 0, null and false, and those values are still sent as
        // request parameters.
        if (getArguments() != null) {
            mBuildId = getArguments().getInt(ARG_PARAM1);
            mFloor = getArguments().getString(ARG_PARAM2);
            mBuildingName = getArguments().getString("buildingName");
            isBookAll = getArguments().getBoolean("isBookAll");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_house_list, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.expandableLv);
        TextView title_tv = view.findViewById(R.id.base_title);
        title_tv.setText("房间");
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        // Inflated against the list's parent only for its layout params. It is attached to that
        // parent later, and only when a load returns no rooms.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mListView.getParent(), false);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The presenter object is not kept here. The request is issued from setPresenter when this
        // view receives its presenter.
        new RoomListPresenter(this);
    }

    @Override
    public void setPresenter(RoomListContract.Presenter presenter) {
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // Keys are the request parameter names, and "blockRoom" carries isBookAll.
        params.put("buildId", mBuildId);
        params.put("floor", mFloor);
        params.put("blockRoom", isBookAll);
        presenter.getRoomList(params, _mActivity);
    }

    @Override
    public void getSuccess(List<RoomBedBean> bean) {
        //分组数据
        for (RoomBedBean temp : bean) {
            Map<String, RoomBedBean> parentMap = new HashMap<String, RoomBedBean>();
            parentMap.put("name", temp);
            mParentData.add(parentMap);
            //子数据
            List<Map<String, RoomBedBean.BedListBean>> mTmp = new ArrayList<Map<String, RoomBedBean.BedListBean>>();
            List<RoomBedBean.BedListBean> bedList = temp.getBedList();
            // A room with no bed list still gets an empty child list, which keeps mChildData
            // aligned by index with mParentData.
            if (bedList != null) {
                for (RoomBedBean.BedListBean bedBean : bedList) {
                    Map<String, RoomBedBean.BedListBean> mCl = new HashMap<String, RoomBedBean.BedListBean>();
                    mCl.put("bed", bedBean);
                    mTmp.add(mCl);
                }
            }
            mChildData.add(mTmp);
        }
        RoomListAdapter mListAdapter = new RoomListAdapter(_mActivity, mParentData, mChildData);
        mListView.setAdapter(mListAdapter);

        //空数据
        if (bean.size() == 0) {
            ((ViewGroup)mListView.getParent()).addView(mEmptyView);
            mErrorView.setImageResource(R.mipmap.img_nodata);
            mErrorTips.setText("暂无床位");
            mListView.setEmptyView(mEmptyView);
        }

        //展开所有列表
        int groupCount = mListView.getCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }


        mListAdapter.setOnChildClick(new RoomListAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RoomBedBean.BedListBean item, RoomBedBean parent) {
                BedEvent mEven = new BedEvent();
                mEven.bed = item.getBedName();
                // With whole-room booking the room's fee is sent, otherwise the bed's own fee. For
                // example, a room fee of 3000 and a bed fee of 1000 give 3000 when isBookAll is
                // true and 1000 otherwise.
                mEven.bedFee = isBookAll ? parent.getFee() : item.getFee();
                mEven.bedId = item.getId();
                EventBus.getDefault().post(mEven);
                // The event is posted before popping. popTo with false removes every fragment
                // above WebViewFragment but keeps that fragment itself.
                popTo(WebViewFragment.class, false);
            }
        });
    }

    @Override
    public void getFailure(int code, String msg) {
        // Only a toast is shown, and the list and empty view stay as they were.
        ToastUtils.showShort(msg);
    }
}
