/*
 * Binds reservation records to rows showing name, sex icon, age, a care type badge, bed, the
 * reserver with their relation, a colored reservation status and the start date. Care types and
 * statuses are turned into labels through two small maps filled in the constructor. The relation
 * label comes from ResourceUtil's relation map.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.util.ResourceUtil;

public class YuDingAdapter extends BaseQuickAdapter<RuTuiZhuBean.ReservationBean.RecordsBeanXX, BaseViewHolder> {
    /**
     * Keys 1 to 3 map to the three care levels; the same keys select the badge colors in convert.
     */
    private ArrayMap<Integer, String> careWay = new ArrayMap<>();
    /**
     * Keys 1 to 3 map to the status labels shown in book_status.
     */
    private ArrayMap<Integer, String> bookStatus = new ArrayMap<>();

    public YuDingAdapter(int layoutResId, @Nullable List<RuTuiZhuBean.ReservationBean.RecordsBeanXX> data) {
        super(layoutResId, data);
        careWay.put(1, "自理");
        careWay.put(2, "半护");
        careWay.put(3, "特护");
        bookStatus.put(1, "已申请入住");
        bookStatus.put(2, "已预订");
        bookStatus.put(3, "已退订");
    }

    @Override
    protected void convert(BaseViewHolder helper, RuTuiZhuBean.ReservationBean.RecordsBeanXX item) {
        helper.setText(R.id.name, item.getName());
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
        helper.setText(R.id.age, "" + item.getAge());
        String s1 = careWay.get(item.getCareType());
        AutoRelativeLayout care_way_container = helper.getView(R.id.care_way_container);
        // A care type outside 1 to 3 has no label, so the whole badge is hidden.
        if (!TextUtils.isEmpty(s1)) {
            switch (item.getCareType()) {
                case 1:
                    helper.setTextColor(R.id.care_way, ResourceUtil.getResourceColor(R.color.color_64cc2b));
                    care_way_container.setBackground(ResourceUtil.getResourceDrawable(R.drawable.e3f7d9));
                    break;
                case 2:
                    helper.setTextColor(R.id.care_way, ResourceUtil.getResourceColor(R.color.color_ffba01));
                    care_way_container.setBackground(ResourceUtil.getResourceDrawable(R.drawable.fff1cc_bg));
                    break;
                case 3:
                    helper.setTextColor(R.id.care_way, ResourceUtil.getResourceColor(R.color.color_ff6969));
                    care_way_container.setBackground(ResourceUtil.getResourceDrawable(R.drawable.ffe9e9_bg));
                    break;
            }
            // Both the text color and the background are chosen by the same care type; for
            // example, type 2 gives the ffba01 text color on the fff1cc_bg background.
            care_way_container.setVisibility(View.VISIBLE);
            helper.setText(R.id.care_way, s1);
        } else {
            care_way_container.setVisibility(View.GONE);
        }
        helper.setText(R.id.bed, item.getBed());
        // The relation code is looked up in ResourceUtil's relation map and shown in parentheses
        // after the reserver's name.
        helper.setText(R.id.booker, "预订人:" + item.getReserveName() + "(" + ResourceUtil.getRelationMap().get(item.getReserveRelation()) + ")");

        int reserveStatus = item.getReserveStatus();
        // Status values 1 to 3 each pick a text color; other values keep the current color.
        switch (reserveStatus) {
            case 1:
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_333333));
                break;
            case 2:
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_f74f2e));
                break;
            case 3:
                helper.setTextColor(R.id.book_status, ResourceUtil.getResourceColor(R.color.color_bbbbbb));
                break;
        }

        // The label is looked up separately from the color, using the same reserveStatus key.
        helper.setText(R.id.book_status, bookStatus.get(reserveStatus));
        helper.setText(R.id.date, item.getStartDate());
    }
}
