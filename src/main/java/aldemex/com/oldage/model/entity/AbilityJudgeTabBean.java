/*
 * Adapts a plain title to the tab layout's CustomTabEntity interface.
 */
package aldemex.com.oldage.model.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * 功能：能力评估页的标签（只有标题，没有图标）
 */
public class AbilityJudgeTabBean implements CustomTabEntity {

    private String title;

    public AbilityJudgeTabBean(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabSelectedIcon() {
        // 0 means no icon resource, for both the selected and the unselected state.
        return 0;
    }

    @Override
    public int getTabUnselectedIcon() {
        return 0;
    }
}
