/*
 * Loads the room and bed list for the cached organisation and hands the outcome to the view. The
 * constructor creates its own DataRepository and registers itself with the view. getRoomList then
 * adds the orgId, issues one request and routes success or failure straight to the view.
 */
package aldemex.com.oldage.presenter.room;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.model.entity.RoomBedBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;

public class RoomListPresenter implements RoomListContract.Presenter {
    private RoomListContract.View mView;
    private DataSource mSource;

    public RoomListPresenter(RoomListContract.View mView) {
        this.mView = mView;
        mSource = new DataRepository();
        mView.setPresenter(this);

    }

    @Override
    public void getRoomList(Map<String, Object> params,Context mContext) {
        // Writes orgId into the caller's map, overwriting any orgId already there; with nothing
        // cached under yl_cache, the fallback 100013 is sent.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId", "100013"));
        Type type = new TypeToken<BaseModel<List<RoomBedBean>>>() {
        }.getType();
        mSource.request("room/appRoomList",1, params, RoomBedBean.class, new ResponseCallback<List<RoomBedBean>>() {
            @Override
            public void onSuccess(List<RoomBedBean> data) {
                mView.getSuccess(data);
            }

            @Override
            public void onFail(int code, String msg) {
                mView.getFailure(code, msg);
            }
        }, type,mContext);
    }

    @Override
    public void start() {

    }
}
