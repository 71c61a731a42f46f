/*
 * Binds one resident to a care-list row: name, a sex icon looked up by mipmap name, age, bed, and
 * a combined "level | package" status line.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.MyDutyOlderBean;
import aldemex.com.oldage.util.ResourceUtil;

public class CareAdapter extends BaseQuickAdapter<MyDutyOlderBean, BaseViewHolder> {

    public CareAdapter(int layoutResId, @Nullable List<MyDutyOlderBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, MyDutyOlderBean item) {
        helper.setText(R.id.tv_name, item.getName())
                .setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class))
                .setText(R.id.age, item.getAge() + "岁")
                .setText(R.id.bed, item.getBedName());

        String levelName = item.getNurseLevelName();
        String packageName = item.getNursePackageName();

        // A null or empty level or package name is swapped for "" so the text "null" never shows
        // up in the joined line. For example, no level and package "A" gives "  |  A".
        levelName = TextUtils.isEmpty(levelName) ? "" : levelName;
        packageName = TextUtils.isEmpty(packageName) ? "" : packageName;

        helper.setText(R.id.tv_status, levelName + "  |  " + packageName);

    }

}
