/*
 * Care home screen: shows today's shift title, a badge with the number of pending handover items,
 * and today's list of elderly residents on duty, plus four entry rows that open other care pages.
 * The data comes from three DataRepository requests built from orgId and employeeId in the
 * "yl_cache" preferences; they are first issued in onEnterAnimationEnd, after the list gets its
 * layout manager, and again each time the fragment becomes visible and on certain EventBus events.
 * Every reload clears mData, drops the adapter, detaches the list and refetches. The shift id,
 * type and name saved by the shift request are what the click handlers later pass on, so they hold
 * their defaults until that request succeeds.
 */
package aldemex.com.oldage.ui.fragment.care;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.CareAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.BubbleBean;
import aldemex.com.oldage.model.entity.MyDutyOlderBean;
import aldemex.com.oldage.model.entity.SelectShiftBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.MainFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.ChooseShiftOlderFragment;
import aldemex.com.oldage.ui.fragment.care.jiaojie.JiaoJieRecordFragment;
import aldemex.com.oldage.ui.fragment.care.paiban.PaiBanFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuFragment;
import aldemex.com.oldage.ui.fragment.care.zhaohu.ZhaoHuRecordFragment;
import aldemex.com.oldage.util.ResourceUtil;

public class CareFragment extends SupportFragment implements View.OnClickListener {
    private TextView title;
    private TextView jiaoBan;
    private AutoRelativeLayout jiaoJieRecord, paiBanRecord, zhaoHuRecord;
    private RecyclerView mRecyclerView;
    private View mEmptyView;
    private TextView tv_news;
    /**
     * Starts as an empty list and is then replaced by the response list the adapter wraps, so
     * clearing it on a reload also empties the rows the old adapter was showing.
     */
    private List<MyDutyOlderBean> mData = new ArrayList<>();
    private CareAdapter mAdapter;
    private ImageView mErrorView;
    private TextView mErrorTips;
    /**
     * Taken from the first shift the shift request returns; both stay 0 until a shift has been
     * loaded.
     */
    private int id, shiftType;
    private String shiftName;

