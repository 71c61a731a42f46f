/*
 * Lists the areas of one city and hands the chosen province, city and area back to the screen that
 * opened the picker. The arguments carry the city ProvinceBean, the province id and name, a title
 * and a "from" code. The area request starts only after the enter animation ends. How a pick
 * returns depends on mFrom: 4 returns the picked bean as a fragment result and pops; 5 and 6 post
 * a ProvinceEvent and pop to PersonalFileFragment or AddOrEditContactFragment, with 5 also setting
 * type 2; 3 posts and pops to EmployeeInfoFragment, and any other value posts and pops to
 * WebViewFragment. An empty list completes the pick with the city itself after a delay, and
 * mHandler holds that delayed task.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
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
 * 地区选择
 *
 */
public class AreaListFragment extends SwipeBackFragment {
    /**
     * The empty view and its image and text are inflated once, and shown only when the area list
     * comes back empty.
     */
    private RecyclerView mRecyclerView;
    /**
     * The city whose areas are listed. Its region id is the request parameter, and its name and id
     * fill the city part of every event.
     */
    private ProvinceBean mCityBean;
    private View mEmptyView;
    private ImageView mErrorView;//无网络或空数据
    private TextView mErrorTips;//没网或空数据提示
    /**
     * 省份名称
     */
    private String mProvinceName;
    /**
     * 省份id
     */
    private int mProvinceId;
    /**
     * mFrom  3：员工信息
     */
    private int mFrom;
    /**
     * Holds only the delayed empty-list task, which onDestroyView cancels.
     */
    private final Handler mHandler = new Handler();

