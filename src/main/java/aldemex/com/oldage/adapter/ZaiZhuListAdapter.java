/*
 * Binds one resident record per list row: name, sex icon, age, bed, care level, a status label
 * decoded from a numeric member status, and a check-in date line. Each bind also wires three
 * tappable areas of the row to the single listener supplied through setOnItemClickListener. That
 * listener is called with the row's current adapter position and an area code: 0 for personal
 * info, 1 for service, 2 for leave. The listener must be set before any row is tapped.
 */
package aldemex.com.oldage.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.SelectOlderBean;

public class ZaiZhuListAdapter extends BaseQuickAdapter<SelectOlderBean.RecordsBean, BaseViewHolder> {
    private BaseViewHolder mHelper;
    private OnItemClickListener mListener;
    /**
     * Holds the status view's text colors as first read from the inflated layout, so every later
     * bind can restore them.
     */
    private ColorStateList mStatusColors;

    public ZaiZhuListAdapter(int layoutResId, @Nullable List<SelectOlderBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, SelectOlderBean.RecordsBean item) {
        mHelper = helper;
        helper.setText(R.id.name, item.getName());

        ImageView sex = helper.getView(R.id.icon_sex);
        sex.setImageResource(item.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);

        helper.setText(R.id.age, String.valueOf(item.getAge()));
        helper.setText(R.id.bed, item.getBedName());
        helper.setText(R.id.care_way, item.getNurseLevelName());
        String status = "";
        TextView bookStatus = helper.getView(R.id.book_status);
        // The colors are captured only on the first bind, before any status has turned the text
        // red. Rows are recycled, so without resetting to these colors a row that once showed
        // status 302 would keep red text when it is reused for another status.
        if (mStatusColors == null) {
            mStatusColors = bookStatus.getTextColors();
        }
        bookStatus.setTextColor(mStatusColors);
        // Any status code not listed here leaves the label empty, and the label keeps the restored
        // default color.
        switch (item.getMemberStatus()) {
            case 201:
                status = "入住办理中";
                break;
            case 300:
                status = "在住";
                break;
            case 301:
                status = "请假中";
                break;
            case 302:
                status = "退住办理中";
                helper.setTextColor(R.id.book_status, Color.parseColor("#f74f2e"));
                break;
            case 303:
                status = "提交退住结算";
                break;
            case 900:
                status = "已退住";
                break;
        }
        helper.setText(R.id.book_status, status);
        helper.setText(R.id.date, item.getCheckinDate() + "入住");

        // The position is read when the tap happens, not when the row is bound, so it stays
        // correct after items move. A tap with no listener set throws a NullPointerException.
        helper.getView(R.id.PersonalInfoContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(helper.getAdapterPosition(), 0);
            }
        });

        helper.getView(R.id.serviceContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(helper.getAdapterPosition(), 1);
            }
        });

        helper.getView(R.id.leaveContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(helper.getAdapterPosition(), 2);
            }
        });
    }

    public interface OnItemClickListener {
        void onClick(int position, int code);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

}
