/*
 * Hosts a resident's profile screen with five tabs, each backed by a child fragment in one
 * container, and loads that resident's record from the server. The resident id comes from the
 * arguments in onAttach, and the record is fetched only after the enter animation finishes. The
 * loaded data is not handed to the children directly: it is broadcast as a PersonalInfoEvent on
 * the default EventBus. The fragment also subscribes to JumpEvent and AddorEditContactEven, which
 * children post to ask it to start picker, picture, assessment or contact screens on top of this
 * one.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoFrameLayout;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.AddorEditContactEven;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.event.PersonalInfoEvent;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.pinggu.NewAbilityJudgeFragment;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 入住者档案
 */
public class PersonalFileFragment extends SwipeBackFragment implements View.OnClickListener{
    /**
     * Tab indices into mFragments; FIRST is also the index shown initially by
     * loadMultipleRootFragment.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    /**
     * Tab labels; the matching underline views below mark which tab is selected.
     */
    private TextView tv_base_info;
    private TextView tv_health;
    private TextView tv_evaluate;
    private TextView tv_project;
    private TextView tv_pay_plan;
    private View base_info_underline;
    private View health_info_underline;
    private View evaluate_underline;
    private View project_underline;
    private View pay_plan_underline;
    private AutoFrameLayout fl_back;
    /**
     * Created in initView, so showLoadingDialog and dismissDialog must not run before the view
     * exists.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Resident id read from the "id" argument; it stays 0 when no arguments were set and is still
     * sent as the request id.
     */
    private int mId;

    /**
     * One child per tab, filled by initFragment in the order of the index constants.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * Stays null until a request succeeds; a failed request leaves the previous value.
     */
    private ZaiZhuInfo mZaiZhuInfo;
    /**
     * The bundle is expected to carry an int "id"; without it mId stays 0.
     */
    public static PersonalFileFragment getInstance(Bundle bundle) {
        PersonalFileFragment fragment = new PersonalFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read in onAttach so mId is set before onEnterAnimationEnd triggers loadData.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered only in onDestroy, so both onEvent handlers receive
        // events for that whole span.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_personal_file, container, false);
        initView(view);
        // Wrapping the view lets a swipe gesture pop this fragment like the back button does.
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mProgressDialog = new ProgressDialog(_mActivity);
        tv_base_info = (TextView) view.findViewById(R.id.tv_base_info);
        tv_health = (TextView) view.findViewById(R.id.tv_health);
        tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
        tv_project = (TextView) view.findViewById(R.id.tv_project);
        tv_pay_plan = (TextView) view.findViewById(R.id.tv_pay_plan);
        fl_back = (AutoFrameLayout) view.findViewById(R.id.fl_back);


        base_info_underline = view.findViewById(R.id.base_info_underline);
        health_info_underline = view.findViewById(R.id.health_info_underline);
        evaluate_underline = view.findViewById(R.id.evaluate_underline);
        project_underline = view.findViewById(R.id.project_underline);
        pay_plan_underline = view.findViewById(R.id.pay_plan_underline);

        tv_base_info.setOnClickListener(this);
        tv_health.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
        tv_project.setOnClickListener(this);
        tv_pay_plan.setOnClickListener(this);
        fl_back.setOnClickListener(this);

        // Runs last because the child setup needs no views, but the click listeners above must be
        // set before the user can switch tabs.
        initFragment();
    }

