/*
 * Shows a building's rooms and beds as floor groups in a four-column grid, with drop-down filters
 * for building or floor, price range and more room options. After the enter animation,
 * getBuildingList loads the organisation's buildings and hands the first one's id to getBedList,
 * which sends every set filter field and rebuilds the list from the reply. Each popup's confirm
 * callback writes the shared filter fields, clears mAdapter and calls getBedList again with
 * buildId. A bed picked in the list arrives as an EventBus event and fills the floating detail
 * panel, which the "disappear" view or any new query hides again.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.BedExpandableAdapter;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.BedStateQueryBean;
import aldemex.com.oldage.model.entity.BuildingBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.BackgroundDarkPopupWindow;
import aldemex.com.oldage.widget.BuildingPopWindowContent;
import aldemex.com.oldage.widget.MorePopWindowContent;
import aldemex.com.oldage.widget.PricePopWindowContent;

/**
 * Registered on EventBus while its view exists and unregistered on destroy, so it receives
 * bed-selection events only in between.
 */
public class BedStateQueryFragment extends SwipeBackFragment implements View.OnClickListener {
	private RecyclerView mRecyclerView;
	private View mEmptyView;
	private ImageView mErrorView;
	private TextView mErrorTips;
	//下拉三个
	private AutoRelativeLayout mRoomContainer;
	private AutoRelativeLayout mPriceContainer;
	private AutoRelativeLayout mMoreContainer;
	private ImageView mIconRoom;
	private ImageView mIconPrice;
	private ImageView mIconMore;
	private TextView mRoom;
	private TextView mPrice;
	private TextView mMore;
	//浮动布局
	private AutoLinearLayout mTipsContainer;
	private TextView mName;
	private ImageView mIconSex;
	private TextView mAge;
	private TextView mStatus;
	private TextView mRoomNumber;
	private TextView mBed;
	private TextView mFee;
	private TextView mRoomFee;
	private TextView mNurseLevel;
	private TextView mServiceSerial;
	private TextView mEmptyRoom;
	private View mTipView;
	private ProgressDialog mProgressDialog;
	/**
	 * Filter values; -1 means unset, and getBedList then leaves the field out of the request.
	 */
	private int orient = -1;
	private int feeMin = -1;
	private int feeMax = -1;
	private int sex = -1;
	private int beds = -1;
	private int freeBed = -1;
	/**
	 * Null or empty means no floor filter; a building pick sets it to "" so the next query spans
	 * the whole building.
	 */
	private String floor;
	/**
	 * Building whose beds are queried; popup confirm callbacks reuse it, so it must be set before
	 * any filter is applied.
	 */
	private int buildId;
	/**
	 * Replaced by each building reply and may then be null, which the size checks before get(0)
	 * guard against.
	 */
	private List<BuildingBean.RecordsBean> records = new ArrayList<>();
	private BedExpandableAdapter mAdapter;
	/**
	 * Floor groups handed to each new adapter; cleared and refilled on every bed-list reply.
	 */
	private List<MultiItemEntity> res = new ArrayList<>();

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		View view = inflater.inflate(R.layout.fragment_bed_query, container, false);
		initView(view);
		return attachToSwipeBack(view);
	}

	private void initView(View view) {
		mProgressDialog = new ProgressDialog(_mActivity);
		// The generic filter bar in this layout is hidden.
		view.findViewById(R.id.filter_container).setVisibility(View.GONE);
		mRoomContainer = view.findViewById(R.id.time_container);
		mPriceContainer = view.findViewById(R.id.status_container);
		mMoreContainer = view.findViewById(R.id.care_container);
		mIconRoom = view.findViewById(R.id.icon_time);
		mIconPrice = view.findViewById(R.id.icon_status);
		mIconMore = view.findViewById(R.id.icon_care);
		mRoom = view.findViewById(R.id.time);
		mPrice = view.findViewById(R.id.status);
		mMore = view.findViewById(R.id.care_type);
		view.findViewById(R.id.back_container).setOnClickListener(this);
		view.findViewById(R.id.time_container).setOnClickListener(this);
		view.findViewById(R.id.status_container).setOnClickListener(this);
		view.findViewById(R.id.care_container).setOnClickListener(this);
		view.findViewById(R.id.disappear).setOnClickListener(this);
		// Stays blank until the first building's name arrives from getBuildingList.
		mRoom.setText("");
		mPrice.setText("价格");
		mMore.setText("更多");
		mTipsContainer = view.findViewById(R.id.tipsContainer);
		mName = view.findViewById(R.id.name);
		mIconSex = view.findViewById(R.id.icon_sex);
		mAge = view.findViewById(R.id.age);
		mStatus = view.findViewById(R.id.statusInfo);
		mRoomNumber = view.findViewById(R.id.room);
		mBed = view.findViewById(R.id.bed);
		mFee = view.findViewById(R.id.fee);
		mRoomFee = view.findViewById(R.id.roomFee);
		mNurseLevel = view.findViewById(R.id.nurseLevel);
		mServiceSerial = view.findViewById(R.id.serviceSerial);
		mTipView = view.findViewById(R.id.tipView);
		mEmptyRoom = view.findViewById(R.id.emptyRoom);
		mRecyclerView = view.findViewById(R.id.recyclerView);
		mEmptyView = view.findViewById(R.id.empty_view);
		mErrorView = view.findViewById(R.id.error_img);
		mErrorTips = view.findViewById(R.id.error_tips);
	}

	@Override
	public void onEnterAnimationEnd(Bundle savedInstanceState) {
		super.onEnterAnimationEnd(savedInstanceState);
		getBuildingList();
	}

	/**
	 * The loading dialog shown here stays up through the chained bed query and is dismissed by
	 * getBedList's callback, or here when there are no buildings or the request fails.
	 */
	public void getBuildingList() {
		showLoadingDialog();
		Map<String, Object> map = new WeakHashMap<>();
		DataSource dataSource = new DataRepository();
		map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
		Type type = new TypeToken<BaseModel<BuildingBean>>() {
		}.getType();
		dataSource.request("building/buildingList", 1, map, BuildingBean.class, new ResponseCallback<BuildingBean>() {
			@Override
			public void onSuccess(BuildingBean object) {
				records = object.getRecords();
				// With, for example, two buildings, the first one's beds load and its name labels
				// the room header; with none, only the no-data view shows.
				if (records != null && records.size() > 0) {
					getBedList(records.get(0).getId());
					mRoom.setText(records.get(0).getName());
					buildId = records.get(0).getId();
				} else {
					dismissDialog();
					mEmptyView.setVisibility(View.VISIBLE);
					mErrorView.setImageResource(R.mipmap.img_nodata);
					mErrorTips.setText("暂无数据");
				}
			}

			@Override
			public void onFail(int code, String message) {
				dismissDialog();
				ToastUtils.showShort(message);
			}
		}, type, _mActivity);
	}

	/**
	 * Always sends orgId from the yl_cache preferences and buildId; any other filter goes in only
	 * when set, so after a price confirm of min 1000 and max 3000 with nothing else chosen the map
	 * holds orgId, buildId, minPrice 1000 and maxPrice 3000.
	 */
	private void getBedList(int id) {
		Map<String, Object> map = new WeakHashMap<>();
		DataSource dataSource = new DataRepository();
		map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
		map.put("buildId", id);
		if (!TextUtils.isEmpty(floor)) {
			map.put("floor", floor);
		}
		if (feeMax != -1) {
			map.put("maxPrice", feeMax);
		}
		if (feeMin != -1) {
			map.put("minPrice", feeMin);
		}
		if (orient != -1) {
			map.put("orient", orient);
		}
		if (sex != -1) {
			map.put("sex", sex);
		}
		if (beds != -1) {
			map.put("beds", beds);
		}
		if (freeBed != -1) {
			map.put("freeBed", freeBed);
		}
		Type type = new TypeToken<BaseModel<BedStateQueryBean>>() {
		}.getType();
		dataSource.request("room/orgRoomList", 1, map, BedStateQueryBean.class, new ResponseCallback<BedStateQueryBean>() {
			@Override
			public void onSuccess(BedStateQueryBean object) {
				dismissDialog();
				// The previous floors are dropped before the reply is checked, so a no-data reply
				// leaves nothing from the old query in res.
				res.clear();
				if (object.getFloorList().size() == 0) {
					// Refreshes whichever adapter is still attached after res was cleared, before
					// the no-data view is shown and the method returns.
					if (mRecyclerView.getAdapter() != null) {
						mRecyclerView.getAdapter().notifyDataSetChanged();
					}
					mEmptyView.setVisibility(View.VISIBLE);
					mErrorView.setImageResource(R.mipmap.img_nodata);
					mErrorTips.setText("暂无数据");
					return;
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				// Each floor gets its rooms added as sub-items, so the expandable adapter can show
				// them beneath the floor row.
				for (BedStateQueryBean.FloorListBean item : object.getFloorList()) {
					for (BedStateQueryBean.FloorListBean.RoomListBean item1 : item.getRoomList()) {
						item.addSubItem(item1);
					}
					res.add(item);
				}
				// A new adapter and layout manager are built on every successful reply, and
				// expandAll opens every floor so all rooms show at once.
				mAdapter = new BedExpandableAdapter(R.layout.item_bedstate_parent, res, object);
				final GridLayoutManager manager = new GridLayoutManager(_mActivity, 4);
				// Four-column grid: items of view type 1 take two columns, so two sit side by
				// side, and every other type spans the full row. The attached adapter is asked,
				// since mAdapter is null between a filter change and the reply.
				manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
					@Override
					public int getSpanSize(int position) {
						return mRecyclerView.getAdapter().getItemViewType(position) == 1 ? 2 : manager.getSpanCount();
					}
				});
				mRecyclerView.setAdapter(mAdapter);
				mRecyclerView.setLayoutManager(manager);
				mAdapter.expandAll();
			}

			@Override
			public void onFail(int code, String message) {
				dismissDialog();
				ToastUtils.showShort(message);
			}
		}, type, _mActivity);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_container:
				pop();
				break;
			case R.id.time_container:
				// Before the building popup opens, buildId is set back to the first building's id.
				if (records != null && records.size() > 0) {
					buildId = records.get(0).getId();
				}
				showRoomPopupWindow();
				break;
			case R.id.status_container:
				showPricePopupWindow();
				break;
			case R.id.care_container:
				showMorePopupWindow();
				break;
			case R.id.disappear:
				mTipsContainer.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	/**
	 * Each tap inflates a new popup, turns the header arrow up and dims the screen below the price
	 * header; the popup's own dismiss listener turns the arrow back down however it closes.
	 */
	private void showPricePopupWindow() {
		mIconPrice.setImageResource(R.mipmap.icon_up_sj);
		View view = LayoutInflater.from(_mActivity).inflate(R.layout.price_pop_view, null);
		final PricePopWindowContent content = new PricePopWindowContent(_mActivity, view);
		final BackgroundDarkPopupWindow pop = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setDarkStyle(0);
		pop.setDarkColor(Color.parseColor("#a0000000"));
		pop.resetDarkPosition();
		pop.darkBelow(mPriceContainer);
		pop.showAsDropDown(mPriceContainer, 0, 0);
		// Stores the chosen range, hides the bed panel and clears mAdapter before re-querying the
		// current building; the other filters keep their values.
		content.setOnConfirmListener(new PricePopWindowContent.OnConfirmListener() {
			@Override
			public void onConfirm(int min, int max) {
				feeMin = min;
				feeMax = max;
				mTipsContainer.setVisibility(View.GONE);
				mAdapter = null;
				getBedList(buildId);
				pop.dismiss();
			}
		});
		content.setOnDismissListener(new PricePopWindowContent.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop.dismiss();
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mIconPrice.setImageResource(R.mipmap.icon_down_sj);
			}
		});
	}

	/**
	 * Built the same way as the price popup, anchored to the more header.
	 */
	private void showMorePopupWindow() {
		mIconMore.setImageResource(R.mipmap.icon_up_sj);
		View view = LayoutInflater.from(_mActivity).inflate(R.layout.item_pop_more, null);
		final MorePopWindowContent content = new MorePopWindowContent(_mActivity, view);
		final BackgroundDarkPopupWindow pop = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setDarkStyle(0);
		pop.setDarkColor(Color.parseColor("#a0000000"));
		pop.resetDarkPosition();
		pop.darkBelow(mMoreContainer);
		pop.showAsDropDown(mMoreContainer, 0, 0);
		content.setOnConfirmListener(new MorePopWindowContent.OnConfirmListener() {
			@Override
			public void onConfirm(int beds2, int orient2, int sex2, int freeBed2) {
				beds = beds2;
				orient = orient2;
				sex = sex2;
				freeBed = freeBed2;
				mTipsContainer.setVisibility(View.GONE);
				mAdapter = null;
				getBedList(buildId);
				pop.dismiss();
			}
		});
		content.setOnDismissListener(new MorePopWindowContent.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop.dismiss();
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mIconMore.setImageResource(R.mipmap.icon_down_sj);
			}
		});
	}

	/**
	 * The building list passed in is the one from the last building reply and may be null if that
	 * reply had no records.
	 */
	private void showRoomPopupWindow() {
		mIconRoom.setImageResource(R.mipmap.icon_up_sj);
		View view = LayoutInflater.from(_mActivity).inflate(R.layout.build_pop_view, null);
		final BuildingPopWindowContent content = new BuildingPopWindowContent(_mActivity, view, records);
		final BackgroundDarkPopupWindow pop = new BackgroundDarkPopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setFocusable(true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setDarkStyle(0);
		pop.setDarkColor(Color.parseColor("#a0000000"));
		pop.resetDarkPosition();
		pop.darkBelow(mRoomContainer);
		pop.showAsDropDown(mRoomContainer, 0, 0);
		content.setOnBuildingListener(new BuildingPopWindowContent.OnBuildingListener() {
			@Override
			public void onBuilding(BuildingBean.RecordsBean bean) {
				mRoom.setText(bean.getName());
				buildId = bean.getId();
				floor = "";
				mTipsContainer.setVisibility(View.GONE);
				mAdapter = null;
				feeMin = -1;
				feeMax = -1;
				sex = -1;
				beds = -1;
				freeBed = -1;
				orient = -1;
				deleteHistoricalData();
				getBedList(buildId);
			}
		});
		content.setOnFloorListener(new BuildingPopWindowContent.OnFloorListener() {
			@Override
			public void onFloor(String floor2, String floorName) {
				mRoom.setText(floorName);
				floor = floor2;
				mTipsContainer.setVisibility(View.GONE);
				mAdapter = null;
				feeMin = -1;
				feeMax = -1;
				sex = -1;
				beds = -1;
				freeBed = -1;
				orient = -1;
				deleteHistoricalData();
				getBedList(buildId);
				pop.dismiss();
			}
		});
		content.setOnDismissListener(new BuildingPopWindowContent.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop.dismiss();
			}
		});
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				mIconRoom.setImageResource(R.mipmap.icon_down_sj);
			}
		});
	}

	/**
	 * Touches outside do not cancel the dialog; it closes only through dismissDialog.
	 */
	private void showLoadingDialog() {
		mProgressDialog.setMessage("正在加载中...");
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
	}

	/**
	 * The isShowing check makes repeated calls, such as the empty-building path and a later
	 * failure, harmless.
	 */
	private void dismissDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LatestEventBean event) {
		// type 6: a bed item was picked in the list
		if (event.type == 6) {
			BedStateQueryBean.FloorListBean.RoomListBean.BedListBean userInfo = event.item;
			mTipsContainer.setVisibility(View.VISIBLE);
			showBedInfo(userInfo);
		}
	}

	/**
	 * Fills the floating panel for one bed; an occupied bed is one with a non-empty member name,
	 * and the same views carry different fields in the two cases.
	 */
	@SuppressLint("SetTextI18n")
	private void showBedInfo(BedStateQueryBean.FloorListBean.RoomListBean.BedListBean userInfo) {
		String memberName = userInfo.getMemberName();
		int roomStatus = userInfo.getRoomStatus();
		int color = 0;
		if (!TextUtils.isEmpty(memberName)) {
			mName.setText(memberName);
			mIconSex.setVisibility(View.VISIBLE);
			mEmptyRoom.setVisibility(View.GONE);
			// Sex 1 shows the man icon; any other value shows the woman icon.
			mIconSex.setImageResource(userInfo.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
			mAge.setText(String.valueOf(userInfo.getAge()));
			String mStatusDesc = "";
			// Statuses 1 to 4 each set a label and a stripe colour; any other value leaves the
			// label empty and the colour at 0, a fully transparent stripe.
			switch (userInfo.getStatus()) {
				case 1:
					mStatusDesc = "在住";
					color = ResourceUtil.getResourceColor(R.color.color_a5a8cf);
					break;
				case 2:
					color = ResourceUtil.getResourceColor(R.color.color_5ad69e);
					mStatusDesc = "入住申请中";
					break;
				case 3:
					color = ResourceUtil.getResourceColor(R.color.color_ff997f);
					mStatusDesc = "已预定";
					break;
				case 4:
					color = ResourceUtil.getResourceColor(R.color.color_ffc87f);
					mStatusDesc = "调整申请中";
					break;
			}
			mStatus.setText(mStatusDesc);
			mRoomNumber.setText("房间:" + userInfo.getRoomName());
			mBed.setText("床位号:" + userInfo.getNumber());
			// A bed marked full shows the room fee, otherwise its own bed fee, e.g. "床位费: ￥"
			// followed by the value from getFee().
			mFee.setText(userInfo.isFull() ? "包房费: ￥" + String.valueOf(userInfo.getRoomFee()) : "床位费: ￥" + userInfo.getFee());
		} else {
			// For an empty bed the room name moves to mEmptyRoom, mRoomNumber shows the bed number
			// and mBed the bed fee, while the room fee appears only when roomStatus is 0.
			mName.setText("");
			mIconSex.setVisibility(View.INVISIBLE);
			mAge.setText("");
			mStatus.setText("");
			color = ResourceUtil.getResourceColor(R.color.color_ffffff);
			mEmptyRoom.setText("房间:" + userInfo.getRoomName());
			mEmptyRoom.setVisibility(View.VISIBLE);
			mRoomNumber.setText("床位号:" + userInfo.getNumber());
			mBed.setText("床位费: ￥" + userInfo.getFee());
			mFee.setText(roomStatus == 0 ? "包房费: ￥" + String.valueOf(userInfo.getRoomFee()) : "");
		}
		mTipView.setBackgroundColor(color);
		// Nurse level and package lines show only when their names are non-empty, so stale text
		// from a previous bed is cleared.
		mNurseLevel.setText(!TextUtils.isEmpty(userInfo.getNurseLevelName()) ? "护理等级:" + userInfo.getNurseLevelName() : "");
		mServiceSerial.setText(!TextUtils.isEmpty(userInfo.getNursePackageName()) ? "服务套餐:" + userInfo.getNursePackageName() : "");
		// Skipped while a filter change has cleared mAdapter and the new reply has not yet
		// arrived.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Cached popup choices are cleared when the fragment goes, so a later visit starts without
		// them, as a building or floor change also does.
		deleteHistoricalData();
	}

	/**
	 * Removes the filter positions and values the popups keep in the yl_cache preferences; the
	 * orgId entry read by the requests is left in place.
	 */
	private void deleteHistoricalData() {
		SPUtils.getInstance("yl_cache").remove("minPrice");
		SPUtils.getInstance("yl_cache").remove("maxPrice");
		SPUtils.getInstance("yl_cache").remove("roomTypePosition");
		SPUtils.getInstance("yl_cache").remove("roomFacePosition");
		SPUtils.getInstance("yl_cache").remove("roomSexPosition");
		SPUtils.getInstance("yl_cache").remove("roomHasPosition");
		SPUtils.getInstance("yl_cache").remove("roomType");
		SPUtils.getInstance("yl_cache").remove("roomFace");
		SPUtils.getInstance("yl_cache").remove("roomSex");
	}
}
