/*
 * Shows the signed-in user's profile, a grid of locally saved contacts and three menu rows, and
 * opens other screens on the parent MainFragment when they are tapped. Profile data comes from a
 * user-info request. When that response carries an employee name, a second job-list request turns
 * the numeric job into a name, which is shown after the department. The contact grid is rebuilt
 * from saved data when the view is created and on every ContactEvent, and a LatestEventBean of
 * type 4 reloads the profile. Logging out asks for confirmation, calls the logout endpoint, clears
 * the stored token, org list and orgId, and replaces the activity with the login screen.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ContactLatelyAdapter;
import aldemex.com.oldage.event.ContactEvent;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.ContactBean;
import aldemex.com.oldage.model.entity.JobBean;
import aldemex.com.oldage.model.entity.PersonalInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.activity.LoginActivity;
import aldemex.com.oldage.util.SaveListDataUtil;
import aldemex.com.oldage.widget.ZXDialogView;

/**
 * The fragment is its own click listener for every row and button, and onClick dispatches on the
 * view id. A new clickable view therefore needs both a setOnClickListener(this) call and a case in
 * that switch.
 */
public class MineFragment extends SupportFragment implements View.OnClickListener {

    private View mPwdView, mFeedbackView, mAboutView;
    private TextView mJob, mName;
    private TextView mAccount;
    private CircleImageView mHeadImgView;
    private ImageView mRightArrow;
    private AutoRelativeLayout mHeadView;
    private TextView mHint;
    /**
     * Set from the user-info response and passed to the employee detail screen on a head tap; it
     * stays 0 until the first load succeeds.
     */
    private int mEmployeeId;
    /**
     * Filled only when the job lookup finds a matching job, so it is null until then; the head tap
     * passes whatever value is current.
     */
    private String mJobName;
    private RecyclerView mRecycleView;
    /**
     * Holds the saved contacts in display order, that is reversed. The grid's click listener
     * indexes this same list, so a tapped position maps to the contact shown there.
     */
    private List<ContactBean> contactlists;
    private ContactLatelyAdapter mAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister call in onDestroy; the two handlers at the end of the class
        // receive posts only between those calls.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // initView must run first, because initListener attaches listeners to the row views that
        // initView looks up.
        initView(view);
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mHeadImgView = view.findViewById(R.id.mineImg);
        mRightArrow = view.findViewById(R.id.right_arrow);
        mName = view.findViewById(R.id.name);
        mJob = view.findViewById(R.id.job);
        mAccount = view.findViewById(R.id.account);
        mPwdView = view.findViewById(R.id.pwdView);
        mFeedbackView = view.findViewById(R.id.feedbackView);
        mAboutView = view.findViewById(R.id.aboutView);
        mHeadView = view.findViewById(R.id.headView);
        mHint = view.findViewById(R.id.tv_no_contact);
        mRecycleView = view.findViewById(R.id.recyclerview);
        // These two views are not kept in fields; they only need the shared click listener.
        view.findViewById(R.id.contactNumber).setOnClickListener(this);
        view.findViewById(R.id.logOut).setOnClickListener(this);
        // Must follow the lookups above, because it toggles mHint and mRecycleView.
        initContactList();

        //修改密码信息初始化
        findChildView(mPwdView, R.mipmap.icon_pwd_change, "修改密码");

        //意见反馈信息初始化
        findChildView(mFeedbackView, R.mipmap.icon_suggestion, "意见反馈");