    private void showLoadingDialog() {
        mProgressDialog.setMessage("正拼命加载...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissDialog() {
        // The guard makes the call a no-op when the dialog is already hidden.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void initFragment() {
        // Finding an existing BasicInfoFragment child means the children were restored with the
        // saved state, so new instances are created only when it is absent.
        SupportFragment supportFragment = findChildFragment(BasicInfoFragment.class);
        if (supportFragment == null) {
            mFragments[FIRST] = new BasicInfoFragment();
            mFragments[SECOND] = new BasicInfoFragment();
            mFragments[THIRD] = new AbilityJudgeFragment();
            mFragments[FOURTH] =new TuiZhuFragment();
            mFragments[FIFTH] = new PayFragment();
            // All five children are added to R.id.container at once, and only the one at FIRST is
            // visible; the others start hidden.
            loadMultipleRootFragment(R.id.container, FIRST,
                    mFragments[FIRST],//基本信息
                    mFragments[SECOND],//健康状况
                    mFragments[THIRD],//能力评估
                    mFragments[FOURTH],//退住情况
                    mFragments[FIFTH]//支付管理
                    );
        } else {
            // 子Fragment已由库恢复,这里只取回引用
            mFragments[FIRST] = supportFragment;
            // Each remaining child is looked up by its class so the array matches the restored
            // fragments.
            mFragments[SECOND] = findChildFragment(BasicInfoFragment.class);
            mFragments[THIRD] = findChildFragment(AbilityJudgeFragment.class);
            mFragments[FOURTH] = findChildFragment(TuiZhuFragment.class);
            mFragments[FIFTH] = findChildFragment(PayFragment.class);

        }
    }

    @Override
    public void onClick(View view) {
        // Each tab case makes its own underline visible and hides the other four, gives its label
        // the highlighted colour and the rest the dimmed one, then shows its child and hides the
        // others; for example, tapping tv_evaluate reveals mFragments[THIRD].
        switch (view.getId()){
            case R.id.fl_back:
                // The back control removes this fragment from the stack.
                pop();
                break;
            case R.id.tv_base_info:
                base_info_underline.setVisibility(View.VISIBLE);
                health_info_underline.setVisibility(View.GONE);
                evaluate_underline.setVisibility(View.GONE);
                project_underline.setVisibility(View.GONE);
                pay_plan_underline.setVisibility(View.GONE);
                tv_base_info.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                tv_health.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_project.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_pay_plan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[FIRST]);
                break;
            case R.id.tv_health:
                health_info_underline.setVisibility(View.VISIBLE);
                base_info_underline.setVisibility(View.GONE);
                evaluate_underline.setVisibility(View.GONE);
                project_underline.setVisibility(View.GONE);
                pay_plan_underline.setVisibility(View.GONE);
                tv_health.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                tv_base_info.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_project.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_pay_plan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[SECOND]);
                break;
            case R.id.tv_evaluate:
                evaluate_underline.setVisibility(View.VISIBLE);
                base_info_underline.setVisibility(View.GONE);
                health_info_underline.setVisibility(View.GONE);
                project_underline.setVisibility(View.GONE);
                pay_plan_underline.setVisibility(View.GONE);
                tv_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                tv_base_info.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_health.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_project.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_pay_plan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[THIRD]);
                break;
            case R.id.tv_project:
                project_underline.setVisibility(View.VISIBLE);
                base_info_underline.setVisibility(View.GONE);
                health_info_underline.setVisibility(View.GONE);
                evaluate_underline.setVisibility(View.GONE);
                pay_plan_underline.setVisibility(View.GONE);
                tv_project.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                tv_base_info.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_health.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_pay_plan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[FOURTH]);
                break;
            case R.id.tv_pay_plan:
                pay_plan_underline.setVisibility(View.VISIBLE);
                base_info_underline.setVisibility(View.GONE);
                health_info_underline.setVisibility(View.GONE);
                evaluate_underline.setVisibility(View.GONE);
                project_underline.setVisibility(View.GONE);
                tv_pay_plan.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                tv_base_info.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_health.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                tv_project.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));

                showHideFragment(mFragments[FIFTH]);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        loadData();
    }

    public void loadData() {
        // The dialog is shown before the request, and both callbacks dismiss it, whether the
        // request succeeds or fails.
        showLoadingDialog();
        DataSource dataSource = new DataRepository();
        // Describes the BaseModel wrapper around ZaiZhuInfo; it is passed as the last request
        // argument alongside ZaiZhuInfo.class.
        Type type = new TypeToken<BaseModel<ZaiZhuInfo>>(){}.getType();
        Map<String, Object> params = new WeakHashMap<>();
        // The only parameter is the resident id taken from the arguments.
        params.put("id", mId);
        dataSource.request("member/selectById", 1, params, ZaiZhuInfo.class, new ResponseCallback<ZaiZhuInfo>() {
            @Override
            public void onSuccess(ZaiZhuInfo data) {
                dismissDialog();
                // Kept so getInfo can return the latest record to callers.
                PersonalFileFragment.this.mZaiZhuInfo = data;
                // Children receive the record through this event rather than through a direct
                // call.
                EventBus.getDefault().post(new PersonalInfoEvent(data));
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // The server message is shown and mZaiZhuInfo is left unchanged.
                ToastUtils.showShort(msg);
                dismissDialog();
            }
        }, false, _mActivity, type);
    }

    /**
     * Returns null until the first successful load.
     */
    public ZaiZhuInfo getInfo() {
        return mZaiZhuInfo;
    }

    /**
     * Runs on the main thread, so it can start fragments directly; the event type picks the
     * screen, for example type 6 opens a new assessment for event.memberId, and any type outside 1
     * to 7 is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(JumpEvent event) {
        if (event.type == 1) {
            start(NationListFragment.newInstance("民族", 1));
        } else if (event.type == 2) {
            start(NationalityListFragment.newInstance("国籍", 1));
        } else if (event.type == 3) {
            start(ProvinceListFragment.newInstance("省份", 4, 0, 0));
        } else if (event.type == 4) {
            start(ProvinceListFragment.newInstance("省份", 5, 0, 0));
        } else if (event.type == 5) {
            // Type 5 opens a picture viewer for event.url under the key "url".
            Bundle bundle = new Bundle();
            bundle.putString("url", event.url);
            start(ViewPictureFragment.getInstance(bundle));
        } else if (event.type == 6) {
            Bundle bundle = new Bundle();
            bundle.putInt("memberId", event.memberId);
            // "from" is 1 when adding an assessment and 2 when viewing an existing one, which also
            // passes the assessment id.
            bundle.putInt("from", 1);
            bundle.putString("title", "新增能力评估");
            start(NewAbilityJudgeFragment.getInstance(bundle));
        } else if (event.type == 7) {
            Bundle bundle = new Bundle();
            bundle.putInt("id", event.id);
            bundle.putString("title", "能力评估详情");
            bundle.putInt("memberId", event.memberId);
            bundle.putInt("from", 2);
            start(NewAbilityJudgeFragment.getInstance(bundle));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddorEditContactEven event) {
        // A non-null bean opens the contact form with that entry and its list position; otherwise
        // the form opens with only the list and event.id.
        if (event.bean != null) {
            start(AddOrEditContactFragment.getInstance(event.list, event.bean, event.position));
        } else {
            start(AddOrEditContactFragment.getInstance(event.list, event.id));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
