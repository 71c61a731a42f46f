/*
 * Resolves the device's location to a region and loads the list of provinces. The constructor
 * creates its own DataRepository and registers itself with the view. getLocation nests two
 * asynchronous steps. First BaiduLocation reports a BDLocation, then the city is sent to
 * "provincial/find" to obtain a regionId, and the view gets the province and city from the
 * location plus the id from the server. getProvinceList is independent: it requests
 * "provincial/provincelist" with no parameters and forwards the list or the error.
 */
package aldemex.com.oldage.presenter.province;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.WeakHashMap;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.ProvinceBean;
import aldemex.com.oldage.model.repository.BaiduLocation;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class ProvincePresenter implements ProvinceContract.Presenter {

    private ProvinceContract.View mView;
    private DataSource mDataSource;

    public ProvincePresenter(ProvinceContract.View view) {
        mView = view;
        mDataSource = new DataRepository();
        mView.setPresenter(this);
    }

    @Override
    public void getLocation(Context context) {

        // Nothing reaches the view until the location callback fires. Either branch ends in
        // exactly one view call.
        new BaiduLocation().setOnGetLocation(new BaiduLocation.OnGetLocation() {
            @Override
            public void getLocationCity(BDLocation bdLocation) {

                WeakHashMap<String, Object> params = new WeakHashMap<>();
                // The city name from the location fix is the only lookup parameter.
                params.put("region", bdLocation.getCity());
                Type type = new TypeToken<BaseModel<ProvinceBean>>() {
                }.getType();
                mDataSource.request("provincial/find",
                        1, params, ProvinceBean.class, new ResponseCallback<ProvinceBean>() {
                            @Override
                            public void onSuccess(ProvinceBean data) {
                                // Province and city come from the captured bdLocation, and only
                                // regionId comes from the response.
                                mView.showLocation(bdLocation.getProvince(),bdLocation.getCity(),data.getRegionId());
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                // A failed region lookup is logged and reported through locateFailure.
                                LogUtils.e("PBL","code="+errCode+"\t errMsg="+errMsg);
                                mView.locateFailure(errCode, errMsg);
                            }
                        }, type, context);

            }

            @Override
            public void onFail() {
                // When the location itself fails there is no server code, so a fixed code 1000 and
                // a fixed message are reported through the same locateFailure used for failed
                // lookups.
                mView.locateFailure(1000, "定位失败");
            }
        });
    }

    @Override
    public void getProvinceList(Context context) {
        // The type describes a BaseModel wrapping a List of ProvinceBean, and ProvinceBean.class
        // names only the element type.
        Type type = new TypeToken<BaseModel<List<ProvinceBean>>>() {
        }.getType();
        // Sends an empty parameter map and uses the overload that takes a boolean, set to true
        // here, while OrganizationPresenter passes false.
        mDataSource.request("provincial/provincelist", 1, new WeakHashMap<String, Object>(),
                ProvinceBean.class, new ResponseCallback<List<ProvinceBean>>() {
                    @Override
                    public void onSuccess(List<ProvinceBean> data) {
                        mView.showProvinceList(data);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mView.getProvinceFailure(errCode,errMsg);
                    }
                }, true, context, type);
    }

    @Override
    public void start() {

    }
}
