/*
 * Pairs a login view with its presenter. The presenter takes an account, extra parameters and a
 * context, and the view learns only success or an error code and message.
 */
package aldemex.com.oldage.presenter.login;

import android.content.Context;

import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter>{
        void loginSuccess();
        void loginFailure(int errCode,String errMsg);
    }

    interface Presenter extends BasePresenter{
        void doLogin(String account, Map<String,Object> params, Context context);
    }
}
