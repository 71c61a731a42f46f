/*
 * Deprecated ListView-style version of the room rows. Each position shows one room's name, marked
 * 包房 when the room is full, above a non-scrolling two-column grid of its beds. Before building the
 * bed adapter, it copies the room's full flag, fee and status onto every bed. It also passes the
 * whole floor tree, so a bed tap can clear the previous selection on any floor.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.BedStateQueryBean;
import aldemex.com.oldage.widget.GridSpacingItemDecoration;

@Deprecated
public class BedStateGridAdapter extends BaseAdapter {

    private List<BedStateQueryBean.FloorListBean.RoomListBean> mData;
    private Context mContext;
    /**
     * This field is only handed on to each BedStateBedAdapter for its selection search.
     */
    private BedStateQueryBean mAllData;

    public BedStateGridAdapter(List<BedStateQueryBean.FloorListBean.RoomListBean> data, Context context, BedStateQueryBean allData) {
        mData = data;
        mContext = context;
        mAllData = allData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bedstate_room, parent, false);
            holder = new ViewHolder();
            holder.roomName = convertView.findViewById(R.id.roomName);
            holder.recyclerView = convertView.findViewById(R.id.recyclerView);
            // The layout manager and spacing decoration are set only when the cell is inflated, so
            // reusing the cell does not add another decoration on every bind.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2) {
                @Override
                public boolean canScrollVertically() {
                    // Returning false leaves vertical scrolling to the enclosing list.
                    return false;
                }
            };
            holder.recyclerView.setLayoutManager(layoutManager);
            holder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 17, false));
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BedStateQueryBean.FloorListBean.RoomListBean roomBean = mData.get(position);
        boolean isFull = roomBean.isFull();
        int fee = roomBean.getFee();
        int status = roomBean.getStatus();
        holder.roomName.setText(roomBean.getName() + (isFull ? "(包房)" : ""));

        List<BedStateQueryBean.FloorListBean.RoomListBean.BedListBean> bedList = roomBean.getBedList();
        // 将房间包房属性给床数据
        for (BedStateQueryBean.FloorListBean.RoomListBean.BedListBean bed : bedList) {
            bed.setFull(isFull);
            bed.setRoomFee(fee);
            bed.setRoomStatus(status);
        }

        // A new bed adapter replaces the old one on each bind, so a recycled cell always shows the
        // beds of the room at this position.
        BedStateBedAdapter adapter = new BedStateBedAdapter(R.layout.item_bedstate_bed, bedList, mAllData, isFull);
        holder.recyclerView.setAdapter(adapter);

        return convertView;
    }

    private static class ViewHolder {
        TextView roomName;
        RecyclerView recyclerView;
    }

}
