/*
 * Supplies the bottom tab bar with each tab's title and its selected and unselected icons by
 * implementing the tab library's CustomTabEntity. The three values are passed in once through the
 * constructor and never change afterwards.
 */
package aldemex.com.oldage.model.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 功能：首页底部的标签（标题及选中、未选中的图标）
 */
public class TabBean implements CustomTabEntity {

    private String title;
    private int selectedIcon;
    private int unSelectedIcon;

    public TabBean(String title, int selectedIcon, int unSelectedIcon) {
        this.title = title;
        this.selectedIcon = selectedIcon;
        this.unSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unSelectedIcon;
    }
}
