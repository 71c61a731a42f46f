/*
 * Lists one member's care records of type 3 for the day chosen in the parent ZhaoHuFragment, and
 * lets the user open a record or add one. Each request reads the member id and date from the
 * parent at call time, so the parent must be a ZhaoHuFragment whenever this fragment loads. The
 * adapter is created on first display, and that also starts the first load. Later loads come from
 * LatestEventBean types 8 and 9 or from a GetDateEvent. Tapping a row opens CheckProjectFragment,
 * whose successful save posts type 9 and so reloads this list.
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
import android.widget.TextView;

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
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.SpecaialCareAdapter;
import aldemex.com.oldage.event.GetDateEvent;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.SpecialCareBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoBanRemarkFragment;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 特殊照护
 */

public class SpecialZhoHuFragment extends SupportFragment implements View.OnClickListener {

    private RecyclerView                 mRecyclerView;
    private SpecaialCareAdapter          mAdapter;
    private List<SpecialCareBean> mData           = new ArrayList<>();
    private TextView                     noData;
    private TextView                     addNewCare;
    /**
     * Today as of view creation, in yyyy-MM-dd form. The add button compares the parent's day
     * against this value, not against the clock at event time.
     */
    private String                       currentDate;
    /**
     * Copied once from the parent; the add button can show only when it is 1.
     */
    private     int from;

    public static SpecialZhoHuFragment getInstance(Bundle bundle) {
        SpecialZhoHuFragment fragment = new SpecialZhoHuFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_special_zho_hu, parent, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        noData = view.findViewById(R.id.tv_null);
        addNewCare = view.findViewById(R.id.add_new_care);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 32, 32));
        addNewCare.setOnClickListener(this);
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        from = ((ZhaoHuFragment) getParentFragment()).from;
        // The add button shows only when the parent's day equals currentDate and from is 1;
        // GetDateEvent applies the same test again.
        if (((ZhaoHuFragment) getParentFragment()).mDate.equals(currentDate)&& from==1) {
            addNewCare.setVisibility(View.VISIBLE);
        } else {
            addNewCare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mAdapter = new SpecaialCareAdapter(R.layout.item_specical_care, mData, ((ZhaoHuFragment) getParentFragment()).from);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnViewItemClickListener(new SpecaialCareAdapter.OnViewItemClickListener() {
            @Override
            public void onClick(SpecialCareBean bean, int position) {
                Bundle bundle = new Bundle();
                // mData holds the same items in the same order as the list given to the adapter,
                // so the adapter position indexes it directly.
                bundle.putParcelable("data", mData.get(position));
                ((ZhaoHuFragment) getParentFragment()).start(CheckProjectFragment.getInstance(bundle));
            }
        });
        getData();
    }

    private void getData() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<SpecialCareBean>>>() {
        }.getType();
        Map<String, Object> bodyParams = new ArrayMap<>();
        bodyParams.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        bodyParams.put("memberId", ((ZhaoHuFragment) getParentFragment()).mMemberId);
        bodyParams.put("careType", 3);
        bodyParams.put("careDate", ((ZhaoHuFragment) getParentFragment()).mDate);
        repository.request("careHealth/selectCare", 1, bodyParams, SpecialCareBean.class, new ResponseCallback<List<SpecialCareBean>>() {
            @Override
            public void onSuccess(List<SpecialCareBean> data) {
                // An empty or missing reply hides the list without clearing the adapter, so old
                // rows stay attached but unseen.
                if (data == null || data.size() == 0) {
                    noData.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
                    // When the parent's day differs from the clock at reply time, each record is
                    // flagged as history before display.
                    if (!currentDate.equals(((ZhaoHuFragment) getParentFragment()).mDate)) {
                        for (SpecialCareBean bean : data) {
                            bean.setHistoryDate(true);
                        }
                    }
                    mData.clear();
                    mData.addAll(data);
                    mAdapter.setNewData(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
                if (mAdapter != null) {
                    // Failure empties the adapter but leaves noData and the list visibility as the
                    // last success set them. The null check covers a load started before
                    // onLazyInitView.
                    mAdapter.setNewData(new ArrayList<SpecialCareBean>());
                }
            }
        }, type, _mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_care:
                Bundle bundle = new Bundle();
                // The new page is started from the parent rather than from this child, with from
                // fixed at 2 and the parent's member id.
                bundle.putInt("from", 2);
                bundle.putInt("memberId", ((ZhaoHuFragment) getParentFragment()).mMemberId);
                ((ZhaoHuFragment) getParentFragment()).start(JiaoBanRemarkFragment.getInstance(bundle));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean latestEventBean) {
        // Other types are ignored; type 9 comes from a successful save in CheckProjectFragment.
        if (latestEventBean.type == 8 || latestEventBean.type == 9) {
            mData.clear();
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetDateEvent getDateEvent) {
        mData.clear();
        // Before the tab is first shown there is no adapter yet; onLazyInitView loads that day then.
        if (mAdapter != null) {
            getData();
        }
        // The parent's mDate is read here, not the date field carried by the event.
        if (((ZhaoHuFragment) getParentFragment()).mDate.equals(currentDate)&& from==1) {
            addNewCare.setVisibility(View.VISIBLE);
        } else {
            addNewCare.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
