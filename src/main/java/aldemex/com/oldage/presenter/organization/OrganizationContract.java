/*
 * Pairs the view and presenter used to fetch the organization list. The view receives a List of
 * OrganizationResult or an error code and message.
 */
package aldemex.com.oldage.presenter.organization;

import android.content.Context;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.OrganizationResult;

public interface OrganizationContract {
    interface View extends BaseView<Presenter> {
        void getSuccess(List<OrganizationResult> organizationBeans);
        void getFailure(int errCode, String errMsg);
    }

    interface Presenter extends BasePresenter {
        void getOrgList(Map<String,Object> params,Context context);
    }
}
