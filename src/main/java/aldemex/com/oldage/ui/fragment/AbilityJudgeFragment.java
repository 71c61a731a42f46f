/*
 * Shows a resident's ability assessments inside a PersonalFileFragment: a header with the
 * resident's details and a list of earlier evaluations. Data loads lazily when the fragment is
 * first shown, using the parent's resident info and an org id read from the "yl_cache"
 * preferences. Navigation is left to others: the new-assessment button and item taps post
 * JumpEvent types 6 and 7 on EventBus. Receiving JumpEvent type 8 reloads the data. The EventBus
 * subscription is made in onCreateView and ends in onDestroy.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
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

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.CapabilityAssessmentAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.AbilityJudgeBean;
import aldemex.com.oldage.model.entity.CapabilityAssessmentBean;
import aldemex.com.oldage.model.entity.MemberBean;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 能力评估
 */

public class AbilityJudgeFragment extends SupportFragment {

    private CapabilityAssessmentAdapter mAdapter;
    private TextView no_data;
    private RecyclerView mRecyclerView;
    private AutoRelativeLayout rl_title;
    /**
     * Filled by loadData from the parent fragment; the new-assessment click reads its id.
     */
    private ZaiZhuInfo mZaiZhuInfo;

    private TextView tv_name, age, tv_idCard, birthday, bed, tv_status, tv_count, newJudge;
    private ImageView icon_sex;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again for the same instance while the subscription is still live
        // until onDestroy, so this guard stops a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_capability_assessment, container, false);
        rl_title = view.findViewById(R.id.rl_title);
        rl_title.setVisibility(View.GONE);
        no_data = view.findViewById(R.id.no_data);
        tv_name = view.findViewById(R.id.tv_name);
        icon_sex = view.findViewById(R.id.icon_sex);
        age = view.findViewById(R.id.age);
        tv_idCard = view.findViewById(R.id.tv_idCard);
        birthday = view.findViewById(R.id.birthday);
        bed = view.findViewById(R.id.bed);
        tv_status = view.findViewById(R.id.tv_status);
        tv_count = view.findViewById(R.id.tv_count);
        newJudge = view.findViewById(R.id.newJudge);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 10, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        view.findViewById(R.id.newJudge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 6 asks for a new assessment and carries the resident id from mZaiZhuInfo.
                JumpEvent event = new JumpEvent(6);
                event.memberId = mZaiZhuInfo.getId();
                EventBus.getDefault().post(event);
            }
        });
        return view;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Data is fetched only once the fragment is first shown, not when its view is created.
        loadData();
    }

    private void loadData() {
        // The cast requires this fragment to be a child of PersonalFileFragment.
        mZaiZhuInfo = ((PersonalFileFragment) getParentFragment()).getInfo();
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<CapabilityAssessmentBean>>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        SPUtils sp = SPUtils.getInstance("yl_cache");
        params.put("orgId", sp.getString("orgId"));
        // The resident id is built into the path, and orgId goes in the params.
        repository.request("evaluation/app/list/" + mZaiZhuInfo.getId(), 1, params, CapabilityAssessmentBean.class, new ResponseCallback<CapabilityAssessmentBean>() {
            @Override
            public void onSuccess(CapabilityAssessmentBean data) {
                if (data != null) {
                    MemberBean member = data.getMember();
                    if (member != null) {
                        tv_name.setText(member.getName());
                        // A sex value of 1 shows icon_man; any other value shows icon_woman.
                        icon_sex.setImageResource(ResourceUtil.getResId(member.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
                        age.setText(member.getAge() + "");
                        tv_idCard.setText(member.getIdCard());
                        birthday.setText(member.getBirthday());
                        bed.setText(member.getBedName());
                        String status = "";
                        // Codes not listed leave the status text empty. Only 900 hides the
                        // new-assessment button.
                        switch (member.getMemberStatus()) {
                            case 200://"入住申请";
                                status = "入住申请";
                                break;
                            case 201://"已签合同";
                                status = "已签合同";
                                break;
                            case 300://"在住";
                                status = "在住";
                                break;
                            case 301://"请假中";
                                status = "请假中";
                                break;
                            case 302://"提交退住申请";
                                status = "提交退住申请";
                                break;
                            case 900://"已退住";
                                status = "已退住";
                                newJudge.setVisibility(View.GONE);
                                break;
                            case 303://"退住确认";
                                status = "退住确认";
                                break;
                            case 304://"已退住结算";
                                status = "已退住结算";
                                break;
                        }
                        tv_status.setText(status);
                    }
                    List<CapabilityAssessmentBean.EvaluationBean> list = data.getList();
                    if (list != null && list.size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        no_data.setVisibility(View.GONE);
                        // For example, three evaluations show "3次评估".
                        tv_count.setText(list.size() + "次评估");
                        // Each load builds a new adapter that replaces the previous one.
                        mAdapter = new CapabilityAssessmentAdapter(R.layout.item_capability_assessment, list);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                JumpEvent event = new JumpEvent(7);
                                event.id = list.get(position).getId();
                                // The memberId comes from the response's member, not from
                                // mZaiZhuInfo.
                                event.memberId = data.getMember().getMemberId();
                                EventBus.getDefault().post(event);
                            }
                        });
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        // With no evaluations, the button is relabelled as a first assessment.
                        newJudge.setText("新增评估");
                    }
                } else {
                    // A null response shows the empty view and leaves the header as it was.
                    mRecyclerView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    private void setAdapter(List<AbilityJudgeBean> list) {
        // Maps each entry of the ratingResult array to a key one higher than its index, so rating
        // 1 shows the first entry. A score with no key maps to null.
        String[] ratingResults = ResourceUtil.getStringArray(R.array.ratingResult);
        final Map<Integer, String> map = new ArrayMap<>();
        for (int i = 0; i < ratingResults.length; i++) map.put(i + 1, ratingResults[i]);
        mRecyclerView.setAdapter(new BaseQuickAdapter<AbilityJudgeBean, BaseViewHolder>(R.layout.item_ability_list, list) {
            @Override
            protected void convert(BaseViewHolder helper, final AbilityJudgeBean item) {
                helper.setText(R.id.number, item.getEvaluationNumber());
                helper.setText(R.id.date, item.getEvaluationDate());
                setExtraData(helper, item, map);
            }
        });
    }

    private void setExtraData(BaseViewHolder helper, AbilityJudgeBean item, Map<Integer, String> map) {
        helper.setText(R.id.ratingResult, map.get(item.getRating()));
        // Service 1 shows level I; any other value shows level II.
        helper.setText(R.id.serviceResult, (item.getService() == 1) ? "介助I级" : "介助II级");
        helper.setText(R.id.dailyActivityResult, map.get(item.getScore1()));
        helper.setText(R.id.spiritResult, map.get(item.getScore2()));
        helper.setText(R.id.nutritionResult, map.get(item.getScore3()));
        helper.setText(R.id.communicationResult, map.get(item.getScore4()));
        helper.setText(R.id.socialResult, map.get(item.getScore5()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        // Only type 8 reloads; the adapter is dropped and rebuilt by loadData.
        if (event.type == 8) {
            mAdapter = null;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
