/*
 * Event wrapping a ZaiZhuInfo, reachable through the public field or getBean.
 */
package aldemex.com.oldage.event;

import aldemex.com.oldage.model.entity.ZaiZhuInfo;

public class PersonalInfoEvent {
    public ZaiZhuInfo bean;
    public PersonalInfoEvent(ZaiZhuInfo bean) {
        this.bean = bean;
    }

    public ZaiZhuInfo getBean() {
        return bean;
    }
}
