/*
 * Data for one row of a multi-type list: getItemType returns the public type field, 1 by default,
 * so the adapter library picks that row's layout from whatever value the caller sets.
 */
package aldemex.com.oldage.model.entity;

import android.widget.ImageView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NewQinJiaBean implements MultiItemEntity {
    public int type = 1;
    public String leftText;//左侧文字
    public String rightText;//右侧文字
    public boolean isShowRightText;// 右侧是否显示Text
    public boolean isShowEditText;//右侧是否显示身份证号输入框
    public String name;//患者姓名
    public int sex;//性别
    public String bedNumber;//床位号
    public ImageView rightIcon;//右侧的icon

    public int idCardType;// 证件类型
    public String idCardNumber;//身份证编号
    public boolean isShowRightIcon;

    public int age;

    @Override
    public int getItemType() {
        return type;
    }
}
