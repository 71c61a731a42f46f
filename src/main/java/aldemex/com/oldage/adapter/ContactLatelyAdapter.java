/*
 * Binds a recently contacted person to a row with an avatar, male when sex is 1 and female
 * otherwise, and the person's name.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ContactBean;

public class ContactLatelyAdapter extends BaseQuickAdapter<ContactBean, BaseViewHolder> {

    public ContactLatelyAdapter(int layoutResId, @Nullable List<ContactBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactBean item) {
        helper.setImageResource(R.id.iv_contact,
                item.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female)
                .setText(R.id.tv_name, item.getName());
    }

}