    /**
     * @param data         省份或城市数据
     * @param title        标题
     * @param provinceName 省份名称（如果自己本身province为null时传进来）
     */
    public static AreaListFragment newInstance(ProvinceBean data, String title, int provinceId, String provinceName) {
        // "from" is not stored here, so onAttach reads 0 for mFrom and a pick returns to
        // WebViewFragment.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("bean", data);
        bundle.putInt("provinceId", provinceId);
        bundle.putString("provinceName", provinceName);
        AreaListFragment fragment = new AreaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * @param data         省份或城市数据
     * @param title        标题
     * @param provinceName 省份名称（如果自己本身province为null时传进来）
     */
    public static AreaListFragment newInstance(ProvinceBean data, String title, int provinceId, String provinceName, int from) {
        // Same as the overload above, plus "from", which chooses where the pick returns.
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putParcelable("bean", data);
        bundle.putInt("from", from);
        bundle.putInt("provinceId", provinceId);
        bundle.putString("provinceName", provinceName);
        AreaListFragment fragment = new AreaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The caller's bundle must use the same keys as newInstance: "bean", "title", "provinceId",
     * "provinceName" and, if needed, "from".
     */
    public static AreaListFragment getInstance(Bundle bundle) {
        AreaListFragment fragment = new AreaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 when "from" is absent.
            mFrom = bundle.getInt("from");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The arguments are read without a null check. Each factory above sets them.
        mCityBean = bundle.getParcelable("bean");
        mProvinceName = bundle.getString("provinceName");
        mProvinceId = bundle.getInt("provinceId");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        String title = bundle.getString("title");
        ((TextView) view.findViewById(R.id.title)).setText(title);
        view.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.province_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL,
                1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        // The parent is passed only for layout parameters; the view is not attached to it here but
        // is handed to the adapter when the list is empty.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        mErrorView = (ImageView) mEmptyView.findViewById(R.id.error_img);
        mErrorTips = (TextView) mEmptyView.findViewById(R.id.error_tips);
        // Wraps the layout so the fragment can be closed by a swipe.
        return attachToSwipeBack(view);
    }

    @Override
    public void onDestroyView() {
        // The null token removes every pending callback, so the empty-list task cannot call pop or
        // popTo after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The request is sent here, after the enter transition, rather than in onCreateView.
        DataSource dataSource = new DataRepository();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The only parameter is the city's region id, so the list holds the areas of that city.
        params.put("regionId", mCityBean.getRegionId());
        // The response is read as a BaseModel wrapping a list of ProvinceBean.
        Type type = new TypeToken<BaseModel<List<ProvinceBean>>>() {
        }.getType();
        dataSource.request("provincial/arealist", 1, params, ProvinceBean.class, new ResponseCallback<List<ProvinceBean>>() {
                    @Override
                    public void onSuccess(final List<ProvinceBean> data) {
                        // A new adapter over the returned list is set on each successful response.
                        final ProvinceAdapter adapter = new ProvinceAdapter(R.layout.item_province_list, data, 3, 10, -1, -1);
                        mRecyclerView.setAdapter(adapter);
                        /*点击列表某项的监听器*/
                        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                                LogUtils.e("mFrom=" + mFrom);
                                //通知选中的省市区
                                ProvinceEvent event = new ProvinceEvent();
                                event.provinceName = mProvinceName;
                                event.provinceId = mProvinceId;
                                event.cityName = mCityBean.getRegion();
                                event.cityId = mCityBean.getRegionId();
                                // The area comes from the tapped position i, while the province
                                // and city come from this fragment's arguments.
                                event.areaName = data.get(i).getRegion();
                                event.areaId = data.get(i).getRegionId();
                                // This event and the popTo below run for every mFrom except 4 to 6,
                                // which the branches that follow handle.
                                if (mFrom != 4 && mFrom != 5 && mFrom != 6) {
                                    EventBus.getDefault().post(event);
                                    // mFrom 3 returns to EmployeeInfoFragment and the remaining values to
                                    // WebViewFragment; false keeps that target on the stack.
                                    popTo(mFrom == 3 ? EmployeeInfoFragment.class : WebViewFragment.class, false);
                                }
                                //添加联系人地址选择
                                if (mFrom == 4) {
                                    // mFrom 4 posts no event. The tapped area bean goes back under
                                    // "data" with RESULT_OK to the fragment that started this one
                                    // for a result.
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("data", data.get(i));
                                    setFragmentResult(RESULT_OK, bundle);
                                    pop();
                                }
                                if (mFrom == 5) {
                                    // mFrom 5 builds its own event with the same fields as the
                                    // default one, plus type 2.
                                    ProvinceEvent event1 = new ProvinceEvent();
                                    event1.provinceName = mProvinceName;
                                    event1.provinceId = mProvinceId;
                                    event1.cityName = mCityBean.getRegion();
                                    event1.cityId = mCityBean.getRegionId();
                                    event1.areaName = data.get(i).getRegion();
                                    event1.areaId = data.get(i).getRegionId();
                                    event1.type = 2;
                                    EventBus.getDefault().post(event1);
                                    popTo(PersonalFileFragment.class, false);
                                }
                                if (mFrom == 6) {
                                    // mFrom 6 posts the same fields as the default event with type
                                    // left unset, but pops to the contact editor instead.
                                    ProvinceEvent event1 = new ProvinceEvent();
                                    event1.provinceName = mProvinceName;
                                    event1.provinceId = mProvinceId;
                                    event1.cityName = mCityBean.getRegion();
                                    event1.cityId = mCityBean.getRegionId();
                                    event1.areaName = data.get(i).getRegion();
                                    event1.areaId = data.get(i).getRegionId();
                                    EventBus.getDefault().post(event1);
                                    popTo(AddOrEditContactFragment.class, false);
                                }
                            }
                        });
                        // When the list is empty, the taps above never happen, so the delayed task
                        // below completes the pick instead.
                        if (data.size() <= 0) {//没数据时处理
                            adapter.setEmptyView(mEmptyView);
                            mErrorView.setImageResource(R.mipmap.img_nodata);
                            mErrorTips.setText("暂无数据");
                            // After 1000 ms the city itself is posted as the area, so the pick
                            // still completes with the city's name and id. This path returns the
                            // same way a tap does for each mFrom.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ProvinceEvent event = new ProvinceEvent();
                                    event.provinceName = mProvinceName;
                                    event.provinceId = mProvinceId;
                                    event.cityName = mCityBean.getRegion();
                                    event.cityId = mCityBean.getRegionId();
                                    // The area fields copy the city. For example, a city "X" with
                                    // id 12 is posted as area "X" with id 12.
                                    event.areaName = mCityBean.getRegion();
                                    event.areaId = mCityBean.getRegionId();
                                    if (mFrom == 4) {
                                        Bundle bundle = new Bundle();
                                        // For mFrom 4 the result carries the city bean, since
                                        // there is no area to return.
                                        bundle.putParcelable("data", mCityBean);
                                        setFragmentResult(RESULT_OK, bundle);
                                        pop();
                                        return;
                                    }
                                    if (mFrom == 5) {
                                        // type 2 is set only for mFrom 5, as in the tap branch.
                                        event.type = 2;
                                    }
                                    EventBus.getDefault().post(event);
                                    if (mFrom == 5) {
                                        popTo(PersonalFileFragment.class, false);
                                    } else if (mFrom == 6) {
                                        popTo(AddOrEditContactFragment.class, false);
                                    } else {
                                        popTo(mFrom == 3 ? EmployeeInfoFragment.class : WebViewFragment.class, false);
                                    }
                                }
                            }, 1000);
                        }
                    }

                    // A failed request leaves the list without an adapter and shows no message.
                    @Override
                    public void onFail(int code, String err) {


                    }
                }, true, _mActivity, type);

    }
}
