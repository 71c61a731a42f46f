/*
 * Fetches the building list for a view through the repository. The constructor creates its own
 * DataRepository and registers itself with the view. getBuildingList adds the cached organization
 * id to the caller's parameters, posts to "building/buildingList" with a Gson type for BaseModel
 * of BuildingBean, and forwards success or failure to the view unchanged.
 */
package aldemex.com.oldage.presenter.building;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.BuildingBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class BuildingPresenter implements BuildingContract.Presenter {
    private BuildingContract.View mView;
    private DataSource mSource;

    public BuildingPresenter(BuildingContract.View view) {
        mView = view;
        mSource = new DataRepository();
        mView.setPresenter(this);
    }

    @Override
    public void getBuildingList(Map<String, Object> params, Context context) {
        // Writes into the caller's map. The value is the orgId kept in "yl_cache", or "100013" if
        // none is stored.
        params.put("orgId",
                SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        // The anonymous subclass keeps the generic argument for parsing the wrapped BuildingBean
        // response.
        Type type = new TypeToken<BaseModel<BuildingBean>>() {
        }.getType();
        mSource.request("building/buildingList",
                1, params, BuildingBean.class,
                new ResponseCallback<BuildingBean>() {

                    @Override
                    public void onSuccess(BuildingBean data) {
                        mView.getSuccess(data);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        mView.getFailure(errCode, errMsg);
                    }
                }, type, context);
    }

    @Override
    public void start() {

    }
}
