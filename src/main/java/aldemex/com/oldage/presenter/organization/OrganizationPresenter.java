/*
 * Fetches the organization list for a view through the repository. The constructor creates its own
 * DataRepository and registers itself with the view. Unlike the record presenters, getOrgList adds
 * no orgId and passes the caller's parameters through unchanged. It uses the request overload that
 * takes a boolean before the context and puts the type last.
 */
package aldemex.com.oldage.presenter.organization;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.OrganizationResult;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class OrganizationPresenter implements OrganizationContract.Presenter {

    private DataSource mDataSource;
    private OrganizationContract.View mView;

    public OrganizationPresenter(OrganizationContract.View view) {
        mDataSource = new DataRepository();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void getOrgList(Map<String,Object> params,Context context) {
        // The token describes a BaseModel wrapping a List, while OrganizationResult.class names
        // only the element type.
        Type type=new TypeToken<BaseModel<List<OrganizationResult>>>(){}.getType();
        mDataSource.request("sys/user/com/org/list", 1, params, OrganizationResult.class, new ResponseCallback<List<OrganizationResult>>() {
            @Override
            public void onSuccess(List<OrganizationResult> data) {
                mView.getSuccess(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                mView.getFailure(errCode, errMsg);
            }
        },false,context,type);
    }

    @Override
    public void start() {

    }


}
