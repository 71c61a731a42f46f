/*
 * Runs searches for the search screen and shows the local search history. Each network method adds
 * the cached orgId to the caller's map and sends one request to its own endpoint, with a Gson type
 * for the BaseModel wrapper. Success goes to the matching view method and failure to getFailure.
 * getDataFromDB reads all history records on an IO thread and shows, on the main thread, those for
 * the cached account and orgId.
 */
package aldemex.com.oldage.presenter.search;

import android.annotation.SuppressLint;
import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.model.repository.HistoryRecordDao;

public class SearchPresenter implements SearchContract.Presenter {
    private SearchContract.View mView;
    private DataSource mDataSource;

    /**
     * Creates its own DataRepository rather than taking one, and registers itself with the view
     * before returning.
     */
    public SearchPresenter(SearchContract.View mView) {
        this.mView = mView;
        mDataSource = new DataRepository();
        mView.setPresenter(this);
    }

    @Override
    public void getSearchResult(Map<String, Object> params, Context mContext) {
        // Uses the same app/getIndex endpoint as the home screen but with num 2 instead of 5, and
        // overwrites any num or orgId the caller already put in the map.
        params.put("num", 2);
        // Unlike the room and home presenters, no 100013 fallback is given, so an uncached orgId
        // is sent as whatever SPUtils returns by default.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        Type type = new TypeToken<BaseModel<RuTuiZhuBean>>() {
        }.getType();
        mDataSource.request("app/getIndex", 1, params, RuTuiZhuBean.class, new ResponseCallback<RuTuiZhuBean>() {
            @Override
            public void onSuccess(RuTuiZhuBean data) {
                mView.showAllResult(data);
            }

            @Override
            public void onFail(int code, String msg) {
                mView.getFailure(code, msg);
            }
        }, false, mContext, type);
    }

    /**
     * Searches advisory records through advisory/selectPage; the type token lets the result come
     * back as an AdvisoryBean inside BaseModel.
     */
    @Override
    public void getAdvisorySearchResult(Map<String, Object> params, Context mContext) {
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        Type type = new TypeToken<BaseModel<RuTuiZhuBean.AdvisoryBean>>() {
        }.getType();
        mDataSource.request("advisory/selectPage", 1, params, RuTuiZhuBean.AdvisoryBean.class, new ResponseCallback<RuTuiZhuBean.AdvisoryBean>() {
            @Override
            public void onSuccess(RuTuiZhuBean.AdvisoryBean data) {
                mView.showAdvisoryResult(data);
            }

            @Override
            public void onFail(int code, String msg) {
                mView.getFailure(code, msg);
            }
        }, type, mContext);

    }

    /**
     * Same flow for reservations via reservation/selectPage, decoded as a ReservationBean.
     */
    @Override
    public void getBookSearchResult(Map<String, Object> params, Context mContext) {
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        Type type = new TypeToken<BaseModel<RuTuiZhuBean.ReservationBean>>() {
        }.getType();
        mDataSource.request("reservation/selectPage", 1, params, RuTuiZhuBean.ReservationBean.class, new ResponseCallback<RuTuiZhuBean.ReservationBean>() {
            @Override
            public void onSuccess(RuTuiZhuBean.ReservationBean data) {
                mView.showReservationResult(data);
            }

            @Override
            public void onFail(int code, String msg) {
                mView.getFailure(code, msg);
            }
        }, type, mContext);
    }

    @Override
    @SuppressLint("CheckResult")
    public void getDataFromDB() {
        // Emits the whole table once from the IO thread; filtering happens after the switch to the
        // main thread.
        Observable.create(new ObservableOnSubscribe<List<HistoryRecord>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryRecord>> e) throws Exception {
                e.onNext(HistoryRecordDao.queryAll());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<HistoryRecord>>() {
                    @Override
                    public void accept(List<HistoryRecord> historyRecordList) throws Exception {

                        List<HistoryRecord> list = new ArrayList<>();
                        String account = SPUtils.getInstance("yl_cache").getString("account");
                        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
                        // Keeps only records whose account and orgId equal the cached values; a
                        // null query result still yields an empty list for the view.
                        if (historyRecordList != null) {
                            for (HistoryRecord historyRecord : historyRecordList) {

                                if (historyRecord.getAccount().equals(account) &&
                                        historyRecord.getOrgId().equals(orgId)) {
                                    list.add(historyRecord);
                                }

                            }
                        }
                        mView.showDataFromDB(list);
                    }
                });



    }

    @Override
    public void start() {

    }
}
