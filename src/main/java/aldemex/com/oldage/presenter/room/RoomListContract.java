/*
 * Pairs a room list view, which receives either a list of RoomBedBean entries or an error code and
 * message, with a presenter that requests rooms using caller parameters and a Context.
 */
package aldemex.com.oldage.presenter.room;

import android.content.Context;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.base.BasePresenter;
import aldemex.com.oldage.base.BaseView;
import aldemex.com.oldage.model.entity.RoomBedBean;

public interface RoomListContract {
    interface View extends BaseView<Presenter>{
        void getSuccess(List<RoomBedBean> bean);
        void getFailure(int code, String msg);
    }

    interface  Presenter extends BasePresenter{
        void getRoomList(Map<String,Object> params,Context mContext);
    }
}
