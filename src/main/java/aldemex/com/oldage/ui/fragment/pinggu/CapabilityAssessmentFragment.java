/*
 * Shows one resident's details and their list of capability assessments, and opens the assessment
 * screen for an existing record or a new one. The member and check-in ids are read from the
 * arguments in onAttach, and the views are built in onCreateView, which also registers for
 * EventBus events. The list request is started only when the enter animation ends, and its
 * callback fills the header and list. A JumpEvent of type 8 clears the adapter and requests the
 * list again, and onDestroy unregisters. A row tap starts NewAbilityJudgeFragment with from=2 and
 * the record id, while the add button starts it with from=3, the member id and the check-in id.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.CapabilityAssessmentAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.CapabilityAssessmentBean;
import aldemex.com.oldage.model.entity.MemberBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class CapabilityAssessmentFragment extends SwipeBackFragment implements View.OnClickListener {
    private int mMemberId;//老人id
    private RecyclerView mRecyclerView;
    private CapabilityAssessmentAdapter mAdapter;
    private TextView tv_name, no_data, age, tv_idCard, birthday, bed, tv_status, tv_count, newJudge;
    private ImageView icon_sex;
    /**
     * Not used on this screen except to pass it on to the new-assessment screen.
     */
    private int mCheckInId;


    /**
     * The bundle should carry the int keys "memberId" and "checkInId", which onAttach reads back.
     */
    public static CapabilityAssessmentFragment getInstance(Bundle bundle) {
        CapabilityAssessmentFragment fragment = new CapabilityAssessmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        // Without arguments both ids stay 0, so the request path ends in "/0".
        if (bundle != null) {
            mMemberId = bundle.getInt("memberId");
            mCheckInId = bundle.getInt("checkInId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; until then, type 8 events trigger a reload.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_capability_assessment, container, false);
        initView(view);
        // attachToSwipeBack wraps the inflated view so swipe-to-close works; returning the bare
        // view would lose the gesture.
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        no_data = (TextView) view.findViewById(R.id.no_data);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        icon_sex = (ImageView) view.findViewById(R.id.icon_sex);
        age = (TextView) view.findViewById(R.id.age);
        tv_idCard = (TextView) view.findViewById(R.id.tv_idCard);
        birthday = (TextView) view.findViewById(R.id.birthday);
        bed = (TextView) view.findViewById(R.id.bed);
        tv_status = (TextView) view.findViewById(R.id.tv_status);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        newJudge = (TextView) view.findViewById(R.id.newJudge);

        view.findViewById(R.id.fl_back).setOnClickListener(this);
        view.findViewById(R.id.newJudge).setOnClickListener(this);


        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Adds a separator coloured color_f0f0f0 between list rows.
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider
                (_mActivity, LinearLayoutManager.HORIZONTAL,
                        10, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first request is issued here rather than in onCreateView, so it starts only after
        // the transition has finished.
        loadData();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        // Adds nothing beyond the base class; data loading happens in onEnterAnimationEnd.
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Builds and sends the assessment-list request for mMemberId, then fills the screen from the
     * reply.
     */
    private void loadData() {
        DataSource dataRepository = new DataRepository();
        // The TypeToken captures the full generic type BaseModel<CapabilityAssessmentBean>, which
        // a class literal can't express because of erasure.
        Type type = new TypeToken<BaseModel<CapabilityAssessmentBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        SPUtils spUtils = SPUtils.getInstance("yl_cache");
        // Read from the "yl_cache" preferences and sent as the only request parameter.
        String orgId = spUtils.getString("orgId");
        map.put("orgId", orgId);

        // The member id is appended to the path, so member 15 requests "evaluation/app/list/15".
        dataRepository.request("evaluation/app/list/" + mMemberId,
                1, map, CapabilityAssessmentBean.class, new ResponseCallback<CapabilityAssessmentBean>() {
                    @Override
                    public void onSuccess(final CapabilityAssessmentBean bean) {
                        if (bean != null) {
                            MemberBean member = bean.getMember();
                            if (member != null) {
                                tv_name.setText(member.getName());
                                // Sex 1 picks icon_man and any other value picks icon_woman; the
                                // drawable is looked up by name in R.mipmap.
                                icon_sex.setImageResource(ResourceUtil.getResId(member.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
                                // Appending "" turns the int into text, because setText(int) would
                                // treat the number as a resource id.
                                age.setText(member.getAge() + "");
                                tv_idCard.setText(member.getIdCard());
                                birthday.setText(member.getBirthday());
                                bed.setText(member.getBedName());
                                String status = "";
                                // Each known status code maps to a label. An unknown code leaves
                                // status empty, which blanks tv_status. Only 900 also hides the
                                // add-assessment button.
                                switch (member.getMemberStatus()) {
                                    case 200:
                                        status = "入住申请";
                                        break;
                                    case 201:
                                        status = "已签合同";
                                        break;
                                    case 900:
                                        status = "已退住";
                                        newJudge.setVisibility(View.GONE);
                                        break;
                                    case 300:
                                        status = "在住";
                                        break;
                                    case 301:
                                        status = "请假中";
                                        break;
                                    case 302:
                                        status = "提交退住申请";
                                        break;
                                    case 303:
                                        status = "退住确认";
                                        break;
                                    case 304:
                                        status = "已退住结算";
                                        break;
                                }

                                tv_status.setText(status);

                            }

                            final List<CapabilityAssessmentBean.EvaluationBean> list = bean.getList();
                            // With three records, for example, the count reads "3次评估". A new
                            // adapter is built on every successful load and replaces the old one.
                            if (list != null && list.size() > 0) {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                no_data.setVisibility(View.GONE);
                                tv_count.setText(list.size() + "次评估");
                                mAdapter = new CapabilityAssessmentAdapter
                                        (R.layout.item_capability_assessment, list);
                                mRecyclerView.setAdapter(mAdapter);

                                // The listener captures the same final list the adapter shows, so
                                // position indexes the tapped record.
                                mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("id", list.get(position).getId());
                                        bundle.putString("title", "能力评估详情");
                                        // from=2 plus the record id opens an existing assessment,
                                        // unlike the from=3 path in onClick.
                                        bundle.putInt("from", 2);
                                        start(NewAbilityJudgeFragment.getInstance(bundle));
                                    }
                                });
                            } else {
                                // An empty or null list hides the list, shows the no-data text and
                                // relabels the add button.
                                mRecyclerView.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                                newJudge.setText("新增评估");
                            }
                        } else {
                            // A null body shows the no-data text but leaves the header fields and
                            // button as they were.
                            mRecyclerView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure only a toast appears; whatever the screen showed before
                        // stays.
                        ToastUtils.showShort(msg);
                    }
                }, false, _mActivity, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                pop();
                break;
            case R.id.newJudge:// 新增评估
                // No record id is sent, only the member and check-in ids with from=3, so the next
                // screen starts a blank assessment.
                Bundle bundle = new Bundle();
                bundle.putInt("memberId", mMemberId);
                bundle.putString("title", "新增能力评估");
                bundle.putInt("from", 3);
                bundle.putInt("checkInId", mCheckInId);
                start(NewAbilityJudgeFragment.getInstance(bundle));
                break;
        }
    }

    /**
     * Delivered on the main thread. Only type 8 is handled: it drops the adapter and fetches the
     * list again, and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        switch (event.type) {
            case 8:
                mAdapter = null;
                loadData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than onDestroyView keeps reloads firing while this
        // fragment sits under another one in the stack.
        EventBus.getDefault().unregister(this);
    }


}