    public CareFragment() {

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroy; both subscriber methods
        // below rely on the views set up by initView.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_care, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        title = view.findViewById(R.id.tv_title);
        jiaoBan = view.findViewById(R.id.jiaoban);
        jiaoJieRecord = view.findViewById(R.id.jiaojie);
        paiBanRecord = view.findViewById(R.id.paiban);
        zhaoHuRecord = view.findViewById(R.id.zhaohu);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        tv_news = view.findViewById(R.id.tv_news);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);
        jiaoBan.setOnClickListener(this);
        jiaoJieRecord.setOnClickListener(this);
        paiBanRecord.setOnClickListener(this);
        zhaoHuRecord.setOnClickListener(this);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The layout manager and divider are set here rather than in initView, so the three
        // requests below fill a list that is already laid out.
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,
                0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        getJiaoBanState();
        getBubbleNum();
        getOlderList();
    }

    private void getBubbleNum() {
        DataSource mDataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<BubbleBean>>() {
        }.getType();
        Map<String, Object> map = new ArrayMap<>();
        // The badge count is asked for with hint 0, while updateBubble sends hint 1 to a different
        // endpoint after the user has looked at the handover records.
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("receiveEmployeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        map.put("hint", 0);
        mDataRepository.request("scheduleReplace/list", 1, map, BubbleBean.class, new ResponseCallback<BubbleBean>() {
            @Override
            public void onSuccess(BubbleBean response) {
                // The total goes straight into the badge, e.g. 3 shows a visible "3" and 0 hides
                // the badge.
                int t = (response).getTotal();
                if (t != 0) {
                    tv_news.setVisibility(View.VISIBLE);
                    tv_news.setText(t + "");
                } else {
                    tv_news.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                // A failed count request is only logged, so the badge keeps whatever state it had.
                LogUtils.e(error);
            }
        }, type, _mActivity);
    }

    private void getJiaoBanState() {
        //本日接班的名称
        DataSource mDataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<SelectShiftBean>>>() {
        }.getType();
        Map<String, Object> map = new ArrayMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        // Today's date is formatted as year-month-day with the device's default time zone, so the
        // shift lookup follows the device clock.
        map.put("workDate", TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd")));
        mDataRepository.request("scheduleReplace/selectPutShiftByEmployee", 1, map, SelectShiftBean.class, new ResponseCallback<List<SelectShiftBean>>() {
            @Override
            public void onSuccess(List<SelectShiftBean> response) {
                // Only the first shift in the response is used; the title shows its name followed
                // by "中". An empty or null response leaves the title and the saved shift fields
                // unchanged.
                if (response != null && response.size() > 0) {
                    title.setText(response.get(0).getShiftName() + "中");
                    id = response.get(0).getId();
                    shiftType = response.get(0).getShiftType();
                    shiftName = response.get(0).getShiftTypeName();
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(error);
            }
        }, type, _mActivity);
    }

    private void getOlderList() {
        DataSource mDataRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<List<MyDutyOlderBean>>>() {
        }.getType();
        Map<String, Object> map = new ArrayMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("workDate", TimeUtils.date2String(new Date(), new SimpleDateFormat("yyyy-MM-dd")));
        mDataRepository.request("careHealth/memberManagerList", 1, map, MyDutyOlderBean.class, new ResponseCallback<List<MyDutyOlderBean>>() {
            @Override
            public void onSuccess(List<MyDutyOlderBean> response) {
                // A non-empty response builds a new adapter over the response list, and mData
                // points at that same list so the click handler's position lookup matches the
                // rows.
                if (response != null && response.size() > 0) {
                    mEmptyView.setVisibility(View.GONE);
                    mData = response;
                    mAdapter = new CareAdapter(R.layout.item_care, mData);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Bundle bundle=new Bundle();
                            // Each row's bean is cast to Parcelable to go into the bundle, and
                            // "from" is set to 1 for ZhaoHuFragment.
                            bundle.putParcelable("bean",(Parcelable) mData.get(position));
                            bundle.putInt("from",1);
                            ((MainFragment) getParentFragment()).start(ZhaoHuFragment.getInstance(bundle));
                        }
                    });
                } else {
                    // An empty result shows the placeholder and detaches any adapter already set
                    // on the list, so no old rows stay under it.
                    mRecyclerView.setAdapter(null);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mErrorView.setImageResource(R.mipmap.img_nodata);
                    mErrorTips.setText("暂无数据");
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(error);
                // On failure the placeholder shows the error text in place of the no-data tip.
                mEmptyView.setVisibility(View.VISIBLE);
                mErrorView.setImageResource(R.mipmap.img_nodata);
                mErrorTips.setText(error);
            }
        }, type, _mActivity);
    }

    private void updateBubble() {
       final DataSource mDataRepository = new DataRepository();
        // The hint endpoint is read as a raw String and parsed into SimpleBaseModel by hand, so
        // only its code and msg fields are used.
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, Object> map = new ArrayMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        map.put("hint", 1);
        mDataRepository.request("scheduleReplace/hint", 2, map, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                LogUtils.e(response);
                SimpleBaseModel simpleBaseModel = Convert.fromJson(response, SimpleBaseModel.class);
                // "00" counts as success; any other code shows the server's msg as a short toast.
                if (!simpleBaseModel.code.equals("00")) {
                    ToastUtils.showShort(simpleBaseModel.msg);
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                LogUtils.e(error);
            }
        }, type, _mActivity);
    }

    //更新接班气泡或刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        // Type 100 marks the hints as seen and hides the badge at once instead of waiting for the
        // request; type 9 reloads the shift and the list but not the badge.
        if (event.type == 100) {
            updateBubble();
            tv_news.setVisibility(View.GONE);
        }else if(event.type == 9){
            if (mData != null){
                mData.clear();
            }
            mAdapter = null;
            mRecyclerView.setAdapter(null);
            getJiaoBanState();
            getOlderList();
        }
    }

    //刷新班次和老人列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean latestEventBean) {
        // Types 4 and 9 reload the shift and the resident list in the same way as JumpEvent type
        // 9.
        if (latestEventBean.type == 4 || latestEventBean.type == 9) {
            if (mData != null){
                mData.clear();
            }
            mAdapter = null;
            mRecyclerView.setAdapter(null);
            getJiaoBanState();
            getOlderList();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Runs every time the fragment becomes visible again, e.g. after returning from a pushed
        // page, so the badge, shift and list are all fetched anew.
        getBubbleNum();
        if (mData != null){
            mData.clear();
        }
        mAdapter = null;
        mRecyclerView.setAdapter(null);
        getJiaoBanState();
        getOlderList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Passes the shift id and type saved by the last successful shift request, which are 0
            // if none has loaded yet.
            case R.id.jiaoban:
                ((MainFragment) getParentFragment()).start(ChooseShiftOlderFragment.newInstance(id,shiftType));
                break;
            case R.id.jiaojie:
                ((MainFragment) getParentFragment()).start(new JiaoJieRecordFragment());
                //请求更新气泡数
                updateBubble();
                // The badge is hidden locally right away; the hint request only logs a failure or
                // toasts a non-"00" code and never shows the badge again.
                tv_news.setVisibility(View.GONE);

                break;
            case R.id.paiban:
                // The schedule page gets the saved shift type and shift name, which are 0 and null
                // until a shift has been loaded.
                Bundle bundle=new Bundle();
                bundle.putInt("shiftType",shiftType);
                bundle.putString("shiftName",shiftName);
                ((MainFragment) getParentFragment()).start(PaiBanFragment.newInstance(bundle));
                break;
            case R.id.zhaohu:
                ((MainFragment) getParentFragment()).start(new ZhaoHuRecordFragment());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery after destruction, matching the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