        //关于我们信息初始化
        findChildView(mAboutView, R.mipmap.icon_about, "关于我们");
    }

    /**
     * Reads the list saved under "contactData". A null or empty list shows the no-contact hint and
     * hides the grid; otherwise the list is shown in a five-column grid. Each ContactEvent calls
     * this again, and each call builds a new adapter instead of updating the old one.
     */
    private void initContactList() {
        contactlists = SaveListDataUtil.getDataList(_mActivity, "contactData");
        if (contactlists == null || (contactlists != null && contactlists.size() <= 0)) {
            mHint.setVisibility(View.VISIBLE);
            mRecycleView.setVisibility(View.GONE);
        } else {
            mHint.setVisibility(View.GONE);
            mRecycleView.setVisibility(View.VISIBLE);
            // Reverses the loaded list in place, so the last stored entry sits at position 0; for
            // example, saved [A, B, C] is shown as C, B, A.
            Collections.reverse(contactlists);//逆序显示
            GridLayoutManager manager = new GridLayoutManager(_mActivity, 5);
            mRecycleView.setLayoutManager(manager);
            mAdapter = new ContactLatelyAdapter(R.layout.item_contact_lately, contactlists);
            mRecycleView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle bundle = new Bundle();
                    // The cast requires ContactBean to be Serializable. The bean at the tapped
                    // position of the reversed list goes to the detail screen.
                    bundle.putSerializable("contactBean", (Serializable) contactlists.get(position));
                    ((MainFragment) getParentFragment()).start(ContactDetailFragment.getInstance(bundle));
                }
            });
        }
    }

    /**
     * Fills one menu row, whose layout has an itemIcon image and an itemName label, with the given
     * drawable id and text. It is used for all three rows, not only the password row.
     */
    private void findChildView(View pwdView, int id, String name) {
        ImageView pwd = pwdView.findViewById(R.id.itemIcon);
        pwd.setImageResource(id);
        TextView pwdChange = pwdView.findViewById(R.id.itemName);
        pwdChange.setText(name);
    }

    /**
     * The head view is wired here as well, but loadData turns off its clickability when the user
     * has no employee name.
     */
    private void initListener() {
        mPwdView.setOnClickListener(this);
        mFeedbackView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The first profile load is split between this callback and onLazyInitView by the parent's
        // mSelectPosition: a non-zero value loads here, and 0 loads there.
        if (((MainFragment) getParentFragment()).mSelectPosition != 0) {
            loadData();
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The mirror of the check in onEnterAnimationEnd, so for a given mSelectPosition only one
        // of the two callbacks starts the load.
        if (((MainFragment) getParentFragment()).mSelectPosition == 0) {
            //加载个人信息
            loadData();
        }
    }

    /**
     * Requests the organisation's job list and shows the name of the job whose val equals job,
     * prefixed with the department. It runs only from the employee branch of loadData.
     */
    private void getJobMapValue(final int job, final String deptName) {
        //获取岗位名称
        DataSource dataSource = new DataRepository();
        Type jobType = new TypeToken<BaseModel<List<JobBean>>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        // Scopes the request to the organisation id kept in the "yl_cache" preferences, the same
        // key that LogOut removes.
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        dataSource.request("employee/jobs", 1, map, JobBean.class, new ResponseCallback<List<JobBean>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(List<JobBean> response) {
                //按岗位ID查找岗位名称
                for (JobBean bean : response) {
                    // A linear scan where the first match wins and the loop stops. If no job
                    // matches, mJob and mJobName keep their earlier values. For example, job 3
                    // with deptName "X" and a bean with val 3 named "Y" gives the text "X-Y".
                    if (bean.getVal() == job) {
                        String jobName = bean.getName();
                        mJobName = jobName;
                        mJob.setText(deptName + "-" + jobName);
                        break;
                    }
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // Failures are only logged, so the job line keeps its earlier text.
                LogUtils.e(msg);
            }
        }, false, _mActivity, jobType);
    }

    //动态加载个人信息数据
    private void loadData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<PersonalInfo>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        dataSource.request("sys/user/info", 1, map, PersonalInfo.class, new ResponseCallback<PersonalInfo>() {
            @Override
            public void onSuccess(PersonalInfo response) {
                // A sex value of 1 picks the male avatar; any other value, 0 included, gets the
                // female one.
                mHeadImgView.setImageResource(response.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);
                mName.setText(response.getRealname());
                // Kept for the head tap, which passes it to the employee detail screen.
                mEmployeeId = response.getEmployeeId();

                // A null or empty employee name makes the header unclickable, hides its arrow and
                // clears the job line, and no job lookup is made.
                if (TextUtils.isEmpty(response.getEmployeeName())) {
                    mAccount.setText(response.getAccount());
                    mHeadView.setClickable(false);
                    mRightArrow.setVisibility(View.GONE);
                    mName.setText(response.getRealname());
                    mJob.setText("");
                } else {
                    mRightArrow.setVisibility(View.VISIBLE);
                    mHeadView.setClickable(true);
                    mAccount.setText(response.getAccount());
                    mName.setText(response.getRealname());
                    // Starts a second request. Until it returns, mJob keeps its earlier text.
                    getJobMapValue(response.getJob(), response.getDepartmentName());
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // Failure only logs, so the header keeps whatever it showed before.
                LogUtils.e(msg);
            }
        }, false, _mActivity, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedbackView:
                ((MainFragment) getParentFragment()).start(new FeedbackFragment());
                break;
            case R.id.pwdView:
                ((MainFragment) getParentFragment()).start(new UpdatePwdFragment());
                break;
            case R.id.aboutView:
                ((MainFragment) getParentFragment()).start(new AboutFragment());
                break;
            case R.id.headView:
                //aldemex.com.oldage.ui.fragment.EmployeeInfoFragment
                Bundle bundle = new Bundle();
                // Both values come from the most recent loads; before those finish they are 0 and
                // null.
                bundle.putInt("employeeId", mEmployeeId);
                bundle.putString("jobName", mJobName);
                ((MainFragment) getParentFragment()).start(EmployeeInfoFragment.getInstance(bundle));
                break;
            case R.id.logOut:
                // Logout is started only through the dialog's right (confirm) button; no listener
                // is set on the left button here.
                ZXDialogView dialog = new ZXDialogView.Builder(_mActivity)
                        .titleIconGone(true)
                        .title("温馨提示")
                        .content("是否确定退出登录？")
                        .btnNum(2)
                        .titleGone(true)
                        .leftBtnTitle("取消")
                        .rightBtnTitle("确定")
                        .build();
                dialog.show();
                dialog.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                    @Override
                    public void rightBtnClick() {
                        LogOut();
                    }
                });
                break;
            case R.id.contactNumber:
                ((MainFragment) getParentFragment()).start(new ContactFragment());
                break;
        }
    }

    /**
     * Sends the logout request with the stored orgId and with the int saved under "employeeId" in
     * preferences, not mEmployeeId. The response arrives as a raw string, and only a code of "00"
     * clears the session.
     */
    private void LogOut() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("userId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        dataSource.request("sys/logouts", 1, map, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // Parses the body here, because the request is typed to String.
                SimpleBaseModel baseModel = Convert.fromJson(response, SimpleBaseModel.class);
                if (baseModel.code.equals("00")) {
                    // Drops the cached token and org list before leaving, so the login screen
                    // starts without them.
                    CacheUtil.get(_mActivity).remove("token");
                    CacheUtil.get(_mActivity).remove("orgList");
                    SPUtils.getInstance("yl_cache").remove("orgId");//清除登录状态
                    Intent intent = new Intent(_mActivity, LoginActivity.class);
                    _mActivity.startActivity(intent);
                    // Finishing the activity removes this screen from the back stack, so pressing
                    // Back on the login screen does not return here.
                    _mActivity.finish();
                } else {
                    // Any other code shows the server's message and keeps the session as it was.
                    ToastUtils.showShort(baseModel.msg);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //刷新个人信息及常用号码
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LatestEventBean event) {
        // Only type 4 reloads the profile, and other types are ignored. Events are delivered on
        // the main thread, so the views can be updated directly.
        if (event.type == 4)
            loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactEvent event) {
        // Rebuilds the grid from saved data, reloading and reversing a fresh list each time.
        initContactList();
    }
}
