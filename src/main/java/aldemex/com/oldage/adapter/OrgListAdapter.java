/*
 * Lists organizations by writing each OrganizationBean's name into the org_name view of the row
 * layout given to the constructor; nothing else is bound.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.OrganizationBean;

public class OrgListAdapter extends BaseQuickAdapter<OrganizationBean, BaseViewHolder> {

    public OrgListAdapter(int layoutResId, @Nullable List<OrganizationBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrganizationBean item) {
        helper.setText(R.id.org_name,item.name);
    }
}
