/*
 * Logs a user in through the repository and caches the session details. The constructor creates
 * its own DataRepository and registers itself with the view. On success it stores the token with
 * an expiry, then the account and employee id in "yl_cache", and only then tells the view. A
 * failure goes straight to loginFailure with nothing cached.
 */
package aldemex.com.oldage.presenter.login;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

import java.util.Map;

import aldemex.com.corelibrary.base.BaseApplication;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.model.entity.LoginResult;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class LoginPresenter implements LoginContract.Presenter {
    private LoginContract.View mView;
    private DataSource mDataSource;

    public LoginPresenter(LoginContract.View view) {
        mDataSource=new DataRepository();
        mView=view;
        mView.setPresenter(this);
    }

    @Override
    public void doLogin(String account, Map<String,Object> params, Context context) {

        // Adds the "app" entry to the caller's own map before it is sent.
        params.put("app","app");
        mDataSource.doLogin(new ResponseCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult data) {
                // The lifetime argument 60 * 60 * 24 * 6 evaluates to 518400, the number of
                // seconds in six days.
                CacheUtil.get(BaseApplication.sContext).put("token", data.getToken(), 60 * 60 * 24 * 6);
                // Same "yl_cache" preferences file the other presenters read orgId from.
                SPUtils.getInstance("yl_cache").put("account", data.getAccount());
                SPUtils.getInstance("yl_cache").put("employeeId",data.getEmployeeId());
                // Called after the cache writes, so the view can read the stored token and ids.
                mView.loginSuccess();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                mView.loginFailure(errCode,errMsg);
            }
        },account,params,context);
    }

    @Override
    public void start() {

    }
}
