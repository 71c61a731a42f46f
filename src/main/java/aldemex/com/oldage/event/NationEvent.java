/*
 * Event copying the name and id out of a NationBean when it is built. A null bean throws in the
 * constructor.
 */
package aldemex.com.oldage.event;

import aldemex.com.oldage.model.entity.NationBean;

public class NationEvent {
    public String name;
    public int id;
    public NationEvent(NationBean bean) {
        this.name = bean.getNation();
        this.id = bean.getNationId();
    }

    public String getName() {
        return name;
    }
    public int getId() {
        return id;
    }
}
