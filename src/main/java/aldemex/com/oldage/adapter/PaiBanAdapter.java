/*
 * Shows a shift schedule in which each PaiBanBean row gives the shift name, an optional time span,
 * and a five-column grid of employees built by a nested adapter. Each bind creates a new grid
 * layout manager and inner adapter for the row's RecyclerView. In the grid, an employee with a
 * replacement shows the replacement's name and a replace marker; otherwise the employee's own name
 * is shown. The avatar follows the sex code.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.PaiBanBean;

public class PaiBanAdapter extends BaseQuickAdapter<PaiBanBean, BaseViewHolder> {

    private List<PaiBanBean> data;
    private Context context;

    public PaiBanAdapter(Context context, int layoutResId, @Nullable List<PaiBanBean> data) {
        super(layoutResId, data);
        this.data = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PaiBanBean item) {
        AutoLinearLayout itemRoot = helper.getView(R.id.itemRoot);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemRoot.getLayoutParams();
        // Only the first row sits flush at the top, and every later row gets a top margin of 40.
        lp.topMargin = helper.getAdapterPosition() == 0 ? 0 : 40;
        helper.setText(R.id.banci, item.getShiftName());
        // The time span shows only when both ends are non-empty. For example, a start of "08:00"
        // and an end of "16:00" render as "(08:00—16:00)".
        if (TextUtils.isEmpty(item.getTimeStart()) || TextUtils.isEmpty(item.getTimeEnd())) {
            helper.getView(R.id.time).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.time).setVisibility(View.VISIBLE);
            helper.setText(R.id.time, "(" + item.getTimeStart() + "—" + item.getTimeEnd() + ")");
        }
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
        final int[] position = {helper.getAdapterPosition()};
        // Employees come from the list given to the constructor at this row's adapter position,
        // not from item.
        recyclerView.setAdapter(new BaseQuickAdapter<PaiBanBean.EmployeesBean, BaseViewHolder>(R.layout.item_paiban, data.get(position[0]).getEmployees()) {
            @Override
            protected void convert(BaseViewHolder helper, PaiBanBean.EmployeesBean item) {
                // An employee counts as replaced when a replacement name is present or the
                // replacement ID is non-zero.
                if (TextUtils.isEmpty(item.getReplaceEmployeeName()) && item.getReplaceEmployeeId()==0) {
                    ((ImageView) (helper.getView(R.id.iv_replace))).setVisibility(View.GONE);
                    helper.setText(R.id.name, item.getName());
                } else {
                    ((ImageView) (helper.getView(R.id.iv_replace))).setVisibility(View.VISIBLE);
                    helper.setText(R.id.name, item.getReplaceEmployeeName());
                }
                ((ImageView) (helper.getView(R.id.sex))).setImageResource(item.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);
            }
        });
    }
}
