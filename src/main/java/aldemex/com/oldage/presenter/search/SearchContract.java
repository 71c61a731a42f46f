/*
 * Connects the search view with a presenter offering three network searches and a local history
 * lookup. The combined search returns a whole RuTuiZhuBean, while the advisory and reservation
 * searches return only the matching nested bean. Failures share the single getFailure callback.
 */
package aldemex.com.oldage.presenter.search;

import android.content.Context;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;

public interface SearchContract {
    interface View extends BaseView<Presenter>{
        void showAllResult(RuTuiZhuBean allResult);

        void getFailure(int code, String msg);

        void showAdvisoryResult(RuTuiZhuBean.AdvisoryBean advisoryBean);

        void showReservationResult(RuTuiZhuBean.ReservationBean reservationBean);

        void showDataFromDB(List<HistoryRecord> list);
    }

    interface Presenter extends BasePresenter{
        void getSearchResult(Map<String,Object> params, Context mContext);

        void getAdvisorySearchResult(Map<String, Object> params, Context mContext);

        void getBookSearchResult(Map<String, Object> params, Context mContext);

        void getDataFromDB();
    }
}
