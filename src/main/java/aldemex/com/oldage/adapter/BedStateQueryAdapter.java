/*
 * Deprecated expandable-list version of the floor view. Each group is a floor whose header shows
 * the floor name and an expand or collapse hint. Each group has exactly one child, a grid of all
 * that floor's rooms backed by a BedStateGridAdapter. That adapter in turn builds a bed adapter
 * per room, and all of them share the same BedStateQueryBean so bed selection spans every floor.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.BedStateQueryBean;
import aldemex.com.oldage.widget.CanAddInListViewGridView;

@Deprecated
public class BedStateQueryAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private BedStateQueryBean mData;

    public BedStateQueryAdapter(Context context, BedStateQueryBean data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getGroupCount() {
        return mData.getFloorList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // 每个楼下方都是一个gridview
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.getFloorList().get(groupPosition);
    }

    /**
     * Only child position 0 exists, so this returns the floor's first room. The child view itself
     * uses the floor's whole room list instead.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.getFloorList().get(groupPosition).getRoomList().get(childPosition);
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
     * Ids are plain positions, not tied to the data, so stable ids are reported as false.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder holder;
        if (convertView == null) {
            holder = new ParentViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bedstate_parent, parent, false);
            holder.floorName = convertView.findViewById(R.id.floorName);
            holder.tipText = convertView.findViewById(R.id.tipText);
            holder.arrow = convertView.findViewById(R.id.tipArrow);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ParentViewHolder) convertView.getTag();
        }

        holder.floorName.setText(mData.getFloorList().get(groupPosition).getFloor());
        // The hint text and arrow follow the isExpanded flag the list passes in, so they flip each
        // time the group is toggled.
        holder.tipText.setText(isExpanded ? "收起" : "展开");
        holder.arrow.setImageResource(isExpanded ? R.mipmap.icon_shrink : R.mipmap.icon_expand);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bedstate_child, parent, false);
            holder.gridView = convertView.findViewById(R.id.child_gridView);
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // A new grid adapter is set on every bind, so a recycled child view picks up the room list
        // of the group it now shows.
        BedStateGridAdapter adapter = new BedStateGridAdapter(mData.getFloorList().get(groupPosition).getRoomList(), mContext, mData);
        holder.gridView.setAdapter(adapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ParentViewHolder {
        TextView floorName;
        TextView tipText;
        ImageView arrow;
    }

    private static class ChildViewHolder {
        CanAddInListViewGridView gridView;
    }
}
