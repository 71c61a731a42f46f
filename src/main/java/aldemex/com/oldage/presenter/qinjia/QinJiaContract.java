/*
 * Pairs a view that receives either a QinJiaBean or an error code and message with a presenter
 * that loads the list from a parameter map.
 */
package aldemex.com.oldage.presenter.qinjia;

import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.QinJiaBean;

public interface QinJiaContract {
    interface View extends BaseView<Presenter>{
        void getSuccess(QinJiaBean bean);
        void getFailure(int code, String msg);
    }

    interface  Presenter extends BasePresenter{
        void getQinJiaList(Map<String,Object> params);
    }
}
