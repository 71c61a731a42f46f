/*
 * Fills one billing row for a service record: member name, bed, service name, a quantity-and-rate
 * line, the total amount, a colored payment status and the registration time.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ZenZhiListBean;
import aldemex.com.oldage.util.ResourceUtil;

public class ZenZhiListAdapter extends BaseQuickAdapter<ZenZhiListBean.RecordsBean, BaseViewHolder> {


    public ZenZhiListAdapter(int layoutResId, @Nullable List<ZenZhiListBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, ZenZhiListBean.RecordsBean item) {
        helper.setText(R.id.name, item.getMemberName());
        helper.setText(R.id.bed, item.getBed());
        helper.setText(R.id.service, item.getServiceName());
        // For example, quantity 2, price 15 and unit name U give "数量2", a tab, then " 收费标准 15元/U";
        // the amount line becomes "¥30" for an amount of 30.
        helper.setText(R.id.quantity, "数量" + item.getQuantity() + "\t 收费标准 " + item.getPrice() + "元/" + item.getUnitName());
        helper.setText(R.id.book_status, "¥" + item.getAmount());
        // Status 1 is shown as unpaid in the f74f2e color resource. Status 2 is shown as paid in
        // the 333333 color resource. Every other value, including 0, falls to the cancelled label,
        // which also uses the 333333 color.
        switch (item.getPayStatus()) {
            case 1:
                helper.setText(R.id.payStatus, "未支付");
                helper.setTextColor(R.id.payStatus, ResourceUtil.getResourceColor(R.color.color_f74f2e));
                break;
            case 2:
                helper.setText(R.id.payStatus, "已支付");
                helper.setTextColor(R.id.payStatus, ResourceUtil.getResourceColor(R.color.color_333333));
                break;
            default:
                helper.setText(R.id.payStatus, "已取消");
                helper.setTextColor(R.id.payStatus, ResourceUtil.getResourceColor(R.color.color_333333));
                break;
        }
        helper.setText(R.id.date, item.getRegisterTime());
    }
}
