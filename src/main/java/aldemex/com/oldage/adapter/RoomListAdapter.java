/*
 * Feeds an expandable list where each group is a room and its single child is a grid of that
 * room's beds. Group data is a list of maps holding the room under the key name. Child data is a
 * parallel list, indexed by group position, of bed maps stored under the key bed. Each child view
 * builds a fresh BedGridAdapter over the room's beds and forwards clicks on free beds to a
 * listener set through setOnChildClick.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.RoomBedBean;
import aldemex.com.oldage.widget.CanAddInListViewGridView;

public class RoomListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<Map<String, RoomBedBean>> mParentData;
    /**
     * The outer index matches the group position in mParentData; each inner list holds one map per
     * bed.
     */
    private List<List<Map<String, RoomBedBean.BedListBean>>> mChildData;
    private OnChildClickListener mListener;

    public RoomListAdapter(Context context, List<Map<String, RoomBedBean>> parentData, List<List<Map<String, RoomBedBean.BedListBean>>> childData) {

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
        // Every room has exactly one child row, the bed grid, so childPosition is always 0.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mParentData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildData.get(groupPosition).get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        RoomListAdapter.ParentViewHolder holder = null;
        // A holder is created only when no view is recycled; a recycled view carries its holder as
        // its tag.
        if (convertView == null) {
            holder = new ParentViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.parent_layout, parent, false);
            //找到布局中的控件
            holder.roomName = (TextView) convertView.findViewById(R.id.tv_title_parent);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon_up);
            //绑定数据
            convertView.setTag(holder);
            //解决缩放问题
            AutoUtils.autoSize(convertView);

        } else {
            holder = (RoomListAdapter.ParentViewHolder) convertView.getTag();
        }
        // The arrow shows icon_up while the group is expanded and icon_down while it is collapsed.
        holder.imageView.setImageResource(isExpanded ? R.mipmap.icon_up : R.mipmap.icon_down);
        // The room object is stored under the key name and supplies the group title.
        holder.roomName.setText(mParentData.get(groupPosition).get("name").getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        RoomListAdapter.ChildViewHolder holder = null;
        if (convertView == null) {

            holder = new RoomListAdapter.ChildViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.child_layout_girdview, parent, false);
            holder.gridView = (CanAddInListViewGridView) convertView.findViewById(R.id.child_gridView);

            //绑定数据
            convertView.setTag(holder);
            //解决缩放问题
            AutoUtils.autoSize(convertView);

        } else {
            holder = (RoomListAdapter.ChildViewHolder) convertView.getTag();

        }
        final List<Map<String, RoomBedBean.BedListBean>> childMapList = mChildData.get(groupPosition);
        final RoomBedBean roomBedBean = mParentData.get(groupPosition).get("name");
        // A new grid adapter is built on every bind, so the grid reflects the current bed list of
        // this group.
        BedGridAdapter bedGridAdapter = new BedGridAdapter(mContext, childMapList);
        holder.gridView.setAdapter(bedGridAdapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked grid position indexes the same bed list the grid adapter was built
                // from.
                RoomBedBean.BedListBean bedListBean = childMapList.get(position).get("bed");
                if (mListener != null) {
                    // Only a bed with status 0 is passed on, together with its room; any other
                    // status shows a toast instead. When no listener is set, the click does
                    // nothing.
                    if (bedListBean.getStatus() == 0) {
                        mListener.onChildClick(bedListBean, roomBedBean);
                    } else {
                        ToastUtils.showShort("该床位已被预订");
                    }

                }
            }
        });
        return convertView;
    }

    public void setOnChildClick(OnChildClickListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives the chosen free bed together with the room it belongs to.
     */
    public interface OnChildClickListener {
        void onChildClick(RoomBedBean.BedListBean bedListBean, RoomBedBean roomBedBean);
    }


    public static class ParentViewHolder {
        TextView roomName;
        ImageView imageView;
    }

    public static class ChildViewHolder {
        CanAddInListViewGridView gridView;

    }
}
