/*
 * Exposes an elder's family contacts as a list of id and name pairs with getters only. Nothing
 * here fills the fields, so the list may be null.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：老人档案中的家属联系人（member/selectById，只取 memberContacts）
 */
public class OlderFamilyBean {

    private List<MemberContactsBean> memberContacts;

    public List<MemberContactsBean> getMemberContacts() {
        return memberContacts;
    }

    /**
     * 功能：家属联系人
     */
    public static class MemberContactsBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
