/*
 * Holds the view and the data source supplied by its caller; the constructor registers this
 * presenter with the view, so the view holds its presenter as soon as construction ends.
 */
package aldemex.com.oldage.presenter.qinjia;

import java.util.Map;

import aldemex.com.oldage.model.repository.DataSource;

public class QinJiaPresenter  implements QinJiaContract.Presenter{
    private QinJiaContract.View mView;
    private DataSource mDataSource;
    public QinJiaPresenter(QinJiaContract.View view, DataSource dataSource) {
        this.mView = view;
        this.mDataSource = dataSource;
        mView.setPresenter(this);
    }

    @Override
    public void getQinJiaList(Map<String, Object> params) {

    }

    @Override
    public void start() {

    }
}
