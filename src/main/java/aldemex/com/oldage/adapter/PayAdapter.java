/*
 * Feeds an ExpandableListView with payment schedules grouped by order number. Groups are the
 * strings in mParentData, and each group's children are the PayScheduleBean list that mChildData
 * holds under that string, so every group string needs an entry in the map. Both view methods
 * reuse convertView: a holder is built, stored in the view's tag and scaled with AutoUtils on
 * first inflation, then read back from the tag on reuse. Child rows show price, discount and
 * remark, show a date period only for type 1 items, and use a different divider on a group's last
 * child.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.PayScheduleBean;

public class PayAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Keyed by the group strings in mParentData. The order of groups comes from that list, not
     * from the map.
     */
    private Map<String, List<PayScheduleBean>> mChildData;
    private List<String> mParentData;


    public PayAdapter(Context context, List<String> parentData, Map<String, List<PayScheduleBean>> childData) {
        mParentData = parentData;
        mChildData = childData;
        mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mParentData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Resolves the group position to its key, then the key to its child list, and returns that
        // list's size.
        return mChildData.get(mParentData.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParentData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(mParentData.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Returns false because the IDs are plain positions and do not follow an item when the lists
     * change.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        // Only a freshly inflated view gets a new holder and is scaled by AutoUtils.autoSize; a
        // reused view keeps the holder in its tag.
        if (null == convertView) {
            holder = new ParentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_parent, parent, false);
            holder.orderNumber = (TextView) convertView.findViewById(R.id.orderNumber);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        String orderNumber = mParentData.get(groupPosition);
        holder.orderNumber.setText(orderNumber);

        return convertView;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if (null == convertView) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_child, parent, false);
            holder.periodContainer = (AutoRelativeLayout) convertView.findViewById(R.id.periodContainer);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.period = (TextView) convertView.findViewById(R.id.period);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.remarkResult = (TextView) convertView.findViewById(R.id.remarkResult);
            holder.dividerOne = convertView.findViewById(R.id.dividerOne);
            holder.dividerTwo = convertView.findViewById(R.id.dividerTwo);

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        String parentKey = mParentData.get(groupPosition);
        List<PayScheduleBean> beans = mChildData.get(parentKey);
        PayScheduleBean bean = beans.get(childPosition);
        // Type 1 items show the period as start-end and price the item per month. Any other type
        // hides the period and shows a flat price, so a priceNorm of 300 renders as "300元".
        // Visibility is set on both branches because child views are reused.
        if (bean.getType() == 1) {
            holder.periodContainer.setVisibility(View.VISIBLE);
            String start = bean.getStartDate();
            String end = bean.getEndDate();
            holder.period.setText(start + "-" + end);
            holder.price.setText(bean.getPriceNorm() + "元/月");
        } else {
            holder.price.setText(bean.getPriceNorm() + "元");
            holder.periodContainer.setVisibility(View.GONE);
        }
        // The discount is labelled per month whatever the item's type.
        holder.discount.setText(bean.getDiscount() + "元/月");
        holder.remarkResult.setText(bean.getRemark());

        // The last child of a group shows dividerTwo and every other child shows dividerOne. With
        // three children, index 2 shows dividerTwo and indexes 0 and 1 show dividerOne. Both
        // dividers are set each time because views are reused across groups.
        if (childPosition == beans.size() - 1) {
            holder.dividerTwo.setVisibility(View.VISIBLE);
            holder.dividerOne.setVisibility(View.GONE);
        } else {
            holder.dividerOne.setVisibility(View.VISIBLE);
            holder.dividerTwo.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable, so the list delivers child clicks.
        return true;
    }

    /**
     * Caches the group row's text view so reuse skips the lookup.
     */
    public static class ParentViewHolder {
        TextView orderNumber;
    }

    /**
     * Caches the child row's views. The period container and the two dividers are toggled per
     * bind.
     */
    public static class ChildViewHolder {

        AutoRelativeLayout periodContainer;
        TextView price;
        TextView period;
        TextView discount;
        TextView remarkResult;
        View dividerOne;
        View dividerTwo;
    }
}
