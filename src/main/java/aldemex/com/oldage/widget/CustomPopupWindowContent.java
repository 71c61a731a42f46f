/*
 * Runs the content of a drop-down popup built from custom_pop_view. The constructor binds the
 * option list. In filter mode it also shows the custom start and end date fields, filled from
 * yl_cache "curTime" and "curEndTime", and wires their date pickers and the query button.
 * setListData installs a CustomPopupAdapter for one filter; picking an item reports its text and
 * position and then asks to close. The class never closes a window itself: dismiss() only calls
 * the OnDismissListener, so the host must hide its popup there. Only pickDate writes to yl_cache;
 * the dates themselves are never saved here.
 */
package aldemex.com.oldage.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.CustomPopupAdapter;

/**
 * 下拉筛选弹窗的内容：一列选项（当前选中项由 CustomPopupAdapter 按 yl_cache 中的缓存标出），
 * 筛选模式下另有自定义起止日期和查询按钮。
 */
public class CustomPopupWindowContent {

    /**
     * Runs whenever the content asks to close: after an item is picked or a query is sent.
     */
    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * text is the chosen option and position is its index in the adapter's data.
     */
    public interface OnResultSelectedListener {
        void onSelected(String text, int position);
    }

    /**
     * Gets the trimmed field texts, which are "" rather than null when no date was picked.
     */
    public interface onQueryBtnPressedListener {
        void onPressed(String startTime, String endTime);
    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    private TextView mStartTime;
    private TextView mEndTime;
    private CustomPopupAdapter mAdapter;
    /**
     * mType and mFrom are copied in setListData and stay 0 before it runs. pickDate reads them to
     * decide whether to clear the list's cached selection.
     */
    private int mType;
    private int mFrom;

    private OnDismissListener mDismissListener;
    private OnResultSelectedListener mResultSelectedListener;
    private onQueryBtnPressedListener mQueryBtnPressedListener;

    /**
     * @param contentView custom_pop_view
     * @param isFilter    是否为筛选模式（显示自定义时间段）
     */
    public CustomPopupWindowContent(View contentView, Context context, boolean isFilter) {
        mContext = context;
        mRecyclerView = contentView.findViewById(R.id.pop_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        View timeContainer = contentView.findViewById(R.id.time_query_container);
        mStartTime = contentView.findViewById(R.id.start_time);
        mEndTime = contentView.findViewById(R.id.end_time);
        // Outside filter mode the date row is hidden and none of its listeners is attached.
        timeContainer.setVisibility(isFilter ? View.VISIBLE : View.GONE);
        if (isFilter) {
            // 回显上次查询的自定义时间段
            mStartTime.setText(SPUtils.getInstance("yl_cache").getString("curTime", ""));
            mEndTime.setText(SPUtils.getInstance("yl_cache").getString("curEndTime", ""));
            mStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(mStartTime);
                }
            });
            mEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickDate(mEndTime);
                }
            });
            contentView.findViewById(R.id.query_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query();
                }
            });
        }
    }

    /**
     * @param data 选项
     * @param type 第几个筛选项（决定读取哪个缓存的选中位置）
     * @param from 0 咨询列表，其他为预订等列表
     */
    public void setListData(List<String> data, int type, int from) {
        // Each call replaces the adapter, its data and its click listener. type and from are also
        // passed to CustomPopupAdapter, which reads the cached selection.
        mType = type;
        mFrom = from;
        mAdapter = new CustomPopupAdapter(R.layout.item_custom_popup, data, type, from);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mResultSelectedListener != null) {
                    // Reads the option from mAdapter, which is the instance that raised this
                    // click.
                    mResultSelectedListener.onSelected(mAdapter.getData().get(position), position);
                }
                // The choice is reported first and the close request follows, so the host has the
                // result before it hides the popup.
                dismiss();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so January arrives as 0 and is written as 01.
                // Zero padding keeps the text in a fixed yyyy-MM-dd form.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                // 选了自定义时间，列表中的预设时间段不再标为选中；未查询就关闭时由页面恢复
                if (mAdapter != null && mFrom != 0 && mType == 3) {
                    SPUtils.getInstance("yl_cache").put("downFilterCheck", -1);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void query() {
        // Both values are passed on as they are: either may be empty, and their order is not
        // compared.
        String start = mStartTime.getText().toString().trim();
        String end = mEndTime.getText().toString().trim();
        if (mQueryBtnPressedListener != null) {
            mQueryBtnPressedListener.onPressed(start, end);
        }
        // Asks to close even when no query listener is set.
        dismiss();
    }

    /**
     * Only notifies; the popup window itself belongs to the caller.
     */
    private void dismiss() {
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    public void setOnResultSelectedListener(OnResultSelectedListener listener) {
        mResultSelectedListener = listener;
    }

    public void setOnQueryBtnPressedListener(onQueryBtnPressedListener listener) {
        mQueryBtnPressedListener = listener;
    }
}
