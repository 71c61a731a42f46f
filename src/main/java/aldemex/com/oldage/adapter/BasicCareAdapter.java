/*
 * Shows one day's basic-care items for a member and lets staff record a result when the shown day
 * is today and from is 1. Each row's indicator depends on the item's result and its recordManner.
 * A click opens a free-text dialog for manner 6 and a typed-input dialog for the other manners.
 * Both dialogs validate the input and pass it to commit, which posts a single-item CommitCareBean
 * to "careHealth/saveOrUpdate". On a success code it posts a BasicCareEven carrying the row
 * position over EventBus. UpdateDate swaps the shown day and rebinds every row, so which rows are
 * editable is worked out again.
 */
package aldemex.com.oldage.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.BasicCareEven;
import aldemex.com.oldage.model.entity.BasicCareBean;
import aldemex.com.oldage.model.entity.CommitCareBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * 基础照护adapter
 */

public class BasicCareAdapter extends BaseQuickAdapter<BasicCareBean.ItemsBean, BaseViewHolder> {
    /**
     * Shown day as "yyyy-MM-dd". It is compared with today to decide whether rows are editable,
     * shown in the dialogs, and sent as the care date in commit.
     */
    private String date;
    private int memberId;
    /**
     * Only the value 1 makes today's rows clickable.
     */
    private int from;
    /**
     * Formatted once here in the constructor and not refreshed afterwards.
     */
    private String today;
    /**
     * Rebuilt by initTimePicker each time showDialog opens, and shown only by the manner-4 result
     * click.
     */
    private TimePickerView pvTime;
    /**
     * A single list reused by every manner-3 dialog, cleared and refilled from the item's
     * optionRecord each time one opens.
     */
    private ArrayList<String> list = new ArrayList<>();//单选数据源

    public BasicCareAdapter(int layoutResId, @Nullable List<BasicCareBean.ItemsBean> data, String date, int memberId, int from) {
        super(layoutResId, data);
        this.date = date;
        this.memberId = memberId;
        this.from = from;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        today = sf.format(c.getTime());
    }

