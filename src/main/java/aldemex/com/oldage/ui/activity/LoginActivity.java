/*
 * Collects a username and password, fetches a per-user salt from the server, hashes the password
 * with that salt and passes the result to the login presenter. onCreate reads the caller's "from"
 * extra, asks for storage permissions, creates the presenter, then binds the views and their
 * listeners. initView must run before initListener, because the listeners attach to the views it
 * finds. A login runs doLogin, then the salt request, then doEncryption, then mPresenter.doLogin.
 * The presenter answers through loginSuccess or loginFailure, and both close the progress dialog
 * that doLogin opened.
 */
package aldemex.com.oldage.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.presenter.login.LoginContract;
import aldemex.com.oldage.presenter.login.LoginPresenter;
import aldemex.com.oldage.util.EncryptUtil;

public class LoginActivity extends AppCompatActivity implements LoginContract.View {

    private EditText mUserName; // 用户名
    private EditText mPassword; // 密码
    private Button mLogin; // 登录
    private CheckBox mCheckCb;
    private LoginContract.Presenter mPresenter;

    /**
     * A new dialog is made on every login attempt, so each dismiss closes the latest one; the null
     * checks cover callbacks that arrive before any attempt.
     */
    private ProgressDialog mDialog;
    /**
     * Holds the "from" extra, or 0 when it is absent; only the value 2 changes anything, in
     * loginSuccess.
     */
    private int mFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        if (intent != null) mFrom = intent.getIntExtra("from", 0);
        applyPermission();
        // The new object is not kept here; mPresenter is assigned only in setPresenter, and
        // doEncryption needs it set by then.
        new LoginPresenter(this);
        initView();
        initListener();
    }

    private void applyPermission() {
        // Request code 100 tags this permission request in the callbacks below.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        LogUtils.e("onFailed");
                        // If the user refuses storage access, the login screen closes with no
                        // retry.
                        finish();
                    }
                })
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // Shows the library's rationale dialog, from which the user can continue
                        // or cancel the permission request.
                        AndPermission.rationaleDialog(LoginActivity.this, rationale).show();
                    }
                })
                .start();
    }

    private void initListener() {
        mLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doLogin();
            }
        });
        mCheckCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    mPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Swapping the transformation can move the caret, so it is put back after the last
                // character: for "abc" the selection goes to 3.
                mPassword.setSelection(mPassword.getEditableText().toString().length());
            }
        });
    }

    private void initView() {
        mUserName = findViewById(R.id.user_name);
        mPassword = findViewById(R.id.pass_word);
        mLogin = findViewById(R.id.login);
        mCheckCb = findViewById(R.id.check_cb);
    }

    private void doLogin() {
        // Both values are trimmed, so input made only of spaces counts as empty, and " abc " is
        // hashed as "abc".
        final String userName = mUserName.getText().toString().trim();
        final String pwd = mPassword.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showShort("账号不能为空");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showShort("密码不能为空");
            return;
        }
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在登录中...");
        // Touching outside the dialog does not close it; it closes only through a salt error,
        // loginFailure or loginSuccess.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        // The username is built into the salt path. The body arrives as a raw JSON string, which
        // onSuccess parses itself.
        repository.request("sys/getSalt/" + userName, 1, new WeakHashMap<String, Object>(), String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                SimpleBaseModel model = Convert.fromJson(data, SimpleBaseModel.class);
                // In this check, code "00" means success, and msg then carries the salt. On any
                // other code, msg is shown as the error text.
                if (model.code.equals("00")) {
                    doEncryption(pwd, model.msg, userName);
                } else {
                    if (mDialog != null) mDialog.dismiss();
                    ToastUtils.showShort(model.msg);
                }
            }

            @Override
            public void onFail(int code, String message) {
                LogUtils.e(message);
                // A network failure goes through loginFailure so the dialog is dismissed as well.
                loginFailure(code, message);
            }
        }, false, this, type);
    }

    /**
     * Sends SHA-256 of (MD5 string of the password + salt), so the plain password never goes into
     * the request map. For example, password "a" and salt "s" give SHA256(MD5("a") + "s").
     */
    private void doEncryption(String pwd, String token, String userName) {
        String pwdMd5 = EncryptUtil.getMD5String(pwd);
        String add = pwdMd5 + token;
        String finalPwd = EncryptUtil.getSHA256StrJava(add);
        Map<String, Object> map = new HashMap<>();
        map.put("username", userName);
        map.put("password", finalPwd);
        // The dialog stays open until the presenter calls loginSuccess or loginFailure.
        mPresenter.doLogin("sys/login", map, this);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void loginSuccess() {
        if (mDialog != null) mDialog.dismiss();
        Intent intent = new Intent(this, MainActivity.class);
        // Arriving with from == 2 opens MainActivity at position 4; otherwise MainActivity falls
        // back to 0.
        if (mFrom == 2) intent.putExtra("position", 4);
        ActivityUtils.startActivity(intent);
        // Finishing here means Back from the main screen does not return to login.
        finish();
    }

    @Override
    public void loginFailure(int errCode, String message) {
        if (mDialog != null) mDialog.dismiss();
        ToastUtils.showShort(message);
    }
}
