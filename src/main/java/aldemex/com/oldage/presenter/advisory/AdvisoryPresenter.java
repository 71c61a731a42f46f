/*
 * Loads advisory records for a view through the repository. The constructor creates its own
 * DataRepository and registers itself with the view, so the view holds its presenter from
 * construction onward. getAdvisoryList stamps the organization id into the caller's parameters,
 * requests "advisory/selectPage" with a Gson type for the wrapped response, and passes success or
 * failure straight to the view.
 */
package aldemex.com.oldage.presenter.advisory;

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

public class AdvisoryPresenter implements AdvisoryContract.Presenter {

    private AdvisoryContract.View mView;
    private DataSource mSource;

    public AdvisoryPresenter(AdvisoryContract.View view) {
        mView=view;
        mSource=new DataRepository();
        mView.setPresenter(this);
    }

    @Override
    public void getAdvisoryList(Map<String, Object> params, Context context) {
        // Writes into the caller's map. The orgId saved in the "yl_cache" preferences is used, or
        // "100013" when none has been stored.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        // The anonymous TypeToken subclass keeps the full generic type, so the response can be
        // parsed as BaseModel of AdvisoryBean despite erasure.
        Type type = new TypeToken<BaseModel<RuTuiZhuBean.AdvisoryBean>>() {
        }.getType();
        mSource.request("advisory/selectPage", 1,
                params, RuTuiZhuBean.AdvisoryBean.class, new ResponseCallback<RuTuiZhuBean.AdvisoryBean>() {
                    @Override
                    public void onSuccess(RuTuiZhuBean.AdvisoryBean data) {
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
