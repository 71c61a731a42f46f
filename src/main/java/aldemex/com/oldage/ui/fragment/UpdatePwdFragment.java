/*
 * Lets the user change the account password from two entry fields. Each field has a clear button
 * that shows only while the field has text, and a checkbox that switches between masked and plain
 * text. The save action checks both fields and then posts them to the server. initView must run
 * before initListener because the listeners are attached to the views it looks up. On a success
 * code the cached token, organisation list and stored organisation id are removed and the login
 * screen opens, so the user has to sign in again; any other result leaves this screen open and
 * shows a toast.
 */
package aldemex.com.oldage.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.activity.LoginActivity;

/**
 * 修改密码
 */

public class UpdatePwdFragment extends SwipeBackFragment implements View.OnClickListener {
    /**
     * Back area; its click pops this fragment.
     */
    private AutoRelativeLayout mBackContainer;
    /**
     * Confirm area; its click runs save().
     */
    private AutoRelativeLayout mAddContainer;
    private EditText mOldPwd;
    private ImageView mOldDelete;
    /**
     * When checked, the old password is shown as plain text; when unchecked, it is masked.
     */
    private CheckBox mOldEye;
    private EditText mNewPwd;
    private ImageView mNewDelete;
    private CheckBox mNewEye;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is returned from this method and wrapped by
        // attachToSwipeBack rather than added to the container here.
        View inflate = inflater.inflate(R.layout.fragment_update_pwd, container, false);
        initView(inflate);
        initListener();
        // The swipe-back wrapper is returned instead of the raw layout, so a swipe gesture can
        // close the page.
        return attachToSwipeBack(inflate);
    }



    private void initView(View view) {
        mBackContainer = (AutoRelativeLayout) view.findViewById(R.id.back_container);
        mAddContainer = (AutoRelativeLayout) view.findViewById(R.id.add_container);
        mOldPwd = view.findViewById(R.id.oldPwd);
        mOldDelete = view.findViewById(R.id.oldDelete);
        mOldEye = view.findViewById(R.id.oldEye);
        mNewPwd = view.findViewById(R.id.newPwd);
        mNewDelete = view.findViewById(R.id.newDelete);
        mNewEye = view.findViewById(R.id.newEye);

        // Both clear buttons start hidden; the text watchers in initListener show them once their
        // field has text.
        mOldDelete.setVisibility(View.GONE);
        mNewDelete.setVisibility(View.GONE);
    }

    private void initListener() {
        mBackContainer.setOnClickListener(this);
        mAddContainer.setOnClickListener(this);
        mOldDelete.setOnClickListener(this);
        mNewDelete.setOnClickListener(this);

        mOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the setText("") from the clear button, so the
                // button hides itself again once the field is emptied.
                if (s.toString().length() > 0){
                    mOldDelete.setVisibility(View.VISIBLE);
                }else {
                    mOldDelete.setVisibility(View.GONE);
                }
            }
        });

        mNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0){
                    mNewDelete.setVisibility(View.VISIBLE);
                }else {
                    mNewDelete.setVisibility(View.GONE);
                }
            }
        });

        mOldEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Changing the transformation method only changes how the text is displayed; the
                // entered text stays the same, and the cursor is then placed after the last
                // character so typing continues at the end.
                if (isChecked) {
                    //显示密码
                    mOldPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mOldPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标移到末尾
                mOldPwd.setSelection(mOldPwd.getEditableText().toString().length());
            }
        });

        mNewEye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    //显示密码
                    mNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    mNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                //光标移到末尾
                mNewPwd.setSelection(mNewPwd.getEditableText().toString().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the four click targets registered in initListener all share
        // this fragment as their listener.
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;

            case R.id.add_container:
                save();
                break;

            case R.id.oldDelete:
                // Clearing the field fires the text watcher, which hides this button.
                mOldPwd.setText("");
                break;

            case R.id.newDelete:
                mNewPwd.setText("");
                break;

        }
    }

    private void save() {
        // Both inputs are trimmed, so a value made only of spaces counts as empty and surrounding
        // spaces are never sent.
        final String oldPwd = mOldPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtils.showShort("请输入原密码");
            return;
        }

        String newPwd = mNewPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        // Only a minimum length is checked: "abc12" (5 characters) is rejected, "abc123" (6)
        // passes.
        if (newPwd.length() < 6) {
            ToastUtils.showShort("密码格式为6-20个字母或数字!");
            return;
        }

        DataSource dataSource = new DataRepository();
        // String type token, passed as the last request argument together with String.class.
        Type t = new TypeToken<String>() {
        }.getType();

        // The request body holds the current password under "password" and the new one under
        // "newPassword".
        Map<String, Object> map = new WeakHashMap<>();

        map.put("password", oldPwd);
        map.put("newPassword", newPwd);

        dataSource.request("sys/user/updatePassword", 2, map, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Code "00" is the only value treated as success; any other code shows the msg
                // returned by the server.
                SimpleBaseModel simpleBaseModel = Convert.fromJson(s, SimpleBaseModel.class);
                if (simpleBaseModel.code.equals("00")) {
                    ToastUtils.showShort("修改成功，请重新登录");
                    // Removing the token and organisation data logs the user out locally.
                    // LoginActivity receives a from extra of 2, and the host activity is finished
                    // so this screen is closed behind it.
                    CacheUtil.get(_mActivity).remove("token");
                    CacheUtil.get(_mActivity).remove("orgList");
                    SPUtils.getInstance("yl_cache").remove("orgId");
                    Intent intent = new Intent(_mActivity, LoginActivity.class);
                    intent.putExtra("from",2);
                    _mActivity.startActivity(intent);
                    _mActivity.finish();
                }else {ToastUtils.showShort(simpleBaseModel.msg);}
            }

            @Override
            public void onFail(int code, String error) {
                // Transport failures are logged and a message is shown to the user.
                LogUtils.e(error);
                ToastUtils.showShort(error);
            }
        },false,_mActivity,t);

    }
}
