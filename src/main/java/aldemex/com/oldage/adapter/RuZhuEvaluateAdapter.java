/*
 * Binds evaluation records to rows showing the member name, a sex icon chosen by name from the
 * mipmap resources, age, bed and creation time.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.RuZhuEvaluationBean;
import aldemex.com.oldage.util.ResourceUtil;

public class RuZhuEvaluateAdapter extends BaseQuickAdapter<RuZhuEvaluationBean.RecordsBean, BaseViewHolder> {
    public RuZhuEvaluateAdapter(int layoutResId, @Nullable List<RuZhuEvaluationBean.RecordsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RuZhuEvaluationBean.RecordsBean item) {
        helper.setText(R.id.tv_name, item.getMemberName());
        // Sex 1 picks icon_man; every other value, including 0, picks icon_woman.
        helper.setImageResource(R.id.icon_sex, ResourceUtil.getResId(item.getSex() == 1 ? "icon_man" : "icon_woman", R.mipmap.class));
        helper.setText(R.id.age, "" + item.getAge());
        helper.setText(R.id.bed, item.getBed());
        // The book_status view here shows the record's creation time rather than a status.
        helper.setText(R.id.book_status,  item.getCreateTime());
    }
}
