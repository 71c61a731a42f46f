/*
 * Shows residents as checkable rows for choosing who is handed over at a shift change. Checked
 * state is kept in two places that the checkbox listener updates together: the adapter's
 * position-to-flag array and each item's own check flag. getSelectedItem reads the position array,
 * while binding draws the checkbox from the item flag. Toggling a checkbox reports the item to an
 * optional callback. Tapping the edit area passes the row position to the remark listener.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.MyDutyOlderBean;
import aldemex.com.oldage.util.ResourceUtil;

public class ChooseShiftOlderAdapter extends BaseQuickAdapter<MyDutyOlderBean,BaseViewHolder>{

    /**
     * Same list reference handed to the base adapter; getSelectedItem indexes into it by position.
     */
    private List<MyDutyOlderBean> data;
    /**
     * Maps adapter position to checked flag. Every position present when the adapter is built
     * starts as false, and a position never written reads as false.
     */
    private SparseBooleanArray mSelectedPositions;
    private OnCallBackListener onCallBackListener;
    private OnRemarkListener onRemarkListener;

    public ChooseShiftOlderAdapter(int layoutResId, @Nullable List<MyDutyOlderBean> data) {
        super(layoutResId, data);
        this.data = data;
        mSelectedPositions = new SparseBooleanArray();
        for (int i = 0; i < data.size() ; i++) {
            mSelectedPositions.put(i,false);
        }
    }

    /**
     * Returns the items whose position flag is set, in list order. Only positions toggled through
     * the checkbox listener count; an item whose check flag was set some other way is not
     * included.
     */
    public List<MyDutyOlderBean> getSelectedItem() {
        List<MyDutyOlderBean> selection = new ArrayList<>();
        for (int i = 0; i <data.size() ; i++) {
            if (isItemChecked(i)){
                selection.add(data.get(i));
            }
        }
        return selection;
    }

    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position,isChecked);
    }
    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }


    @Override
    protected void convert(BaseViewHolder helper, MyDutyOlderBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class))
                .setText(R.id.age, item.getAge() + "岁")
                .setText(R.id.bed, item.getBedName())
                .setText(R.id.tv_level,item.getNurseLevelName()+"  |  "+item.getNursePackageName());
        //备注
        if (!TextUtils.isEmpty(item.getRemark())){
            helper.setText(R.id.tv_instructions,item.getRemark());
        } else {
            helper.setText(R.id.tv_instructions, "");
        }
        //选中
        CheckBox checkBox = (CheckBox) helper.getView(R.id.checkbox);
        // The position is captured once at bind time; both click listeners below close over this
        // value.
        final int position = helper.getAdapterPosition();
        // 复用的视图可能还带着上一条数据的监听，先移除再设置选中状态
        checkBox.setOnCheckedChangeListener(null);
        // The checkbox is drawn from the item's own flag. This runs while no listener is attached,
        // so it does not write back into mSelectedPositions.
        if (!item.isCheck()) {
            checkBox.setChecked(false);
        }else {
            checkBox.setChecked(true);
        }
        //赋值，备注
        helper.getView(R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Expects setOnRemarkListener to have been called before any row's edit area is
                // tapped.
                onRemarkListener.onRemark(position);
            }
        });

        //点击事件,选中事件
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position flag and the item flag are set to the same value so that selection
                // results and later rebinds agree. The callback fires for both checking and
                // unchecking.
                if (isChecked){
                    setItemChecked(position, true);
                    item.setCheck(true);
                }else {
                    setItemChecked(position, false);
                    item.setCheck(false);
                }
                //回调
                if (onCallBackListener != null) {
                    onCallBackListener.callBack(item);
                }
            }
        });
    }

    //设置监听接口，传递点击事件及值
    public void setOnCallBackListener(OnCallBackListener onCallBackListener) {
        this.onCallBackListener = onCallBackListener;
    }

    public void setOnRemarkListener(OnRemarkListener onRemarkListener){
        this.onRemarkListener = onRemarkListener;
    }

    public interface OnCallBackListener {
        void callBack(MyDutyOlderBean shiftBean);
    }

    public  interface OnRemarkListener{
        void onRemark(int position);
    }
}
