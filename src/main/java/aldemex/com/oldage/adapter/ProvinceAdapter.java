/*
 * Binds each region entry to a row that shows its name. When the list was opened with a from value
 * of 1, it also marks the row whose region id equals the province or city chosen earlier.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ProvinceBean;

public class ProvinceAdapter extends BaseQuickAdapter<ProvinceBean, BaseViewHolder> {

    private int mType;
    private int mExistProvinceId;
    private int mExistCityId;
    private int mFrom;

    /**
     * The form argument is stored as mFrom. existProvinceId and existCityId are compared against
     * each item's region id in convert.
     */
    public ProvinceAdapter(int layoutResId, @Nullable List<ProvinceBean> data, int type, int form, int existProvinceId, int existCityId) {
        super(layoutResId, data);
        mType = type;
        mFrom = form;
        mExistProvinceId = existProvinceId;
        mExistCityId = existCityId;
    }


    @Override
    protected void convert(BaseViewHolder helper, ProvinceBean item) {
        helper.setText(R.id.building_name, item.getRegion());
        // A type of 1 shows building_icon; other types leave its visibility as it is.
        if (mType == 1)
            helper.setVisible(R.id.building_icon, true);

        if (mExistProvinceId == item.getRegionId() && mFrom == 1) {
            helper.setVisible(R.id.select_province, true);
        } else {
            helper.setVisible(R.id.select_province, false);
        }
        if (mExistCityId == item.getRegionId() && mFrom == 1) {
            helper.setVisible(R.id.icon_tick, true);
        } else {
            helper.setVisible(R.id.icon_tick, false);
        }
    }
}
