package aldemex.com.oldage.presenter.province;

import android.content.Context;

import java.util.List;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.ProvinceBean;

public interface ProvinceContract {
 /**
  * View for choosing a region. It handles the located province, city and region id, a location or
  * lookup failure, the province list, and a separate failure for loading that list.
  */
 interface View extends BaseView<Presenter>{
        void showLocation(String province, String city, int regionId);
        void locateFailure(int errCode, String errMsg);
        void getProvinceFailure(int errCode, String errMsg);
        void showProvinceList(List<ProvinceBean> provinceBeans);
    }
   interface Presenter extends BasePresenter{
        void getLocation(Context context);
        void getProvinceList(Context context);
    }
}
