/*
 * Holds an organization's id, kept as a string, and its name.
 */
package aldemex.com.oldage.model.entity;

public class OrganizationBean {

    /**
     * orgId : 1
     * name : 换个真truli传的机构
     */

    public String orgId;
    public String name;

}
