/*
 * Drives an expandable assessment form where each group is an assessment item and its children are
 * the score options. The last group renders a free-text evaluation field instead of a title. A
 * non-zero mId makes the form read-only: the saved evaluation is shown disabled, and only the
 * option matching each item's scoreId is shown and highlighted. With mId of 0 the form is
 * editable. Edits to the field are copied into mEvaluation and also passed to the optional
 * external TextWatcher, and option checks come from each score bean's own flag.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;
import aldemex.com.oldage.util.ResourceUtil;

public class NewAbilityJudgeAdapter extends BaseExpandableListAdapter {
    private List<NewAbilityJudgeBean.TypeListBean.ItemListBean> mParentData;

    private Context mContext;
    private static final int TYPE_COMMON_ITEM = 0;
    private static final int TYPE_FOOT_ITEM = 1;
    /**
     * Current evaluation text. In edit mode it follows every change typed into the footer field.
     */
    private String mEvaluation;
    /**
     * Zero selects edit mode; any other value selects read-only display.
     */
    private int mId;

    public NewAbilityJudgeAdapter(Context context, List<NewAbilityJudgeBean.TypeListBean.ItemListBean> parent,String evaluation,int id) {
        mParentData = parent;
        mContext = context;
        mEvaluation = evaluation;
        mId = id;
    }

    @Override
    public int getGroupCount() {
        return mParentData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The last group's score list is still counted here, even though its header renders as the
        // text field.
        return mParentData.get(groupPosition).getScoreList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParentData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mParentData.get(groupPosition).getScoreList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Two group types give the list separate recycling pools, so the ParentViewHolder cast
        // below only ever meets views inflated from the common layout.
        if (getGroupType(groupPosition) == TYPE_COMMON_ITEM) {
            NewAbilityJudgeBean.TypeListBean.ItemListBean group = mParentData.get(groupPosition);
            ParentViewHolder parentViewHolder = null;
            if (convertView == null) {
                parentViewHolder = new ParentViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ability_parent, parent, false);
                parentViewHolder.parentTitle = convertView.findViewById(R.id.parentTitle);
                AutoUtils.autoSize(convertView);
                convertView.setTag(parentViewHolder);
            } else {
                parentViewHolder = (ParentViewHolder) convertView.getTag();
            }
            // Numbering is 1-based: group 0 with name N and description D shows "1. ND", with
            // nothing between name and description.
            parentViewHolder.parentTitle.setText((groupPosition + 1) + ". " + group.getItemName() + group.getItemDescribe());
        } else {
            // The footer is inflated anew on each call, so the watchers added below do not pile up
            // on a reused view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ability_type2, parent, false);
            EditText etContent = convertView.findViewById(R.id.content);
            if (mId != 0) {
                // In read-only mode an empty evaluation is replaced by a fixed placeholder, and
                // the field cannot be edited.
                etContent.setText(TextUtils.isEmpty(mEvaluation) ? "无" : mEvaluation);
                etContent.setEnabled(false);
            } else {
                etContent.setText(mEvaluation);
                etContent.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the typed text in the adapter so it outlives the footer view,
                        // which is rebuilt on every call.
                        mEvaluation = s.toString();
                    }
                });
                // The external watcher is attached only if setTextWatcher ran before this footer
                // view was built.
                if (mTextWatcher != null) {
                    etContent.addTextChangedListener(mTextWatcher);
                }
            }
            AutoUtils.autoSize(convertView);
        }
        return convertView;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ability_child, parent, false);
            childViewHolder.radioButton = convertView.findViewById(R.id.radioBtn);
            childViewHolder.childText = convertView.findViewById(R.id.childText);
            childViewHolder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(childViewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        //默认选中的id
        int scoreId = mParentData.get(groupPosition).getScoreId();
        List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> list = mParentData.get(groupPosition).getScoreList();
        NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean = list.get(childPosition);
        childViewHolder.childText.setText(scoreListBean.getScore() + "分  " + scoreListBean.getStandard());
        // Only the last option of each group shows the divider.
        childViewHolder.divider.setVisibility(childPosition == list.size() - 1 ? View.VISIBLE : View.GONE);
        if (mId == 0) {
            // In edit mode the check comes only from the bean's flag, and this adapter never
            // changes that flag.
            childViewHolder.radioButton.setChecked(scoreListBean.isChecked());
        } else {
            // Read-only rows ignore taps. Options other than the saved one keep their space but
            // hide their radio and turn grey, while the saved option is checked and uses the
            // highlight colour.
            childViewHolder.radioButton.setClickable(false);
            childViewHolder.radioButton.setChecked(scoreId == scoreListBean.getId());
            childViewHolder.radioButton.setVisibility(scoreId == scoreListBean.getId() ? View.VISIBLE : View.INVISIBLE);
            childViewHolder.childText.setTextColor(scoreId == scoreListBean.getId() ? ResourceUtil.getResourceColor(R.color.color_f74f2e) : ResourceUtil.getResourceColor(R.color.color_999999));
        }
        return convertView;
    }

    private static class ParentViewHolder {
        TextView parentTitle;
    }

    private static class ChildViewHolder {
        RadioButton radioButton;
        TextView childText;
        View divider;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getGroupTypeCount() {
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // With an empty list this is never reached. With a single entry, that entry is the footer,
        // so no item title is shown.
        if (groupPosition == mParentData.size() - 1) {
            return TYPE_FOOT_ITEM;
        } else {
            return TYPE_COMMON_ITEM;
        }
    }

    /**
     * Optional extra listener for footer edits, attached only in edit mode.
     */
    private TextWatcher mTextWatcher;

    public void setTextWatcher(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }
}
