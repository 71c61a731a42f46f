/* Stand-in for the Android-PickerView library (com.bigkoo.pickerview, not served by any registry):
 * written from this project's callers. Shows a plain dialog with Android's DatePicker and/or
 * TimePicker according to setType and reports the picked Date with the View passed to show(v). */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder mBuilder;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    public void show() {
        show(null);
    }

    /** 打开选择框；选中后回调的 View 就是这里传入的 v */
    public void show(final View v) {
        final Builder b = mBuilder;
        final boolean[] type = b.mType;
        // Any of the year, month or day flags shows the whole DatePicker, and either the hour or
        // the minute flag shows the whole TimePicker. There is no seconds column at all, unlike
        // the library, whose setType shows or hides each of the six wheels on its own.
        final boolean showDate = type[0] || type[1] || type[2];
        final boolean showTime = type[3] || type[4];
        final Calendar initial = Calendar.getInstance();
        if (b.mDate != null) {
            initial.setTimeInMillis(b.mDate.getTimeInMillis());
        }
        if (b.mStart != null && initial.before(b.mStart)) {
            initial.setTimeInMillis(b.mStart.getTimeInMillis());
        }
        if (b.mEnd != null && initial.after(b.mEnd)) {
            initial.setTimeInMillis(b.mEnd.getTimeInMillis());
        }

        Context context = b.mContext;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = showDate ? new DatePicker(context) : null;
        if (datePicker != null) {
            if (b.mEnd != null) {
                datePicker.setMaxDate(b.mEnd.getTimeInMillis());
            }
            if (b.mStart != null) {
                datePicker.setMinDate(b.mStart.getTimeInMillis());
            }
            datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
            content.addView(datePicker);
        }
        final TimePicker timePicker = showTime ? new TimePicker(context) : null;
        if (timePicker != null) {
            timePicker.setIs24HourView(true);
            timePicker.setHour(initial.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(initial.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        new AlertDialog.Builder(context)
                .setTitle(b.mTitle)
                .setView(scroll)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = (Calendar) initial.clone();
                        if (datePicker != null) {
                            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        }
                        if (timePicker != null) {
                            picked.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
                            picked.set(Calendar.MINUTE, timePicker.getMinute());
                        }
                        // With no seconds column, this flag only decides whether the initial
                        // time's seconds (from setDate, or the current time) are kept or zeroed;
                        // the user never picks them.
                        if (!type[5]) {
                            picked.set(Calendar.SECOND, 0);
                        }
                        picked.set(Calendar.MILLISECOND, 0);
                        if (b.mListener != null) {
                            b.mListener.onTimeSelect(picked.getTime(), v);
                        }
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context mContext;
        private final OnTimeSelectListener mListener;
        private boolean[] mType = {true, true, true, true, true, true};
        private String mTitle;
        private Calendar mDate;
        private Calendar mStart;
        private Calendar mEnd;

        public Builder(Context context, OnTimeSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        /** 年、月、日、时、分、秒 各列是否显示 */
        public Builder setType(boolean[] type) {
            mType = type;
            return this;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setDate(Calendar date) {
            mDate = date;
            return this;
        }

        public Builder setRangDate(Calendar start, Calendar end) {
            mStart = start;
            mEnd = end;
            return this;
        }

        // 以下只影响原库的滚轮外观，系统选择器不用
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int color) {
            return this;
        }

        public Builder setContentSize(int size) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setTitleBgColor(int color) {
            return this;
        }

        public Builder setCancelColor(int color) {
            return this;
        }

        public Builder setSubmitColor(int color) {
            return this;
        }

        public Builder setTextColorCenter(int color) {
            return this;
        }

        public Builder setTextColorOut(int color) {
            return this;
        }

        public Builder setBackgroundId(int color) {
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public Builder isDialog(boolean dialog) {
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
