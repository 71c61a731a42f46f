/*
 * Loads reservation records for a view through the repository. The constructor creates its own
 * DataRepository and registers itself with the view. getBookList adds the cached organization id
 * to the caller's parameters, requests "reservation/selectPage" with a Gson type for BaseModel of
 * ReservationBean, and hands the result or the error code and message directly to the view.
 */
package aldemex.com.oldage.presenter.book;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class BookPresenter implements BookContract.Presenter {
    private BookContract.View mView;
    private DataSource mDataSource;

    public BookPresenter(BookContract.View view) {
        mView=view;
        mDataSource=new DataRepository();
        mView.setPresenter(this);
    }

    @Override
    public void getBookList(Map<String, Object> params, Context context) {
        // Mutates the caller's map with the orgId from "yl_cache", which falls back to "100013" if
        // nothing has been saved there.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        // The TypeToken subclass captures the generic wrapper type that a plain class literal
        // would lose to erasure.
        Type type = new TypeToken<BaseModel<RuTuiZhuBean.ReservationBean>>() {
        }.getType();
        mDataSource.request("reservation/selectPage", 1,
                params, RuTuiZhuBean.ReservationBean.class, new ResponseCallback<RuTuiZhuBean.ReservationBean>() {
                    @Override
                    public void onSuccess(RuTuiZhuBean.ReservationBean data) {
                        mView.getSuccess(data);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mView.getFailure(errCode,errMsg);
                    }
                }, type, context);
    }

    @Override
    public void start() {

    }
}
