/*
 * The consultation filter's content. The constructor reads yl_cache to fill the two date fields
 * and three ChoiceAdapter grids (time and source with 3 columns, status with 4), then wires the
 * date pickers, reset and confirm. A time preset and custom dates exclude each other: checking a
 * preset clears the dates, and picking a date clears the preset. Reset changes only the views.
 * confirm() writes every choice back to yl_cache, then calls the confirm listener and finally the
 * dismiss listener. The class never closes a window itself.
 */
package aldemex.com.oldage.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 咨询列表的筛选弹窗：咨询时间（今日/本周/本月或自定义起止日期）、来源渠道、咨询状态。
 * 选择结果缓存在 yl_cache 的 current* 中，下次打开时回显，页面销毁时由页面清除。
 */
public class FilterPopWindowContent {

    /**
     * The fifth argument carries the status grid's position, taken from mStatusAdapter.
     */
    public interface OnConfirmListener {
        /**
         * @param posTime   预设时间段位置，-1 为未选
         * @param startDate 自定义开始日期，未选为 null
         * @param endDate   自定义结束日期，未选为 null
         * @param source    来源渠道名称，未选为 null
         * @param sourcePos 咨询状态位置，-1 为未选
         */
        void onConfirm(int posTime, String startDate, String endDate, String source, int sourcePos);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Held for the date picker dialogs and the grid layout managers.
     */
    private Context mContext;
    private TextView mStartDate;
    private TextView mEndDate;
    private ChoiceAdapter mTimeAdapter;
    private ChoiceAdapter mSourceAdapter;
    private ChoiceAdapter mStatusAdapter;
    private OnConfirmListener mConfirmListener;
    private OnDismissListener mDismissListener;

    public FilterPopWindowContent(Context context, View contentView) {
        mContext = context;
        SPUtils sp = SPUtils.getInstance("yl_cache");
        mStartDate = contentView.findViewById(R.id.start_date);
        mEndDate = contentView.findViewById(R.id.end_date);
        mStartDate.setText(sp.getString("currentBeginDate", ""));
        mEndDate.setText(sp.getString("currentEndDate", ""));

        // The preset order is fixed, so cached currentTime 0, 1 and 2 map to these three labels in
        // turn; -1 when nothing is cached.
        mTimeAdapter = new ChoiceAdapter(Arrays.asList("今日", "本周", "本月"), sp.getInt("currentTime", -1));
        setGrid(contentView, R.id.time_recycler_view, mTimeAdapter, 3);
        // 预设时间段与自定义时间段二选一
        mTimeAdapter.setOnCheckedListener(new ChoiceAdapter.OnCheckedListener() {
            @Override
            public void onChecked(int position) {
                // Only a new selection clears the dates; unchecking a preset leaves them as they
                // are.
                if (position != -1) {
                    mStartDate.setText("");
                    mEndDate.setText("");
                }
            }
        });
        // The options are the map's values in its iteration order, copied into a list. The cached
        // position indexes that order, so it re-checks the same name only while the order stays
        // the same.
        mSourceAdapter = new ChoiceAdapter(new ArrayList<>(ResourceUtil.getSourceMap().values()), sp.getInt("currentSourcePosition", -1));
        setGrid(contentView, R.id.source_recycler_view, mSourceAdapter, 3);
        // Status options come the same way from the advisory status map, with their position
        // cached under "currentStatus".
        mStatusAdapter = new ChoiceAdapter(new ArrayList<>(ResourceUtil.getAdvisoryStatusMap().values()), sp.getInt("currentStatus", -1));
        setGrid(contentView, R.id.status_recycler_view, mStatusAdapter, 4);

        mStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mStartDate);
            }
        });
        mEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickDate(mEndDate);
            }
        });
        contentView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the views only; yl_cache keeps the old values until confirm writes the
                // cleared ones.
                mTimeAdapter.setChecked(-1);
                mSourceAdapter.setChecked(-1);
                mStatusAdapter.setChecked(-1);
                mStartDate.setText("");
                mEndDate.setText("");
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void setGrid(View contentView, int id, ChoiceAdapter adapter, int spanCount) {
        RecyclerView recyclerView = contentView.findViewById(id);
        // spanCount is the number of grid columns.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        recyclerView.setAdapter(adapter);
    }

    private void pickDate(final TextView target) {
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Month is 0-based, hence the +1, and the text is written in the same yyyy-MM-dd
                // form as in CustomPopupWindowContent.
                target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                // setChecked does not call the OnCheckedListener, so clearing the preset here does
                // not clear the date that was just set.
                mTimeAdapter.setChecked(-1);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void confirm() {
        String start = mStartDate.getText().toString().trim();
        String end = mEndDate.getText().toString().trim();
        int posTime = mTimeAdapter.getChecked();
        // The source is reported by name and the status by position. The name is null when nothing
        // is checked or the cached position is out of range.
        String source = mSourceAdapter.getCheckedText();
        int statusPos = mStatusAdapter.getChecked();
        // 缓存本次筛选条件，下次打开时回显
        SPUtils sp = SPUtils.getInstance("yl_cache");
        sp.put("currentTime", posTime);
        sp.put("currentBeginDate", start);
        sp.put("currentEndDate", end);
        // Cached as "" for no source, while the listener gets null.
        sp.put("currentSource", source == null ? "" : source);
        // The position is cached apart from the name because the constructor restores the grid by
        // position.
        sp.put("currentSourcePosition", mSourceAdapter.getChecked());
        sp.put("currentStatus", statusPos);
        if (mConfirmListener != null) {
            // Empty dates become null, so a blank end field gives endDate null.
            mConfirmListener.onConfirm(posTime, TextUtils.isEmpty(start) ? null : start,
                    TextUtils.isEmpty(end) ? null : end, source, statusPos);
        }
        // Runs after caching and after onConfirm, so yl_cache already holds the new values when
        // the host closes the popup.
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }
}
