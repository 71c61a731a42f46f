/*
 * Pairs the view and presenter used to load advisory data. The presenter takes request parameters
 * and a context, and the view gets either the parsed advisory bean or an error code and message.
 */
package aldemex.com.oldage.presenter.advisory;

import android.content.Context;

import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;

public interface AdvisoryContract {

    interface View extends BaseView<Presenter>{
        void getSuccess(RuTuiZhuBean.AdvisoryBean data);
        void getFailure(int errCode,String errMsg);
    }

    interface Presenter extends BasePresenter{
        void getAdvisoryList(Map<String,Object> params, Context context);
    }
}
