/*
 * Binds a list of NewQinJiaBean rows to one of four layouts chosen by each row's item type. Type 0
 * fills a person summary card with name, sex icon, age, ID number with its kind, and bed number.
 * Type 1 fills a left/right text pair. Type 3 fills a similar pair under other view IDs, then uses
 * the row's adapter position to choose between a read-only value with an arrow and an editable
 * field. Type 2 has a layout but no binding. mData holds the list passed to the constructor, and
 * convert reads its size to choose the type 3 layout.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.NewQinJiaBean;

public class NewQinJiaAdapter extends BaseMultiItemQuickAdapter<NewQinJiaBean, BaseViewHolder> {

    private List<NewQinJiaBean> mData;

    public NewQinJiaAdapter(int layoutResId, @Nullable List<NewQinJiaBean> data, Context context) {
        super(layoutResId, data);
        mData = data;
        // These type numbers must match the item types the beans report, because convert switches
        // on the same values to pick which views to fill.
        addItemType(0, R.layout.item_select_older);
        addItemType(1, R.layout.item_qj_new1);
        addItemType(2, R.layout.item_qj_new2);
        addItemType(3, R.layout.item_qj_new);

    }

    @Override
    protected void convert(BaseViewHolder helper, NewQinJiaBean item) {
        int position = helper.getAdapterPosition();
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.name, item.name);
                // Sex code 1 shows the male icon, and any other value shows the female one.
                helper.setImageResource(R.id.icon_sex, item.sex == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
                helper.setText(R.id.age, String.valueOf(item.age));
                // ID type 1 is labelled as an identity card, and any other type is labelled as a
                // passport.
                helper.setText(R.id.cardNumber, "证件号：" + item.idCardNumber + "(" + (item.idCardType == 1 ? "身份证" : "护照") + ")");
                helper.setText(R.id.bedNumber, "床位号：" + item.bedNumber);
                break;
            case 1:
                helper.setText(R.id.leftText1, item.leftText);
                helper.setText(R.id.rightText1, item.rightText);
                break;
            case 3:
                helper.setText(R.id.leftText, item.leftText);
                helper.setText(R.id.rightText, item.rightText);
                // With more than eight rows, positions 7 and 8 become free-text inputs: the static
                // value and arrow are hidden, and rightText becomes the input's hint. For example,
                // in a ten-row list, position 8 shows an EditText, position 3 shows its value with
                // no arrow, and position 5 shows the value and an arrow.
                if (mData.size() > 8) {
                    if (position == 7 || position == 8) {
                        helper.setVisible(R.id.inputInfo, true);
                        helper.setVisible(R.id.rightText, false);
                        helper.setVisible(R.id.right_arrow, false);

                        ((EditText) helper.getView(R.id.inputInfo)).setHint(item.rightText);
                    } else {
                        if (position == 3) {
                            helper.setVisible(R.id.right_arrow, false);
                        } else {
                            helper.setVisible(R.id.right_arrow, true);
                        }
                        // Visibility is set on every branch because holders are recycled and may
                        // still carry an input-style row's state.
                        helper.setVisible(R.id.rightText, true);
                        helper.setVisible(R.id.inputInfo, false);
                    }
                } else {
                    // With eight rows or fewer, no row is editable, and only position 3 drops its
                    // arrow.
                    if (position == 3) {
                        helper.setVisible(R.id.right_arrow, false);
                    } else {
                        helper.setVisible(R.id.right_arrow, true);
                    }
                    helper.setVisible(R.id.rightText, true);
                    helper.setVisible(R.id.inputInfo, false);
                }
                break;
            default:
                break;
        }

    }

}
