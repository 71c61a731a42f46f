/*
 * Event wrapping a contact list. The list reference is stored as given and exposed through a
 * public field and through getList.
 */
package aldemex.com.oldage.event;

import java.util.List;

import aldemex.com.oldage.model.entity.ZaiZhuInfo;

public class ContactListEvent {
    public List<ZaiZhuInfo.MemberContactsBean> list;

    public ContactListEvent(List<ZaiZhuInfo.MemberContactsBean> list) {
        this.list = list;
    }

    public List<ZaiZhuInfo.MemberContactsBean> getList() {
        return list;
    }
}
