/*
 * Lookup entry that turns a numeric job code into its display name.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：职务（代码 val 与名称 name）
 */
public class JobBean {

    private int val;
    private String name;

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
