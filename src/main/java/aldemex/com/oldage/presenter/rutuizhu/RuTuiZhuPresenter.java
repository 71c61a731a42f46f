/*
 * Drives the home screen's index data, permissions, search history and a file download.
 * getRuTuiZhuData first makes sure an orgId is cached under yl_cache, fetching the organisation
 * list when none is. It then calls getData for the index and getUserPermissions for the permission
 * list; getUserPermissions reads the orgId back from the cache, so the cache write must come
 * first. getDataFromDB loads history off the main thread and shows the cached account's records.
 */
package aldemex.com.oldage.presenter.rutuizhu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.App;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.OrganizationResult;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.model.repository.HistoryRecordDao;

public class RuTuiZhuPresenter implements RuTuiZhuContract.Presenter {
    private RuTuiZhuContract.View mView;
    private DataSource mDataSource;

    public RuTuiZhuPresenter(RuTuiZhuContract.View mView) {
        this.mView = mView;
        mDataSource = new DataRepository();
        mView.setPresenter(this);
    }



    @Override
    public void getRuTuiZhuData(final Context mContext) {
        // One map is shared by the organisation list request and the later index request, so
        // getData adds its keys to the map the first call used.
        final WeakHashMap<String, Object> params = new WeakHashMap<>();
        // An empty or absent cached orgId means no organisation has been chosen yet; only then is
        // the organisation list fetched.
        if (TextUtils.isEmpty(SPUtils.getInstance("yl_cache").getString("orgId"))) {
            mDataSource.getOrgList(new ResponseCallback<List<OrganizationResult>>() {
                @Override
                public void onSuccess(List<OrganizationResult> data) {
                    String s = Convert.toJson(data);
                    // The whole list is cached as JSON under orgList before any choice is made, so
                    // it is stored even when the fallback id ends up being used.
                    CacheUtil.get(mContext).put("orgList", s);
                    OrganizationResult result = data.isEmpty() ? null : data.get(0);
                    int id = 0;
                    String name = "";
                    // The first organisation is used only if it has a nonzero id and a name;
                    // otherwise its first sub-organisation is taken. For example, a first entry
                    // with id 0 whose orgs start with id 7 yields orgId 7, while an empty response
                    // yields 100013 and an empty name.
                    if (result == null || result.getId() == 0 || TextUtils.isEmpty(result.getName())) {
                        List<OrganizationResult.OrgsBean> orgs = result == null ? null : result.getOrgs();
                        if (orgs != null && orgs.size() > 0) {
                            id = orgs.get(0).getId();
                            LogUtils.e("PBL", "orgId=" + id);
                            name = orgs.get(0).getName();
                        } else {
                            id = 100013;
                        }
                    } else {
                        id = result.getId();
                        name = result.getName();
                    }
                    SPUtils.getInstance("yl_cache").put("orgName", name);
                    // Stored as a string before getData and getUserPermissions run, because
                    // getUserPermissions reads orgId back from this cache.
                    SPUtils.getInstance("yl_cache").put("orgId", id + "");
                    getData(params, id + "", mContext);
                    getUserPermissions(mContext);
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtils.e("PBL", msg);
                    mView.getFailure(code, msg);
                }
            }, "sys/user/com/org/list", params, mContext);
        } else {
            getData(params, SPUtils.getInstance("yl_cache").getString("orgId", "100013"), mContext);
            getUserPermissions(mContext);
        }

    }

    /**
     * Adds orgId and a count of 5 to the given map and requests app/getIndex; a successful but
     * null body reaches neither view callback, so the view hears nothing.
     */
    private void getData(WeakHashMap<String, Object> params, String orgId, Context mContext) {
        params.put("orgId", orgId);
        params.put("num", 5);
        mDataSource.getRuTuiZhuData(new ResponseCallback<RuTuiZhuBean>() {
            @Override
            public void onSuccess(RuTuiZhuBean data) {
                if (null != data) {
                    mView.getSuccess(data);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                mView.getFailure(code, msg);
            }
        }, "app/getIndex", params, mContext);
    }

    /**
     * 获取用户权限功能表
     */
    public void getUserPermissions(final Context mContext) {

        // The permission request sends the cached orgId under the key site, with 100013 when
        // nothing is cached.
        Map<String, Object> params = new WeakHashMap<>();
        params.put("site", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        // onSuccess receives a String that is itself parsed as JSON and expected to hold a data
        // array.
        Type type = new TypeToken<BaseModel<String>>() {
        }.getType();
        mDataSource.request("menu/functionPermission", 1, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    ArrayMap<String, String> map = new ArrayMap<>();
                    // Without a data key, the App permission map is left as it was; with one, it
                    // is replaced by the new map even if the array is empty.
                    if (jsonObject.has("data")) {
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        int size = dataArray.length();
                        for (int i = 0; i < size; i++) {
                            String string = dataArray.getString(i);
                            // A JSON null entry reads back as the text null and is skipped; each
                            // remaining permission maps to itself, so duplicates collapse into one
                            // key.
                            if (!string.equals("null")) {
                                map.put(string, string);
                            }
                        }
                        App.getInstance().setmPermissionMap(map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        }, false, mContext, type);
    }

    @SuppressLint("CheckResult")
    @Override
    public void getDataFromDB() {
        // The query runs on an IO thread and the filtering and view call run on the main thread;
        // one list is emitted per call.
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
                        // A record is shown only when both its account and orgId equal the cached
                        // values; with a null query result, the view still gets an empty list.
                        if (historyRecordList != null) {
                            for (HistoryRecord historyRecord : historyRecordList) {

                                if (historyRecord.getAccount().equals(account) &&
                                        historyRecord.getOrgId().equals(orgId)) {
                                    list.add(historyRecord);
                                }
                                LogUtils.e("PBL", historyRecord.getOrgId() + "\t " + historyRecord.getHistoryText());

                            }
                        }
                        mView.showDataFromDB(list);
                    }
                });


    }

    @Override
    public void downloadFile() {
        Type type = new TypeToken<String>() {
        }.getType();
        // Downloads a fixed remote file into the ylVideoAndPhoto folder under external storage
        // with empty parameters; both callbacks have empty bodies, so the caller is not told of
        // completion or failure.
        mDataSource.downloadFile("http://issuecdn.baidupcs.com/issue/netdisk/apk/BaiduNetdisk_7.15.1.apk", new WeakHashMap<String, Object>(),
                Environment.getExternalStorageDirectory().getPath() + File.separator + "ylVideoAndPhoto", String.class, new ResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                }, type);
    }

    @Override
    public void start() {

    }


}
