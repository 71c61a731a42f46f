/*
 * Binds each NewServiceBean to a service-entry card made of reused row layouts: project, standard
 * price, quantity, subtotal, registration time, a free-text problem remark, and a delete icon.
 * Edits go straight back into the bean. The quantity watcher recomputes the subtotal from the
 * price and posts a LatestEventBean on EventBus, the remark watcher stores trimmed text, and the
 * time picker writes timeResult and redraws the row. Project choice, deletion and time selection
 * are reported to listeners set from outside, by adapter position. Each EditText keeps its watcher
 * in its tag so a rebind can remove it before the field is refilled.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.NewServiceBean;
import aldemex.com.oldage.util.ResourceUtil;

public class NewServiceAdapter extends BaseQuickAdapter<NewServiceBean, BaseViewHolder> {
    private OnGetProjectListener mGetListener;
    private OnDeleteListener mDeleteListener;
    private OnTimeSelectListener mTimeListener;
    private onRemarkInputListener mRemarkListener;   //问题输入监听
    /**
     * When mFrom is 2, the project row is read-only. Any other value lets a tap on that row ask
     * mGetListener for a project.
     */
    private int mFrom;

    public NewServiceAdapter(int layoutResId, List<NewServiceBean> data, int from) {
        super(layoutResId, data);
        mFrom = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewServiceBean item) {
        //服务项目
        View view = helper.getView(R.id.serviceProject);
        // Each row is a reused layout, so its views are looked up inside its own container. The
        // same IDs recur in every container.
        TextView title = view.findViewById(R.id.leftText);
        TextView result = view.findViewById(R.id.rightText);
        ImageView arrow = view.findViewById(R.id.right_arrow);
        title.setText(item.projectName);
        result.setText(item.projectResult);
        if (mFrom == 2) {
            view.setClickable(false);
            arrow.setVisibility(View.GONE);
        } else {
            getServiceProject(helper, view);
        }



        //标准单价
        View view1 = helper.getView(R.id.priceStandard);
        TextView title1 = view1.findViewById(R.id.leftText);
        TextView result1 = view1.findViewById(R.id.rightText);
        ImageView arrow1 = view1.findViewById(R.id.right_arrow);
        // The price row is display-only, so its arrow is always hidden.
        arrow1.setVisibility(View.GONE);
        title1.setText(item.priceStandard);
        result1.setText(item.priceResult);


        //数量
        View view2 = helper.getView(R.id.quantity);
        TextView title2 = view2.findViewById(R.id.leftText);
        EditText number = view2.findViewById(R.id.inputInfo);
        ImageView arrow2 = view2.findViewById(R.id.right_arrow);
        arrow2.setVisibility(View.GONE);
        TextView tv = view2.findViewById(R.id.rightText);
        tv.setVisibility(View.GONE);
        number.setVisibility(View.VISIBLE);
        // Quantity is capped at three digits, so with numeric input the parsed value stays within
        // 0 to 999 and fits an int.
        number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        title2.setText(item.quantity);

        //小计
        TextView money = helper.getView(R.id.total);
        money.setText(item.totalResult);
        // listenInput runs after money is looked up because the watcher it attaches writes the
        // subtotal into that view.
        listenInput(number, money, item);


        //登记时间
        View view4 = helper.getView(R.id.recordTime);
        TextView title3 = view4.findViewById(R.id.leftText);
        TextView result2 = view4.findViewById(R.id.rightText);
        title3.setText(item.recordTime);
        result2.setText(item.timeResult);


        //问题出现
        EditText problems = helper.getView(R.id.problems);
        // As with the quantity, the previous bind's watcher (kept in the tag) goes before the text
        // is refilled, so a recycled field neither keeps nor writes another row's remark.
        if (problems.getTag() instanceof TextWatcher) {
            problems.removeTextChangedListener((TextWatcher) problems.getTag());
        }
        // A stored remark refills the field. Otherwise the field is cleared, so a recycled view
        // shows this bean's hint instead of another row's text.
        if (!TextUtils.isEmpty(item.remarkResult)) {
            problems.setText(item.remarkResult);
        } else {
            problems.setText("");
            problems.setHint(item.remarkHint);
        }

        // The bean decides whether its own delete icon is shown.
        helper.setVisible(R.id.delete, item.isDeleteIconShow);

        // Listeners are attached only after the fields hold the bean's values. Because
        // handleRemark adds its watcher here, filling the remark above does not write back into
        // the bean.
        getRecordTime(helper, view4, item);
        deleteServiceProject(helper);
        handleRemark(helper, problems, item);
    }

    /**
     * Attaches a watcher that copies the trimmed remark into item.remarkResult on every edit. It
     * also stores the watcher in the field's tag, where the next bind finds and removes it.
     */
    private void handleRemark(final BaseViewHolder helper, final EditText problems, final NewServiceBean item) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString().trim();
                item.remarkResult = content;
            }
        };
        problems.addTextChangedListener(watcher);
        problems.setTag(watcher);
    }

    /**
     * Captures helper and item so that a time picked from this row's dialog lands on this row's
     * bean.
     */
    private void getRecordTime(final BaseViewHolder helper, View view, final NewServiceBean item) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePickerDialog(v, "选择登记时间", helper, item);

            }
        });
    }

    /**
     * Opens a dialog-style picker that starts at the current time and is clamped to a fixed range.
     * The type mask shows year, month, day, hour and minute but no seconds, which is why the last
     * label is empty. On confirm, the date is formatted as a full timestamp, saved to
     * item.timeResult, and the row is redrawn. After that, mTimeListener, if set, receives the
     * same string and the row position.
     */
    private void showTimePickerDialog(View v, String title, final BaseViewHolder helper, final NewServiceBean item) {
        // 时间选择器
        Calendar now = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2007, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 above is January and 11 here is December.
        endDate.set(2027, 11, 1);
        TimePickerView pvTime = new TimePickerView.Builder(v.getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String time = ResourceUtil.getTime(date, "yyyy-MM-dd HH:mm:ss");

                item.timeResult = time;
                // The position is read when the user confirms rather than when the dialog opened,
                // so it follows the row if it moved in between.
                notifyItemChanged(helper.getAdapterPosition());

                if (mTimeListener != null)
                    mTimeListener.onSelect(time, helper.getAdapterPosition());
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(ResourceUtil.getResourceColor(R.color.color_f0f0f0))
                .setContentSize(16)
                .setTitleText(title)
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setTextColorCenter(ResourceUtil.getResourceColor(R.color.color_333333))
                .setTextColorOut(ResourceUtil.getResourceColor(R.color.color_bbbbbb))
                .setDate(now)
                .setRangDate(startDate, endDate)
                .setBackgroundId(0) //设置外部遮罩颜色
                .isDialog(true)//是否显示为对话框样式
                .setLineSpacingMultiplier(2.0f)
                .build();
        pvTime.show(v);
    }


    /**
     * Removes the previous watcher before calling setText, so refilling a recycled field does not
     * recompute the total of the bean it last showed. It then shows the stored quantity, or for 0
     * an empty field with quantityResult as the hint.
     */
    private void listenInput(final EditText number, final TextView money, final NewServiceBean item) {
        if (number.getTag() instanceof TextWatcher) {
            number.removeTextChangedListener((TextWatcher) number.getTag());
        }
        if (item.quantityNumber > 0) {
            number.setText(String.valueOf(item.quantityNumber));
        } else {
            number.setText("");
            number.setHint(item.quantityResult);
        }
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {

                // Multiplies the typed count by item.price. For example, input "3" with price 12.5
                // sets quantityNumber to 3 and totalResult to "¥ 37.5". An empty field resets
                // quantityNumber to 0 and shows "¥ 0.0".
                String inputContent = s.toString().trim();
                double total = 0;
                if (inputContent.length() > 0) {
                    total = Integer.valueOf(inputContent) * item.price;
                    item.quantityNumber = Integer.valueOf(inputContent);
                } else {
                    item.quantityNumber = 0;
                    number.setHint("请输入数量");
                }
                money.setText("¥ " + total);
                item.quantityResult = inputContent;
                item.totalResult = "¥ " + total;
                // Every change, including clearing the field, posts a LatestEventBean of type 2 on
                // the default EventBus.
                EventBus.getDefault().post(new LatestEventBean(2));
            }
        };
        number.addTextChangedListener(watcher);
        number.setTag(watcher);
    }


    /**
     * Reports a tap on the project row with the holder's adapter position at tap time. Nothing
     * happens when no listener is set.
     */
    private void getServiceProject(final BaseViewHolder helper, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetListener != null) {
                    mGetListener.onGet(helper.getAdapterPosition());
                }
            }
        });
    }

    /**
     * Reports a tap on the delete icon with the holder's current adapter position. Nothing happens
     * when no listener is set.
     */
    private void deleteServiceProject(final BaseViewHolder helper) {
        ImageView deleteBtn = helper.getView(R.id.delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteListener != null) {
                    mDeleteListener.onDelete(helper.getAdapterPosition());
                }
            }
        });
    }

    public void setOnGetListener(OnGetProjectListener listener) {
        this.mGetListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        this.mDeleteListener = listener;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.mTimeListener = listener;
    }

    public void setOnRemarkInputListener(onRemarkInputListener listener) {
        this.mRemarkListener = listener;
    }


    /**
     * Each callback receives the adapter position of the row that fired it, read when the event
     * happens.
     */
    public interface OnGetProjectListener {
        void onGet(int which);
    }

    public interface OnDeleteListener {
        void onDelete(int which);
    }

    public interface OnTimeSelectListener {
        void onSelect(String time, int which);
    }

    public interface onRemarkInputListener {
        void onInput(String content, int which);
    }

}
