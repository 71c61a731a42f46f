/*
 * Draws one bed cell per bed of a room and keeps a single bed selected across the whole floor
 * tree. Each cell's background comes from the bed's status and its checked flag, with a fixed
 * style for empty beds in a full room. A tap first clears the checked flag of the bed whose id was
 * last saved under "bedId" in the "yl_cache" preferences. It then checks the tapped bed, posts a
 * type-6 LatestEventBean carrying it on the default EventBus and saves its id. The checked flags
 * live in the bean tree passed in, not in this adapter.
 */
package aldemex.com.oldage.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.BedStateQueryBean;
import aldemex.com.oldage.util.ResourceUtil;

public class BedStateBedAdapter extends BaseQuickAdapter<BedStateQueryBean.FloorListBean.RoomListBean.BedListBean, BaseViewHolder> {
    /**
     * This flag is passed in alongside the beds; the callers shown also copy it onto each bed, and
     * the click check reads that copy.
     */
    private boolean isFull;// 是否是包房
    private List<BedStateQueryBean.FloorListBean.RoomListBean.BedListBean> mData;
    /**
     * The whole floor tree, walked on every tap to find and uncheck the previously selected bed,
     * which may sit in another room or floor.
     */
    private BedStateQueryBean mAllData;

    public BedStateBedAdapter(int layoutResId, @Nullable List<BedStateQueryBean.FloorListBean.RoomListBean.BedListBean> data, BedStateQueryBean mAllData, boolean isFull) {
        super(layoutResId, data);
        this.mData = data;
        this.mAllData = mAllData;
        this.isFull = isFull;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BedStateQueryBean.FloorListBean.RoomListBean.BedListBean item) {
        helper.setText(R.id.name, item.getMemberName());
        int sex = item.getSex();
        helper.setImageResource(R.id.iconSex, sex == 1 ? R.mipmap.icon_male : R.mipmap.icon_female);

        AutoLinearLayout view = helper.getView(R.id.bedContainer);

        // These defaults stay in force for a status outside 0 to 4: text color 0, no sex icon and
        // a null background.
        int bedColor = 0;
        boolean isShowSex = false;
        Drawable drawable = null;

        int status = item.getStatus();
        switch (status) {
            case 0:
                isShowSex = false;
                helper.setText(R.id.name, "空床");
                // An empty bed in a full room gets its own background and is made non-clickable.
                // In other rooms it is clickable and shows the selected style when checked.
                if (isFull) {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.ffffff_bg4);
                    view.setClickable(false);
                } else {
                    view.setClickable(true);
                    if (item.isChecked()) {
                        drawable = ResourceUtil.getResourceDrawable(R.drawable.ffffff_bg3_select);
                    } else {
                        drawable = ResourceUtil.getResourceDrawable(R.drawable.ffffff_bg3);
                    }
                }
                bedColor = ResourceUtil.getResourceColor(R.color.color_999999);
                break;

            case 1:
                // Statuses 1 to 4 are drawn alike, with the sex icon and white text. They differ
                // only in background color, and each has a selected variant.
                isShowSex = true;
                if (item.isChecked()) {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.a5a8cf_bg_select);
                } else {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.a5a8cf_bg);
                }
                bedColor = ResourceUtil.getResourceColor(R.color.color_ffffff);
                break;
            case 2:
                isShowSex = true;
                if (item.isChecked()) {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.bg_5ad69e_select);
                } else {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.bg_5ad69e);
                }
                bedColor = ResourceUtil.getResourceColor(R.color.color_ffffff);
                break;
            case 3:
                isShowSex = true;
                if (item.isChecked()) {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.ff997f_bg_select);
                } else {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.ff997f_bg);
                }
                bedColor = ResourceUtil.getResourceColor(R.color.color_ffffff);
                break;
            case 4:
                isShowSex = true;
                if (item.isChecked()) {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.ffc87f_bg_select);
                } else {
                    drawable = ResourceUtil.getResourceDrawable(R.drawable.ffc87f_bg);
                }
                bedColor = ResourceUtil.getResourceColor(R.color.color_ffffff);
                break;
        }

        helper.setTextColor(R.id.name, bedColor);
        helper.setVisible(R.id.iconSex, isShowSex);
        view.setBackground(drawable);

        // A listener is attached unless the bed is empty in a full room. For example, status 0
        // with the full flag set fails both tests, while status 2 in the same room passes through
        // isShowSex.
        if (!item.isFull() || isShowSex) {
            // 点击了床位
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = item.getId();
                    // 找到之前选中的床，并设置成未选中状态
                    for (BedStateQueryBean.FloorListBean floorListBean : mAllData.getFloorList()) {
                        for (BedStateQueryBean.FloorListBean.RoomListBean roomListBean : floorListBean.getRoomList()) {
                            for (BedStateQueryBean.FloorListBean.RoomListBean.BedListBean bedListBean : roomListBean.getBedList()) {
                                // The stored id is read before the new one is written at the end
                                // of the handler, so the search finds the bed selected before this
                                // tap; -1 means none was saved.
                                int bedId = SPUtils.getInstance("yl_cache").getInt("bedId", -1);
                                if (bedListBean.getId() == bedId) {
                                    bedListBean.setChecked(false);
                                    // This break leaves only the bed loop of the current room; the
                                    // walk goes on through the remaining rooms and floors.
                                    break;
                                }
                            }
                        }
                    }
                    // 更新当前这个床为被选中状态
                    item.setChecked(true);

                    // Subscribers on the default EventBus receive the tapped bed through
                    // bean.item.
                    LatestEventBean bean = new LatestEventBean(6);
                    bean.item = item;
                    EventBus.getDefault().post(bean);
                    SPUtils.getInstance("yl_cache").put("bedId", id);
                }
            });
        }
    }
}
