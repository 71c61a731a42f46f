/*
 * Binds employee shift-scheduling entries to rows showing name, department, avatar, the names of
 * the members in the first shift, and that shift's name. Each entry's checkBanCi flag decides
 * whether the row can be edited. Editable rows show arrows and send taps on the shift, member and
 * employee areas to three listeners. Locked rows hide the arrows and clear those taps.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.NewPaiBanBean;

public class SelectWorkingEmployeeAdapter extends BaseQuickAdapter<NewPaiBanBean, BaseViewHolder> {
    private OnChooseOlderListener onChooseOlderListener;
    private OnChooseEmployeeListener onChooseEmployeeListener;
    private OnChooseBanCiListener onChooseBanCiListener;
    private List<NewPaiBanBean> mData2;

    public void setOnChooseOlderListener(OnChooseOlderListener onChooseOlderListener) {
        this.onChooseOlderListener = onChooseOlderListener;
    }

    public void setOnChooseEmployeeListener(OnChooseEmployeeListener onChooseEmployeeListener) {
        this.onChooseEmployeeListener = onChooseEmployeeListener;
    }

    public void setOnChooseBanCiListener(OnChooseBanCiListener onChooseBanCiListener) {
        this.onChooseBanCiListener = onChooseBanCiListener;
    }

    public SelectWorkingEmployeeAdapter(int layoutResId, @Nullable List<NewPaiBanBean> data, List<NewPaiBanBean> mData2) {
        super(layoutResId, data);
        this.mData2 = mData2;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NewPaiBanBean item) {
        helper.setText(R.id.name, item.getName());
        helper.setText(R.id.group, item.getDepartmentName());
        // Sex 1 shows the male avatar; any other value shows the female one.
        helper.setImageResource(R.id.portrait, item.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);

        List<NewPaiBanBean.ShiftListBean> shiftList = item.getShiftList();
        StringBuilder olderBuilder = new StringBuilder();
        // Only the first shift of the entry is displayed and handed to the member listener, so the
        // shift list must have at least one element.
        NewPaiBanBean.ShiftListBean shiftListBean = shiftList.get(0);
        // The cast requires getMembers to return an ArrayList, because the member listener takes
        // that type.
        final ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> members = (ArrayList<NewPaiBanBean.ShiftListBean.MembersBean>) shiftListBean.getMembers();
        // Names are joined with two spaces after each one, including the last.
        for (NewPaiBanBean.ShiftListBean.MembersBean member : members) {
            olderBuilder.append(member.getName());
            olderBuilder.append("  ");
        }
        helper.setText(R.id.olderList, olderBuilder.toString());
        TextView tv_shift = helper.getView(R.id.scheduleName);
        final String shiftName = shiftListBean.getShiftName();
        // Editable rows are those whose checkBanCi flag is false.
        if (!item.isCheckBanCi()) {
            // An empty shift name clears scheduleName.
            helper.setText(R.id.scheduleName, TextUtils.isEmpty(shiftName) ? "" : shiftName);
            helper.setVisible(R.id.arrowDown, true);
            helper.setVisible(R.id.employeeArrow, true);
            helper.setVisible(R.id.olderArrow, true);
            // Click handlers read getAdapterPosition when the click happens, not when the row is
            // bound, so the position stays correct after items move.
            tv_shift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChooseBanCiListener.callBack(item, helper.getAdapterPosition());
                }
            });
            helper.getView(R.id.jiaoJieOlder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener gets the first shift's member list, the same one whose names
                    // fill olderList.
                    onChooseOlderListener.callBack(helper.getAdapterPosition(), members);
                }
            });
            helper.getView(R.id.employeeContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChooseEmployeeListener.callBack(helper.getAdapterPosition(), item);
                }
            });
        } else {
            // Locked rows show a placeholder label when no shift is chosen, while editable rows
            // show an empty label.
            helper.setText(R.id.scheduleName, TextUtils.isEmpty(shiftName) ? "未选择班次" : shiftName);
            helper.setVisible(R.id.arrowDown, false);
            helper.setVisible(R.id.employeeArrow, false);
            helper.setVisible(R.id.olderArrow, false);
            // Listeners are cleared because holders are reused; otherwise a view bound earlier as
            // editable would keep firing callbacks.
            tv_shift.setOnClickListener(null);
            helper.getView(R.id.jiaoJieOlder).setOnClickListener(null);
            helper.getView(R.id.employeeContainer).setOnClickListener(null);
        }
        // The visibility of replace follows the entry's isShow flag in both modes.
        helper.setVisible(R.id.replace, item.isShow());
    }

    public interface OnChooseOlderListener {
        void callBack(int position, ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> members);
    }

    public interface OnChooseEmployeeListener {
        void callBack(int position, NewPaiBanBean bean);
    }

    public interface OnChooseBanCiListener {
        void callBack(NewPaiBanBean bean, int position);
    }
}
