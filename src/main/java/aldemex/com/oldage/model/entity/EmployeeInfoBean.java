/*
 * Row model for a multi-type list adapter. getItemType returns the public type field, and the
 * adapter uses that value to choose the row layout.
 */
package aldemex.com.oldage.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 功能：员工资料页的一行；type 0 为分组标题，1 为左右文字行
 */
public class EmployeeInfoBean implements MultiItemEntity {
    public int type;
    public String leftText;//左侧文字
    public String rightText;//右侧文字
    public boolean isShowHead;//右侧显示头像代替文字
    public boolean isShowArrow;//右侧显示箭头

    @Override
    public int getItemType() {
        return type;
    }
}
