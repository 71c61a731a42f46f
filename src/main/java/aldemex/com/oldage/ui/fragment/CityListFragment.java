/*
 * Shows the cities of one province, loaded after the enter animation finishes, and routes a tapped
 * city according to the "from" value. For some values it posts a ProvinceEvent and pops back to a
 * known fragment. For others it opens the area list for that city, and with from 0 or 2 it also
 * saves the city id.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ProvinceAdapter;
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.ProvinceBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * Every argument is read in onCreateView, so the fields are set before onEnterAnimationEnd starts
 * the request.
 */
public class CityListFragment extends SwipeBackFragment {
    private RecyclerView mRecyclerView;
    private int mProvinceId;
    private int mFrom;
    private int mExistCityId;
    private String mProvinceName;

    /**
     * Bundle keys: "data" holds the province id, "name" the province name, "cityId" the city
     * already chosen, "from" the routing value and "title" the header text.
     */
    public static CityListFragment newInstance(int provinceId, String title, int from, String provinceName, int cityId) {
        Bundle bundle = new Bundle();
        bundle.putInt("data", provinceId);
        bundle.putString("title", title);
        bundle.putInt("from", from);
        bundle.putInt("cityId", cityId);
        bundle.putString("name", provinceName);

        CityListFragment fragment = new CityListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // getArguments() is used without a null check, so the fragment has to be created through
        // newInstance.
        this.mProvinceId = arguments.getInt("data");
        String title = arguments.getString("title");
        mFrom = arguments.getInt("from");
        mExistCityId = arguments.getInt("cityId");
        mProvinceName = arguments.getString("name");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        TextView textView = view.findViewById(R.id.title);
        textView.setText(title);
        View headView = view.findViewById(R.id.head_view);
        headView.setVisibility(View.VISIBLE);
        mRecyclerView = view.findViewById(R.id.province_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Rows are separated by a one-pixel divider in color_f0f0f0.
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        // The view is wrapped so the page can be closed by swiping as well as by the back
        // container.
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading waits for the enter animation, so the network work does not compete with the
        // transition.
        DataSource source = new DataRepository();
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        // The province id is sent as regionId, and the reply is parsed as a list of ProvinceBean
        // cities.
        map.put("regionId", mProvinceId);
        Type type = new TypeToken<BaseModel<List<ProvinceBean>>>() {
        }.getType();
        source.request("provincial/citylist", 1, map, ProvinceBean.class, new ResponseCallback<List<ProvinceBean>>() {
            @Override
            public void onSuccess(List<ProvinceBean> data) {
                // mFrom and the existing city id are handed to the adapter along with fixed
                // arguments.
                ProvinceAdapter adapter = new ProvinceAdapter(R.layout.item_province_list, data, 2, mFrom, -1, mExistCityId);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position indexes the same list the adapter was built from in this
                        // response.
                        ProvinceBean bean = data.get(position);
                        LogUtils.e("mFrom=" + mFrom);
                        // From 0 and 2 post the same event and save the city id under "cityId" in
                        // the "yl_cache" preferences. They differ only in which fragment they pop
                        // back to.
                        if (mFrom == 0) {
                            ProvinceEvent event = new ProvinceEvent();
                            event.provinceName = mProvinceName;
                            event.provinceId = mProvinceId;
                            event.cityName = bean.getRegion();
                            event.cityId = bean.getRegionId();
                            EventBus.getDefault().post(event);
                            SPUtils.getInstance("yl_cache").put("cityId", bean.getRegionId());
                            popTo(WebViewFragment.class, false);
                        } else if (mFrom == 2) {
                            ProvinceEvent event = new ProvinceEvent();
                            event.provinceName = mProvinceName;
                            event.provinceId = mProvinceId;
                            event.cityName = bean.getRegion();
                            event.cityId = bean.getRegionId();
                            EventBus.getDefault().post(event);
                            SPUtils.getInstance("yl_cache").put("cityId", bean.getRegionId());
                            popTo(EmployeeInfoFragment.class, false);
                        } else if (mFrom == 3) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("bean", bean);
                            bundle.putInt("provinceId", mProvinceId);
                            bundle.putInt("from", mFrom);
                            bundle.putString("provinceName", mProvinceName);
                            bundle.putString("title", "区域");
                            start(AreaListFragment.getInstance(bundle));
                        } else if (mFrom == 4) {
                            ProvinceEvent event = new ProvinceEvent();
                            event.provinceName = mProvinceName;
                            event.provinceId = mProvinceId;
                            event.cityName = bean.getRegion();
                            event.cityId = bean.getRegionId();
                            event.type = 1;
                            EventBus.getDefault().post(event);
                            popTo(PersonalFileFragment.class, false);
                        } else if (mFrom == 5 || mFrom == 6) {
                            start(AreaListFragment.newInstance(bean, "区域", mProvinceId, mProvinceName, mFrom));
                        } else {
                            start(AreaListFragment.newInstance(bean, "区域", mProvinceId, mProvinceName));
                        }
                    }
                });
            }

            // A failed request does nothing, so the list stays empty and no message is shown.
            @Override
            public void onFail(int code, String msg) {
            }
        }, true, _mActivity, type);
    }
}
