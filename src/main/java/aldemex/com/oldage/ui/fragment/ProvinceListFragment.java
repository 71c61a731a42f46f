/*
 * Shows a province list in a swipe-back fragment and, when opened with from == 1, also asks for
 * location permission and offers the located province and city as a shortcut row. The arguments
 * given to newInstance are read back in onCreateView. A ProvincePresenter is created only after
 * the enter animation ends, and setPresenter stores it and starts the province request and, for
 * from == 1, the permission request. Results arrive through the ProvinceContract.View callbacks:
 * showProvinceList installs the adapter, and showLocation fills the city fields that the address
 * row's click listener reads. Tapping a province saves its id under "provinceId" in the "yl_cache"
 * preferences and opens the city list.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.util.DeviceUtil;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ProvinceAdapter;
import aldemex.com.oldage.model.entity.ProvinceBean;
import aldemex.com.oldage.presenter.province.ProvinceContract;
import aldemex.com.oldage.presenter.province.ProvincePresenter;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 省列表页面
 */

public class ProvinceListFragment extends SwipeBackFragment implements ProvinceContract.View {

    private RecyclerView mRecyclerView;
    private ProvinceContract.Presenter mPresenter;
    /**
     * A value of 1 shows the location, address and "all" views and requests location. Any other
     * value shows head_view instead. It is also forwarded to the adapter and to CityListFragment.
     */
    private int mFrom;
    private TextView mLocatedAddress;
    private View mAddressContainer;
    /**
     * Filled only by showLocation. Until then it stays 0, and mCityName and mProvinceName stay
     * null.
     */
    private int mCityId;
    private String mCityName;
    private String mProvinceName;
    /**
     * Ids taken from the arguments. Together with mExistProvinceId, they are passed unchanged to
     * ProvinceAdapter, and mExistCityId is also passed to CityListFragment.
     */
    private int mExistProvinceId;
    private int mExistCityId;

    /**
     * Packs the arguments under the keys that onCreateView reads back. data becomes the title
     * text.
     */
    public static ProvinceListFragment newInstance(String data, int from, int provinceId, int cityId) {
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        bundle.putInt("from", from);
        bundle.putInt("provinceId", provinceId);
        bundle.putInt("cityId", cityId);
        ProvinceListFragment fragment = new ProvinceListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Precondition: the fragment must be built through newInstance, because the arguments
        // bundle is read here without a null check.
        Bundle arguments = getArguments();
        String data = arguments.getString("data");
        mFrom = arguments.getInt("from");
        mExistProvinceId = arguments.getInt("provinceId");
        mExistCityId = arguments.getInt("cityId");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView title = view.findViewById(R.id.title);
        title.setText(data);
        // Only the from == 1 entry point gets the located-address row. Every other caller sees the
        // plain header.
        if (mFrom == 1) {
            view.findViewById(R.id.location).setVisibility(View.VISIBLE);
            view.findViewById(R.id.address_container).setVisibility(View.VISIBLE);
            view.findViewById(R.id.all).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
        }
        mRecyclerView = view.findViewById(R.id.province_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        mLocatedAddress = view.findViewById(R.id.text_address);
        mAddressContainer = view.findViewById(R.id.address_container);
        initListener(view);
        return attachToSwipeBack(view);
    }

    private void initListener(View view) {
        // Opens the area list for the located city. Before showLocation has run, mCityId is still
        // 0 and both names are null, so a tap then does nothing.
        view.findViewById(R.id.address_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCityName == null) {
                    return;
                }
                ProvinceBean provinceBean = new ProvinceBean();
                provinceBean.setRegion(mCityName);
                provinceBean.setRegionId(mCityId);

                // Integer division drops the last four digits. For example, 320583 / 10000 * 10000
                // gives 320000, which is passed as the area id.
                int areaId = mCityId / 10000 * 10000;
                start(AreaListFragment.newInstance(provinceBean, "区域", areaId, mProvinceName));
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Nothing is loaded before this point, because mPresenter stays null until setPresenter
        // receives a presenter.
        new ProvincePresenter(this);
    }

    @Override
    public void setPresenter(ProvinceContract.Presenter presenter) {
        mPresenter = presenter;
        // The province list is requested for every mFrom value. The permission and location steps
        // below run only for 1.
        mPresenter.getProvinceList(_mActivity);
        if (mFrom == 1) {
            AndPermission.with(_mActivity)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callback(new PermissionListener() {
                        @Override
                        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                            LogUtils.e("DEV", "onSucceed");
                            // The permission was granted but GPS is off. The row is disabled and
                            // getLocation is skipped, so showLocation never fills the city fields.
                            if (!DeviceUtil.isGPSOPen(_mActivity)) {
                                mAddressContainer.setEnabled(false);
                                mLocatedAddress.setText("定位功能未打开");
                                return;
                            }

                            mPresenter.getLocation(_mActivity);
                        }

                        @Override
                        public void onFailed(int requestCode, @NonNull List<String> grantPermissions) {
                            LogUtils.e("DEV", "onFailed");
                            // Disabling the row keeps taps from reaching its click listener. This
                            // matches the state that locateFailure sets.
                            mAddressContainer.setEnabled(false);
                            mLocatedAddress.setText("未开启定位权限");
                        }
                    })
                    .rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            // Shows AndPermission's rationale dialog for the pending request code
                            // 100.
                            AndPermission.rationaleDialog(_mActivity,rationale).show();
                        }
                    })
                    .start();
        }
    }

    //定位成功
    @Override
    @SuppressLint("SetTextI18n")
    public void showLocation(String provinceName, String cityName, int id) {
        // These fields are what the address_container listener turns into a ProvinceBean and an
        // area id.
        mLocatedAddress.setText(provinceName + " " + cityName);
        mCityId = id;
        mCityName = cityName;
        mProvinceName = provinceName;
    }

    //定位失败
    @Override
    public void locateFailure(int code, String msg) {
        // code and msg are ignored. The row shows the same text and disabled state as a permission
        // denial.
        mAddressContainer.setEnabled(false);
        mLocatedAddress.setText("未开启定位权限");
    }

    @Override
    public void showProvinceList(final List<ProvinceBean> data) {
        // Each call builds and installs a new adapter, replacing any earlier one. The 1 argument
        // is a fixed value, while the other ids come from the arguments.
        ProvinceAdapter adapter = new ProvinceAdapter(R.layout.item_province_list, data, 1, mFrom, mExistProvinceId, mExistCityId);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes into the captured data list, so the adapter must not
                // reorder or filter that list.
                ProvinceBean provinceBean = data.get(position);
                int id = provinceBean.getRegionId();
                SPUtils spUtils = SPUtils.getInstance("yl_cache");
                // The chosen id is stored in "yl_cache" before navigating, so later screens can
                // read it from there.
                spUtils.put("provinceId", id);

                start(CityListFragment.newInstance(id, "城市", mFrom, provinceBean.getRegion(), mExistCityId));
            }
        });
    }

    //省份获取失败
    @Override
    public void getProvinceFailure(int code, String msg) {
        // Only a toast is shown. The list stays unset and nothing is retried.
        ToastUtils.showShort(msg);
    }
}
