/*
 * Models a parent organisation, with its id and name, and a flat list of child organisations. Each
 * child is again only an id and a name, with no deeper nesting, and the list may be null.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：机构列表（上级机构及其下属机构）
 */
public class OrganizationResult {

    private int id;
    private String name;
    private List<OrgsBean> orgs;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<OrgsBean> getOrgs() {
        return orgs;
    }

    /**
     * 功能：下属机构
     */
    public static class OrgsBean {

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
