/*
 * Binds special-care records to rows showing the result, the time of day it was carried out, the
 * recorder and, when present, the checker. A record without a checker becomes clickable only when
 * the adapter was built with from equal to 1. A click goes to the listener set through
 * setOnViewItemClickListener, along with the row's current position.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.SpecialCareBean;

public class SpecaialCareAdapter extends BaseQuickAdapter<SpecialCareBean, BaseViewHolder> {
    private OnViewItemClickListener mListener;
    private int from;

    public SpecaialCareAdapter(int layoutResId, @Nullable List<SpecialCareBean> data, int from) {
        super(layoutResId, data);
        this.from = from;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void convert(final BaseViewHolder helper, final SpecialCareBean item) {

        helper.setText(R.id.content, item.getResult());
        String createTime = item.getCreateTime();
        // The format must match createTime exactly. A parse failure only prints the stack trace
        // and leaves the time text unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = sdf.parse(createTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dt1);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            // Minutes under 10 get a leading zero, so hour 9 and minute 5 become 9:05; hours are
            // not padded.
            helper.setText(R.id.time, "实施时间: " + hour + ":" + (minute < 10 ? "0" + minute : minute));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        helper.setText(R.id.recorder, "记录人:" + item.getEmployeeName1());
        String employeeName2 = item.getEmployeeName2();
        // A non-empty second employee name means the record was checked: the checkout area is
        // hidden, the checker is shown and the row is made unclickable.
        if (!TextUtils.isEmpty(employeeName2)) {
            helper.setVisible(R.id.checkoutContainer, false);
            helper.setText(R.id.checker, "检查人:" + employeeName2);
            helper.getView(R.id.itemRoot).setClickable(false);
        } else {
            // Without a checker, from 1 offers checking through the arrow and a row click; other
            // from values hide the arrow and disable clicks.
            if (from == 1) {
                helper.setVisible(R.id.checkoutContainer, true);
                helper.getView(R.id.iv_arrow).setVisibility(View.VISIBLE);
                helper.getView(R.id.itemRoot).setClickable(true);
                helper.getView(R.id.itemRoot).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onClick(item, helper.getAdapterPosition());
                        }
                    }
                });
            } else {
                helper.getView(R.id.iv_arrow).setVisibility(View.GONE);
                helper.getView(R.id.itemRoot).setClickable(false);

            }

        }
    }

    public void setOnViewItemClickListener(OnViewItemClickListener listener) {
        mListener = listener;
    }

    public interface OnViewItemClickListener {
        void onClick(SpecialCareBean bean, int pos);
    }
}
