/*
 * Shows a member's payment plans from "payPlan/memberPayPlans" in an ExpandableListView grouped by
 * subject name. Every group is expanded and group taps are swallowed, so groups stay open. The
 * fragment must sit inside PersonalFileFragment, which supplies the member info in onLazyInitView
 * before the adapter is built and the request is sent. mParentData and mChildData are handed to
 * PayAdapter and filled in place by initData, which then notifies the adapter.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.PayAdapter;
import aldemex.com.oldage.model.entity.PayScheduleBean;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class PayFragment extends SupportFragment {

    private ExpandableListView mListView;
    private PayAdapter mAdapter;
    private ZaiZhuInfo mZaiZhuInfo;
    /**
     * Group titles: subject names in the order first seen, each listed once.
     */
    private List<String> mParentData = new ArrayList<>();
    /**
     * Maps each subject name to its plans in response order; PayAdapter reads from it.
     */
    private Map<String, List<PayScheduleBean>> mChildData = new WeakHashMap<>();

    /**
     * Builds the fragment with the given arguments attached.
     */
    public static PayFragment getInstance(Bundle args) {
        PayFragment fragment = new PayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay, container, false);

        mListView = view.findViewById(R.id.listView);

        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The cast requires the parent fragment to be a PersonalFileFragment; any other host
        // throws ClassCastException here.
        mZaiZhuInfo = ((PersonalFileFragment)getParentFragment()).getInfo();

        mAdapter = new PayAdapter(_mActivity, mParentData, mChildData);
        mListView.setAdapter(mAdapter);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so users cannot collapse a group.
                return true;
            }
        });

        loadData();
    }

    private void loadData() {
        DataSource repos = new DataRepository();

        Type payType = new TypeToken<BaseModel<List<PayScheduleBean>>>() {}.getType();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        // The plans are requested for the member id taken from the parent's info.
        params.put("memberId", mZaiZhuInfo.getId());
        repos.request("payPlan/memberPayPlans", 1, params, PayScheduleBean.class, new ResponseCallback<List<PayScheduleBean>>() {
            @Override
            public void onSuccess(List<PayScheduleBean> result) {
                initData(result);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, payType);
    }

    /**
     * Groups plans by subject. For subjects A, B, A in that order, mParentData becomes [A, B] and
     * mChildData maps A to [first, third] and B to [second]. A repeated call appends to the
     * existing groups rather than replacing them.
     */
    private void initData(List<PayScheduleBean> result) {
        for (PayScheduleBean payScheduleBean : result) {
            String subjectName = payScheduleBean.getSubjectName();
            if (!mParentData.contains(subjectName)) {
                mParentData.add(subjectName);
            }
            List<PayScheduleBean> list = new ArrayList<>();
            if (!mChildData.containsKey(subjectName)) {
                list.add(payScheduleBean);
                mChildData.put(subjectName, list);
                continue;
            }
            list = mChildData.get(subjectName);
            list.add(payScheduleBean);
            mChildData.put(subjectName, list);
        }
        mAdapter.notifyDataSetChanged();
        // 展开所有分组
        int count = mListView.getCount();
        // With all groups still collapsed, getCount equals the number of groups, so each one gets
        // expanded.
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
    }
}
