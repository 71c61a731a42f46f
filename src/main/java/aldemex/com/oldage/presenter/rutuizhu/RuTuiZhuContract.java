/*
 * Links the home view, which shows index data, errors and the locally stored search history, with
 * a presenter that loads index data, reads history from the database and starts a file download.
 */
package aldemex.com.oldage.presenter.rutuizhu;

import android.content.Context;

import java.util.List;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;

/**
 * 入：预约、意向，退住：退住
 */
public interface RuTuiZhuContract {

    interface View extends BaseView<Presenter> {
        void getSuccess(RuTuiZhuBean data);

        void getFailure(int code, String msg);

        void showDataFromDB(List<HistoryRecord> list);
    }

    interface Presenter extends BasePresenter {
        void getRuTuiZhuData(Context mContext);

        void getDataFromDB();

        void downloadFile();
    }

}
