/*
 * Builds a form row around a ControlEnableEditText and reads the itemLayoutMode and
 * itemLayoutOptions attributes once, in the constructor. In select or date mode the field cannot
 * take focus, and a click on the whole row opens either an option dialog or a date picker. Either
 * choice is written back through setContent. mOptions is kept after construction because it picks
 * the option list and decides whether a choice is reported to IsSelfListener.
 */
package aldemex.com.oldage.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 表单行：左边标题（android:text），右边内容 et_content（提示为 android:hint）。
 * 按 itemLayoutMode 直接输入、从选项中选择（itemLayoutOptions）或选择日期；
 * 选择"与长者关系"时通过 IsSelfListener 告知是否为本人。
 */
public class ItemLayout extends LinearLayout {

    public interface IsSelfListener {
        void isSelf(boolean flag);
    }

    /**
     * Values of itemLayoutMode. 0, the default, and any other value leave the field as plain text
     * input.
     */
    private static final int MODE_SELECT = 1;
    private static final int MODE_DATE = 2;
    /**
     * itemLayoutOptions value for the relation list, which is the only list that reports to
     * IsSelfListener.
     */
    private static final int OPTIONS_RELATION = 2;

    private TextView mTitle;
    private ControlEnableEditText mEtContent;
    private int mOptions;
    private IsSelfListener mIsSelfListener;

    public ItemLayout(Context context) {
        this(context, null);
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        inflate(context, R.layout.view_item_layout, this);
        mTitle = findViewById(R.id.item_title);
        mEtContent = findViewById(R.id.et_content);

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text, android.R.attr.hint});
        mTitle.setText(a.getText(0));
        mEtContent.setHint(a.getText(1));
        a.recycle();
        // The mode is only needed during construction, while the options value is kept in mOptions
        // for later picks.
        TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.ItemLayout);
        int mode = b.getInt(R.styleable.ItemLayout_itemLayoutMode, 0);
        mOptions = b.getInt(R.styleable.ItemLayout_itemLayoutOptions, 0);
        b.recycle();

        if (mode == MODE_SELECT || mode == MODE_DATE) {
            // 不可手动输入：触摸交给本行处理，点击弹出选择
            mEtContent.setflag(true);
            mEtContent.setFocusable(false);
            mEtContent.setCursorVisible(false);
            findViewById(R.id.item_arrow).setVisibility(View.VISIBLE);
            // The listener goes on the row itself, so tapping anywhere on the row opens the
            // picker.
            final boolean isDate = mode == MODE_DATE;
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDate) {
                        pickDate();
                    } else {
                        pickOption();
                    }
                }
            });
        }
    }

    private void pickOption() {
        // The row's title text is reused as the dialog title.
        UserOptionsDialog dialog = new UserOptionsDialog(getOptions(), mTitle.getText().toString(), getContext());
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String item) {
                setContent(item);
                if (mOptions == OPTIONS_RELATION && mIsSelfListener != null) {
                    // Reports true only when the chosen text equals 本人 exactly, and false for any
                    // other relation.
                    mIsSelfListener.isSelf("本人".equals(item));
                }
            }
        });
    }

    private void pickDate() {
        // The picker opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Picker months are zero-based, hence the +1. Month 0 and day 5 become -01-05
                // after padding. The fixed locale keeps these digits in this format whatever the
                // device locale.
                setContent(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 选项取自 ResourceUtil 中与提交时反查所用相同的文字
     */
    private List<String> getOptions() {
        // 1 is sex, 2 is relation, and 3 to 6 are other ResourceUtil maps. Apart from the sorted
        // relation list, options appear in the map's value order. Any other value gives an empty
        // list.
        switch (mOptions) {
            case 1:
                return new ArrayList<>(ResourceUtil.getSex().values());
            case OPTIONS_RELATION:
                // 提交时按 getRelationMap2 反查，按编码排序
                final ArrayMap<String, Integer> relation = ResourceUtil.getRelationMap2();
                List<String> list = new ArrayList<>(relation.keySet());
                // Subtracting the codes orders the list by ascending code. The keys come from the
                // map itself, so each lookup finds its entry.
                Collections.sort(list, (o1, o2) -> relation.get(o1) - relation.get(o2));
                return list;
            case 3:
                return new ArrayList<>(ResourceUtil.getConsultWayMap().values());
            case 4:
                return new ArrayList<>(ResourceUtil.getSourceMap().values());
            case 5:
                return new ArrayList<>(ResourceUtil.getCareMap().values());
            case 6:
                return new ArrayList<>(ResourceUtil.getAdvisoryStatusMap().values());
            default:
                return new ArrayList<>();
        }
    }

    public void setContent(String content) {
        mEtContent.setText(content);
    }

    public String getEtContent() {
        return mEtContent.getText().toString();
    }

    public boolean isEtEmpty() {
        // Content made only of whitespace counts as empty.
        return TextUtils.isEmpty(mEtContent.getText().toString().trim());
    }

    public void setIsSelftListener(IsSelfListener listener) {
        mIsSelfListener = listener;
    }
}
