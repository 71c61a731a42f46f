/*
 * Shows the login form, checks that both fields are filled, and hands the credentials to a
 * LoginContract presenter, which answers through loginSuccess or loginFailure. onAttach reads the
 * "from" argument into mFrom. That value decides whether a successful login pops back to the
 * caller with an event or replaces this screen with MainFragment. onCreateView requests storage
 * permissions, creates the presenter, binds the views and only then attaches listeners, since the
 * listeners use the bound views. A progress dialog is shown before each request and dismissed by
 * either callback.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.presenter.login.LoginContract;
import aldemex.com.oldage.presenter.login.LoginPresenter;

/**
 * 登录界面
 */

public class LoginFragment extends SupportFragment implements LoginContract.View {

    private EditText mUserName;
    private EditText mPassword;
    private Button mLogin;
    private LoginContract.Presenter mPresenter;
    private CheckBox mCheckCb;
    /**
     * Stays 0 when there are no arguments or no "from" key; the value 1 selects the
     * return-to-caller path in loginSuccess and the extra event in onDestroy.
     */
    private int mFrom;
    /**
     * A new dialog replaces this on each login attempt, and the callbacks dismiss only the latest
     * one.
     */
    private ProgressDialog mDialog;

    /**
     * Arguments are kept by the framework across recreation, which is why mFrom is read back from
     * them in onAttach instead of being set here as a field.
     */
    public static LoginFragment getInstance(Bundle bundle) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(bundle);
        return loginFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mFrom = bundle.getInt("from");
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        applyPermission();
        new LoginPresenter(this);//创建p层，就需要知道v层的存在
        // initView has to run before initListener, which dereferences mLogin, mCheckCb and
        // mPassword.
        initView(view);
        initListener();
        return view;
    }

    /**
     * 申请读写SD卡权限
     */
    private void applyPermission() {

        // If the user denies the storage permissions, onFailed finishes the host activity, so the
        // app cannot be used past this screen without them; a rationale dialog is offered first
        // when the library asks for one.
        AndPermission.with(_mActivity)
                .requestCode(100)
                .permission(
                        Manifest.permission.READ_EXTERNAL_STORAGE,//读
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)//写
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        //获取相应权限成功
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        //获取相应权限失败
                        LogUtils.e("onFailed");

                        _mActivity.finish();
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        //提示对话框
                        AndPermission.rationaleDialog(_mActivity, rationale).show();
                    }
                })
                .start();
    }

    private void initListener() {
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });

        mCheckCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, and unchecked masks it again.
                if (isChecked) {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end after the display mode changes; for a
                // six-character password that is position 6.
                mPassword.setSelection(mPassword.getEditableText().toString().length());
            }
        });
    }

    private void initView(View view) {
        mUserName = view.findViewById(R.id.user_name);
        mPassword = view.findViewById(R.id.pass_word);
        mLogin = view.findViewById(R.id.login);
        mCheckCb = view.findViewById(R.id.check_cb);
    }

    private void doLogin() {
        // Both values are trimmed, so "  abc " is sent as "abc" and a password made only of spaces
        // counts as empty.
        String userName = mUserName.getText().toString().trim();
        String passWord = mPassword.getText().toString().trim();

        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("password", passWord);
        // mPresenter must already be set through setPresenter, because the request below calls it
        // without a null check.
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setMessage("正在登录中...");
        // Touches outside the dialog do not close it, so it stays up until loginSuccess or
        // loginFailure dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        //login
        mPresenter.doLogin("sys/login", params, _mActivity);
    }

    /**
     * 获取P层实体
     *
     * @param obj
     */
    @Override
    public void setPresenter(LoginContract.Presenter obj) {
        mPresenter = obj;
    }

    @Override
    public void loginSuccess() {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // With mFrom 1, this screen pops back to the page below it and posts an event with value
        // 9; any other value replaces the login screen with MainFragment.
        if (mFrom == 1) {
            pop();
            EventBus.getDefault().post(new LatestEventBean(9));
        } else {
            startWithPop(new MainFragment());
        }
    }

    @Override
    public void loginFailure(int code, String msg) {
        if (mDialog != null) {
            mDialog.dismiss();
        }

        // Only the message text is shown; the code is not used here.
        ToastUtils.showShort(msg);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back closes the whole host activity instead of returning to an earlier page.
        _mActivity.finish();

        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs on every destruction while mFrom is 1, including after a successful login has
        // popped this screen.
        if (mFrom == 1) {
            EventBus.getDefault().post(new LatestEventBean(4));

        }
    }
}