    /**
     * Four views share the right side of a row (content, rightText, icon_check, unDone), and each
     * branch shows exactly one of them. Manner 6 shows the free text, manner 1 shows the check
     * when the result is "true" or "完成" and unDone otherwise, other manners show the result text,
     * and an empty result shows unDone.
     */
    @Override
    protected void convert(BaseViewHolder helper, BasicCareBean.ItemsBean item) {
        helper.setText(R.id.leftText, item.getCareName());
        // The position is captured at bind time and carried through the dialog into commit, where
        // it ends up in the BasicCareEven.
        int position = helper.getAdapterPosition();
        if (!TextUtils.isEmpty(item.getResult())) {
            if (item.getRecordManner() == 6) {
                helper.getView(R.id.content).setVisibility(View.VISIBLE);
                helper.getView(R.id.rightText).setVisibility(View.GONE);
                helper.getView(R.id.icon_check).setVisibility(View.GONE);
                helper.getView(R.id.unDone).setVisibility(View.GONE);
                helper.setText(R.id.content, item.getResult());
            } else if (item.getRecordManner() == 1) {
                if (item.getResult().equals("true") || item.getResult().equals("完成")) {
                    helper.getView(R.id.rightText).setVisibility(View.GONE);
                    helper.getView(R.id.content).setVisibility(View.GONE);
                    helper.getView(R.id.unDone).setVisibility(View.GONE);
                    helper.getView(R.id.icon_check).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.rightText).setVisibility(View.GONE);
                    helper.getView(R.id.content).setVisibility(View.GONE);
                    helper.getView(R.id.icon_check).setVisibility(View.GONE);
                    helper.getView(R.id.unDone).setVisibility(View.VISIBLE);
                }
            } else {
                helper.getView(R.id.rightText).setVisibility(View.VISIBLE);
                helper.getView(R.id.content).setVisibility(View.GONE);
                helper.getView(R.id.icon_check).setVisibility(View.GONE);
                helper.getView(R.id.unDone).setVisibility(View.GONE);
                helper.setText(R.id.rightText, item.getResult());
            }
        } else {
            helper.getView(R.id.rightText).setVisibility(View.GONE);
            helper.getView(R.id.icon_check).setVisibility(View.GONE);
            helper.getView(R.id.content).setVisibility(View.GONE);
            helper.getView(R.id.unDone).setVisibility(View.VISIBLE);
        }
        // Manner 2 rows override the result-based view above with the completion count. For
        // example, numberof 3 shows "3次", and numberof 0 shows unDone even when a result exists.
        if (item.getRecordManner() == 2) {
            if (item.getNumberof() != 0) {//显示次数
                helper.getView(R.id.rightText).setVisibility(View.VISIBLE);
                helper.getView(R.id.content).setVisibility(View.GONE);
                helper.getView(R.id.icon_check).setVisibility(View.GONE);
                helper.getView(R.id.unDone).setVisibility(View.GONE);
                helper.setText(R.id.rightText, item.getNumberof() + "次");
            } else {
                helper.getView(R.id.rightText).setVisibility(View.GONE);
                helper.getView(R.id.icon_check).setVisibility(View.GONE);
                helper.getView(R.id.content).setVisibility(View.GONE);
                helper.getView(R.id.unDone).setVisibility(View.VISIBLE);
            }
        }
        // A day other than today hides the arrow and disables clicks. On today, only from == 1
        // attaches a listener, and it opens the dialog that matches the item's manner.
        if (!today.equals(date)) {
            helper.getView(R.id.right_arrow).setVisibility(View.GONE);
            helper.getView(R.id.itemRootView).setClickable(false);
        } else {
            if (from == 1) {//仅当天且from为1时可编辑
                helper.getView(R.id.right_arrow).setVisibility(View.VISIBLE);
                helper.getView(R.id.itemRootView).setClickable(true);
                helper.getView(R.id.itemRootView).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //弹dialog编辑
                        if (item.getRecordManner() == 6) {
                            showEditDialog(item, position);
                        } else {
                            showDialog(item, position);
                        }
                    }
                });
            }
        }

    }

    /**
     * Free-text dialog for manner 6. It shows the completion count only when numberof is non-zero,
     * and commits the trimmed text only when that text is not blank.
     */
    private void showEditDialog(BasicCareBean.ItemsBean item, int position) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window flags are changed and its content is replaced.
        dialog.show();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard open for an EditText placed in the
        // dialog through setContentView.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_project, null);
        TextView title = view.findViewById(R.id.title);
        TextView date = view.findViewById(R.id.tv_date);
        TextView care_count = view.findViewById(R.id.care_count);
        EditText result = view.findViewById(R.id.result);
        AutoLinearLayout ll = view.findViewById(R.id.ll);
        title.setText(item.getCareName());
        date.setText(this.date);
        if (item.getNumberof() == 0) {
            ll.setVisibility(View.GONE);
        } else {
            ll.setVisibility(View.VISIBLE);
            care_count.setText(item.getNumberof() + "次");
        }

        dialog.setContentView(view);
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected with a toast and the dialog stays open.
                if (!TextUtils.isEmpty(result.getText().toString().trim())) {
                    String res = result.getText().toString().trim();
                    commit(item, res, position);
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort("请完成本次实施结果");
                }

            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 按记录方式（recordManner）弹出填写实施结果的对话框
     */
    private void showDialog(BasicCareBean.ItemsBean item, int position) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_project, null);
        AutoLinearLayout rootView = view.findViewById(R.id.rootView);
        TextView title = view.findViewById(R.id.title);
        TextView date = view.findViewById(R.id.tv_date);
        TextView care_count = view.findViewById(R.id.care_count);
        TextView last_result = view.findViewById(R.id.last_result);
        TextView implementations_count = view.findViewById(R.id.implementations_count);
        TextView choose = view.findViewById(R.id.choose);
        EditText edit = view.findViewById(R.id.edit);
        EditText edit_min = view.findViewById(R.id.edit_min);
        EditText edit_max = view.findViewById(R.id.edit_max);
        AutoLinearLayout value = view.findViewById(R.id.value);
        AutoRelativeLayout result = view.findViewById(R.id.result);
        AutoLinearLayout ll_care_count = view.findViewById(R.id.ll_care_count);
        title.setText(item.getCareName());
        date.setText(this.date);
        // A daily frequency of 0 hides the frequency row; for example, 2 shows "2次/日".
        if (item.getCareFrequency() == 0) {
            ll_care_count.setVisibility(View.GONE);
        } else {
            ll_care_count.setVisibility(View.VISIBLE);
            care_count.setText(item.getCareFrequency() + "次/日");
        }
        implementations_count.setText(item.getNumberof() + "次");
        String lastRe = item.getResult();
        if (TextUtils.isEmpty(lastRe)) {
            lastRe = "";
        }
        // Manners 1 and 2 store "true" for a ticked result, and here it is shown to the user as
        // "完成".
        if ((item.getRecordManner() == 1 || item.getRecordManner() == 2) && lastRe.equals("true")) {//上次结果打勾
            last_result.setText("完成");
        } else {
            last_result.setText(lastRe);
        }
        // Must run before the manner-4 click, because that click calls pvTime.show and pvTime is
        // only built here.
        initTimePicker(mContext, choose, rootView);
        dialog.setContentView(view);
        int recordManner = item.getRecordManner();
        // Decides which input is shown. Manners 1 to 4 use the tappable result row and its choose
        // text, manner 5 uses the single number field, and manner 7 uses the min/max pair. Any
        // other manner shows no input, so sure can only show the toast.
        switch (recordManner) {
            case 1://打勾完成
                result.setVisibility(View.VISIBLE);
                choose.setText("完成");
                break;
            case 2:
                result.setVisibility(View.VISIBLE);
                choose.setText("完成");
                break;
            case 3://选择
                // The list is cleared first so options from a previously opened item do not carry
                // over.
                if (list != null && list.size() > 0) {
                    list.clear();
                }
                // Options are split on "、". For example, "好、一般、差" gives three choices, text
                // without that separator gives one choice, and an empty optionRecord leaves the
                // list empty.
                String select = item.getOptionRecord();
                if (!TextUtils.isEmpty(select)) {
                    if (select.contains("、")) {
                        List<String> asList = Arrays.asList(select.split("、"));
                        for (String s : asList) {
                            list.add(s);
                        }
                    } else {
                        list.add(select);
                    }
                }
                result.setVisibility(View.VISIBLE);
                break;
            case 4://选择时间
                choose.setHint("请选择时间");
                result.setVisibility(View.VISIBLE);
                break;
            case 5://数值输入
                edit.setVisibility(View.VISIBLE);
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
            case 7://最低值/最高值
                value.setVisibility(View.VISIBLE);
                edit_min.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit_min.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                edit_max.setInputType(InputType.TYPE_CLASS_NUMBER);
                edit_max.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                break;
        }
        // The result row opens the option wheel for manner 3, the time picker for manner 4, or a
        // one-option "完成" wheel for manners 1 and 2; a chosen value is written into choose.
        view.findViewById(R.id.result).setOnClickListener(new View.OnClickListener() {//弹选择框
            @Override
            public void onClick(View v) {
                if (recordManner == 3) {//选择
                    UserOptionsDialog optionsDialog = new UserOptionsDialog(list, "选择实施结果", mContext);
                    optionsDialog.whellShow();
                    optionsDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                        @Override
                        public void onSure(String text) {
                            choose.setText(text);
                        }
                    });
                } else if (recordManner == 4) {//选择时间
                    pvTime.show(v);
                } else if (recordManner == 1 || recordManner == 2) {//打勾
                    List<String> la = new ArrayList<>();
                    la.add("完成");
                    UserOptionsDialog optionsDialog = new UserOptionsDialog(la, "选择实施结果", mContext);
                    optionsDialog.whellShow();
                    optionsDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                        @Override
                        public void onSure(String text) {
                            choose.setText(text);
                        }
                    });

                }

            }
        });
        // For manner 7, both bounds are required and min must be strictly below max. The 10-digit
        // limit on these fields keeps each value within the range of a long.
        view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String min = "";
                String max = "";
                if (item.getRecordManner() == 7) {
                    min = edit_min.getText().toString().trim();
                    max = edit_max.getText().toString().trim();
                    if (TextUtils.isEmpty(min) || TextUtils.isEmpty(max)) {
                        ToastUtils.showShort("请完成本次实施结果");
                        return;
                    }
                    if (Long.parseLong(min) >= Long.parseLong(max)) {
                        ToastUtils.showShort("最低值不能大于或等于最高值");
                        return;
                    }
                }
                // Picks the first non-empty source in this order: picker text, then the single
                // number field, then the bounds joined as "min/max". For example, 60 and 120 give
                // "60/120".
                String res = "";
                if (!TextUtils.isEmpty(choose.getText().toString().trim())) {//picker 选择
                    res = choose.getText().toString().trim();
                } else if (!TextUtils.isEmpty(edit.getText().toString().trim())) {//单数值框
                    res = edit.getText().toString().trim();
                } else if (!TextUtils.isEmpty(min) && !TextUtils.isEmpty(max)) {//最低值/最高值
                    res = min + "/" + max;
                }
                if (!TextUtils.isEmpty(res)) {
                    String result = "";
                    // Manner 1 is saved as "true", which convert and the last-result line
                    // recognise as done. Every other manner saves the text exactly as entered.
                    if (item.getRecordManner() == 1) {//打勾 result=true
                        result = "true";
                    } else {//其他string,跟外层实施结果一样
                        result = res;
                    }
                    commit(item, result, position);
                    dialog.dismiss();
                } else {
                    ToastUtils.showShort("请完成本次实施结果");
                }

            }
        });
        view.findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends exactly one item with careType 1. The care date is the shown day followed by "
     * 00:00:00", and the item's frequency, frequency type and count are copied unchanged from the
     * bean.
     */
    private void commit(BasicCareBean.ItemsBean bean, String result, int position) {
        CommitCareBean commitCareBean = new CommitCareBean();
        commitCareBean.setCareType(1);
        commitCareBean.setCareDate(date + " 00:00:00");
        commitCareBean.setMemberId(memberId);
        List<CommitCareBean.ItemsBean> itemsBeans = new ArrayList<>();
        CommitCareBean.ItemsBean items = new CommitCareBean.ItemsBean();
        items.setCareId(bean.getCareId());
        items.setResult(result);
        items.setCareFrequency(bean.getCareFrequency());
        items.setCareFrequencyType(bean.getCareFrequencyType());
        items.setNumberof(bean.getNumberof());
        itemsBeans.add(items);
        commitCareBean.setItems(itemsBeans);
        // A new repository is created for each submission.
        DataSource repository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        repository.postByBody("careHealth/saveOrUpdate", commitCareBean, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String json) {
                LogUtils.e(json);
                SimpleBaseModel baseModel = Convert.fromJson(json, SimpleBaseModel.class);
                // Any code other than "00" only shows the server message.
                if (baseModel.code.equals("00")) {
                    ToastUtils.showShort(baseModel.msg);
                    // The bean itself is not changed here, so the row only shows the new result
                    // once whoever receives BasicCareEven refreshes it.
                    EventBus.getDefault().post(new BasicCareEven(position));
                } else {
                    ToastUtils.showShort(baseModel.msg);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                ToastUtils.showShort(msg);
            }
        }, type, mContext);

    }

    /**
     * Builds a picker limited to hours, minutes and seconds, and writes the choice into the given
     * TextView formatted as "HH:mm:ss", for example "08:30:00". The range end is today, built from
     * Calendar fields in which the month is 0-based.
     */
    private void initTimePicker(Context context, final TextView textView, final AutoLinearLayout layout) {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2007, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE));
        //时间选择器
        pvTime = new TimePickerView.Builder(context, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                textView.setText(ResourceUtil.getTime(date, "HH:mm:ss"));
            }
        })
                .setType(new boolean[]{false, false, false, true, true, true})// 只显示时分秒
                .setLabel("", "", "", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setTitleText("选择时间")
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0x00000000) //设置外部遮罩颜色
                .setDecorView(layout)
                .build();
    }

    /**
     * @return date1早于date2时返回1，否则返回0
     */
    private int compareDate(String date1, String date2) {
        // Compares both days as parsed milliseconds. A string that cannot be parsed falls through
        // to the final return of 0.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() < dt2.getTime()) {
                return 1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;

    }

    /**
     * A new date changes the today check, the dialog date and the care date sent by commit.
     * notifyDataSetChanged rebinds every row so that clickability is recomputed.
     */
    public void UpdateDate(String date){
        this.date=date;
        notifyDataSetChanged();
    }
}
