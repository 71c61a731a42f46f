/*
 * Renders a two-level bed-status list in a RecyclerView. Floor header rows (view type 0) expand or
 * collapse on tap. Room rows (view type 1) each host a nested two-column grid of beds. On each
 * room bind, the room's full flag, fee and status are copied onto its beds. The beds and the whole
 * floor tree then go to a fresh BedStateBedAdapter, which walks that tree to clear the previous
 * bed selection.
 */
package aldemex.com.oldage.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.BedStateQueryBean;

// 多布局扩展列表
public class BedExpandableAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private BedStateQueryBean mData;

    /**
     * layoutResId goes to the parent constructor, but the two addItemType calls map each view type
     * to its own layout. Items must therefore report type 0 for floors and type 1 for rooms to
     * match the casts in convert.
     */
    public BedExpandableAdapter(int layoutResId, List<MultiItemEntity> data, BedStateQueryBean mAllData) {
        super(layoutResId, data);
        this.mData = mAllData;
        addItemType(0, R.layout.item_bedstate_parent);
        addItemType(1, R.layout.item_bedstate_room);
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final BedStateQueryBean.FloorListBean floorListBean = (BedStateQueryBean.FloorListBean) item;

                int layoutPosition = helper.getLayoutPosition();
                AutoRelativeLayout parentRoot = helper.getView(R.id.parentRoot);
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) parentRoot.getLayoutParams();
                // Only the row at position 0 gets no top gap; every later floor header gets 40,
                // e.g. headers at positions 0, 5 and 9 get 0, 40 and 40.
                params.topMargin = layoutPosition == 0 ? 0 : 40;

                helper.setText(R.id.floorName, floorListBean.getFloor());
                helper.setText(R.id.tipText, floorListBean.isExpanded() ? "收起" : "展开");
                helper.setImageResource(R.id.tipArrow, floorListBean.isExpanded() ? R.mipmap.icon_shrink : R.mipmap.icon_expand);

                // 控制点击展开
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than bind time, because
                        // expanding or collapsing an earlier floor shifts the rows below it.
                        int adapterPosition = helper.getAdapterPosition();
                        if (floorListBean.isExpanded()) {
                            collapse(adapterPosition);
                        } else {
                            expand(adapterPosition);
                        }
                    }
                });
                break;
            case 1:
                BedStateQueryBean.FloorListBean.RoomListBean roomBean = (BedStateQueryBean.FloorListBean.RoomListBean) item;
                boolean isFull = roomBean.isFull();
                int fee = roomBean.getFee();
                int status = roomBean.getStatus();
                helper.setText(R.id.roomName, roomBean.getName() + (isFull ? "(包房)" : ""));
                // The values copied onto each bed below let a bed cell decide, without its room,
                // whether it may be tapped; the bed adapter's click check reads the copied full
                // flag.
                List<BedStateQueryBean.FloorListBean.RoomListBean.BedListBean> bedList = roomBean.getBedList();
                // 将房间包房属性给床数据
                for (BedStateQueryBean.FloorListBean.RoomListBean.BedListBean bed : bedList) {
                    bed.setFull(isFull);
                    bed.setRoomFee(fee);
                    bed.setRoomStatus(status);
                }

                // A new bed adapter is built on every bind, so a recycled room row always shows
                // the beds of the room now bound to it.
                BedStateBedAdapter adapter = new BedStateBedAdapter(R.layout.item_bedstate_bed, bedList, mData, isFull);
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // Vertical scrolling is turned off so the nested grid does not scroll by itself
                // and the outer list handles scrolling.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                });
                recyclerView.setAdapter(adapter);
                break;
        }
    }
}
