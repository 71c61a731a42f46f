/*
 * Binds leave records to list rows: name, a sex icon, age, bed, reason, a colored status label and
 * the leave date range. Reason labels come from the reason string array, loaded once in the
 * constructor. A record's reason code picks a label from that table, and when the code has no
 * label the row falls back to the reason name carried by the record.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.WeakHashMap;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.QinJiaListBean;
import aldemex.com.oldage.util.ResourceUtil;

public class QinJiaListAdapter extends BaseQuickAdapter<QinJiaListBean.RecordsBean, BaseViewHolder> {

    private WeakHashMap<Integer, String> reason = new WeakHashMap<>();

    public QinJiaListAdapter(int layoutResId, @Nullable List<QinJiaListBean.RecordsBean> data) {
        super(layoutResId, data);
        // Index 0 of the array is skipped, the last entry is stored under key 99, and the rest
        // keep their index; for a four-entry array the keys are 1, 2 and 99.
        String[] stringArray = ResourceUtil.getStringArray(R.array.reason);
        for (int i = 0; i < stringArray.length; i++) {
            if (i != 0) {
                if (i == stringArray.length - 1) {
                    reason.put(99, stringArray[i]);
                } else
                    reason.put(i, stringArray[i]);

            }
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, QinJiaListBean.RecordsBean item) {
        helper.setText(R.id.name, item.getName());
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
        helper.setText(R.id.age, "" + item.getAge());
        helper.setText(R.id.bed, item.getBed());
        // Codes missing from the table, such as 0, fall back to the record's own reason name.
        if (reason.get(item.getReasonCode()) == null) {
            helper.setText(R.id.care_way, item.getReasonName());
        } else
            helper.setText(R.id.care_way, reason.get(item.getReasonCode()));
        // Status values 0 to 3 each set a label and a color; other values set neither.
        switch (item.getStatus()) {
            case 0:
                helper.setText(R.id.book_status, "已申请");
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_333333));
                break;
            case 1:
                helper.setText(R.id.book_status, "请假中");
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_f74f2e));
                break;
            case 2:
                helper.setText(R.id.book_status, "已销假");
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_bbbbbb));
                break;
            case 3:
                helper.setText(R.id.book_status, "已取消");
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_bbbbbb));
                break;
        }
        // Only the part before the first space of each timestamp is shown, so a date-time string
        // keeps just its date part.
        helper.setText(R.id.date, item.getLeaveBegin().split(" ")[0] + " 到 " + item.getLeaveEnd().split(" ")[0]);
    }
}
