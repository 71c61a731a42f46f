/*
 * Event copying the Chinese name and id out of a NationalityBean when it is built. A null bean
 * throws in the constructor.
 */
package aldemex.com.oldage.event;

import aldemex.com.oldage.model.entity.NationalityBean;

public class NationalityEvent {
    public String name;
    public int id;
    public NationalityEvent(NationalityBean bean) {
        this.name = bean.getChineseName();
        this.id = bean.getId();
    }

    public String getName() {
        return name;
    }
    public int getId() {
        return id;
    }
}
