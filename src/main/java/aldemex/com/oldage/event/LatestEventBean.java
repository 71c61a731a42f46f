/*
 * Event whose type says which payload is set: a bed-list item or an ability-judgement bean. The
 * field that is not used stays null.
 */
package aldemex.com.oldage.event;

import aldemex.com.oldage.model.entity.BedStateQueryBean;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;

public class LatestEventBean {
    public BedStateQueryBean.FloorListBean.RoomListBean.BedListBean item;
    public NewAbilityJudgeBean abilityJudgeBean;
    public int type;

    public LatestEventBean(int type) {
        this.type = type;
    }
}
