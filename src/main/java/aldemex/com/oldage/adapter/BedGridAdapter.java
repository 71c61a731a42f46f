/*
 * Fills a grid or list with bed cells, one per map in the list, with each map holding its bed
 * under the key "bed". getView reuses cells through a tagged ViewHolder. A bed with status 0 is
 * drawn as bookable, with the resident fields hidden. Any other status shows the resident's name,
 * age and sex icon. The bed number and fee are set in both styles.
 */
package aldemex.com.oldage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.RoomBedBean;
import aldemex.com.oldage.util.ResourceUtil;

public class BedGridAdapter extends BaseAdapter {

    /**
     * Each map must contain the key "bed"; getView reads only that entry.
     */
    private List<Map<String, RoomBedBean.BedListBean>> mData;
    private Context mContext;

    public BedGridAdapter(Context context, List<Map<String, RoomBedBean.BedListBean>> data) {
        mContext = context;
        mData = data;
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false);
            holder.bed_address = convertView.findViewById(R.id.bed_address);
            holder.name = convertView.findViewById(R.id.name);
            holder.age = convertView.findViewById(R.id.age);
            holder.price = convertView.findViewById(R.id.price);
            holder.sex = convertView.findViewById(R.id.sex);
            holder.status = convertView.findViewById(R.id.status);
            holder.status2 = convertView.findViewById(R.id.status2);
            // The layout's own text colors are saved once at inflation. An occupied bed can then
            // restore them after the same recycled cell was drawn as bookable with fixed colors.
            holder.nameColors = holder.name.getTextColors();
            holder.priceColors = holder.price.getTextColors();
            convertView.setTag(holder);
            // AutoUtils.auto scales only a freshly inflated cell; recycled cells were scaled when
            // first created.
            AutoUtils.auto(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches below set the background, the three text colors and the visibility of sex,
        // age, status and status2. A recycled cell therefore keeps nothing from the bed it showed
        // before.
        RoomBedBean.BedListBean bed = mData.get(position).get("bed");

        // 判断是否可预订 0为可预定 其他为不可预定
        if (bed.getStatus() == 0) {
            convertView.setBackground(ResourceUtil.getResourceDrawable(R.drawable.bed_unbook));
            holder.bed_address.setTextColor(ResourceUtil.getResourceColor(R.color.color_39541f));
            holder.name.setTextColor(ResourceUtil.getResourceColor(R.color.color_506d34));
            holder.price.setTextColor(ResourceUtil.getResourceColor(R.color.color_506d34));
            holder.name.setText("可预订");
            holder.sex.setVisibility(View.GONE);
            holder.age.setVisibility(View.GONE);
            holder.status.setImageResource(R.mipmap.img_kc);
            holder.status.setVisibility(View.VISIBLE);
            holder.status2.setVisibility(View.GONE);
        } else {
            convertView.setBackground(ResourceUtil.getResourceDrawable(R.drawable.bed_selected));
            holder.bed_address.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
            holder.name.setTextColor(holder.nameColors);
            holder.price.setTextColor(holder.priceColors);
            holder.name.setText(bed.getMemberName());
            holder.age.setText(bed.getAge() + "岁");
            holder.sex.setVisibility(View.VISIBLE);
            holder.age.setVisibility(View.VISIBLE);
            holder.status2.setImageResource(R.mipmap.img_yc);
            holder.status2.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            //判断男女
            int sex = bed.getSex();
            // Sex 1 shows the man icon; any other value, including 0, shows the woman icon.
            holder.sex.setImageResource(sex == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
        }

        holder.bed_address.setText(bed.getNumber());
        // The fee is shown followed by the yuan sign, e.g. a fee of 1200 becomes "1200元".
        holder.price.setText(bed.getFee() + "元");

        return convertView;
    }

    /**
     * Caches the cell's child views and default colors, so findViewById runs only when a cell is
     * first inflated.
     */
    private static class ViewHolder {
        TextView bed_address, name, age, price;
        ImageView sex, status, status2;
        ColorStateList nameColors, priceColors;
    }

}
