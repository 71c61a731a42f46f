/*
 * Pairs the view and presenter used to load the building list. The view receives either a
 * BuildingBean or an error code and message.
 */
package aldemex.com.oldage.presenter.building;

import android.content.Context;

import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.BuildingBean;

public interface BuildingContract {

    interface View extends BaseView<Presenter> {
        void getSuccess(BuildingBean buildingBean);
        void getFailure(int errCode, String errMsg);
    }

    interface Presenter extends BasePresenter {
        void getBuildingList(Map<String, Object> params,Context context);
    }
}
