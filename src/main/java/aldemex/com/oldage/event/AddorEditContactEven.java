/*
 * Event object carrying a contact list, plus optionally one contact and its index, between screens
 * that add or edit contacts. Which fields are filled depends on the constructor used, and unset
 * fields keep their defaults (null or 0).
 */
package aldemex.com.oldage.event;

import java.util.List;

import aldemex.com.oldage.model.entity.ZaiZhuInfo;

public class AddorEditContactEven {
    public ZaiZhuInfo.MemberContactsBean bean;
    public List<ZaiZhuInfo.MemberContactsBean> list;
    public int position;
    public int id;

    /**
     * Stores pos only in id; position stays 0, so getPosition returns 0 for events built this way.
     */
    public AddorEditContactEven(List<ZaiZhuInfo.MemberContactsBean> l, int pos) {
        this.list = l;
        this.id = pos;
    }

    /**
     * Sets both position and id to the same index, so either field can be read.
     */
    public AddorEditContactEven(List<ZaiZhuInfo.MemberContactsBean> l, ZaiZhuInfo.MemberContactsBean bean, int position) {
        this.bean = bean;
        this.list = l;
        this.position = position;
        this.id = position;
    }

    /**
     * Only the list is set: bean is null and both indices are 0.
     */
    public AddorEditContactEven(List<ZaiZhuInfo.MemberContactsBean> l) {
        this.list = l;
    }

    /**
     * Leaves every field at its default.
     */
    public AddorEditContactEven() {
    }

    public ZaiZhuInfo.MemberContactsBean getBean() {
        return bean;
    }

    public List<ZaiZhuInfo.MemberContactsBean> getList() {
        return list;
    }

    public int getPosition() {
        return position;
    }
}
