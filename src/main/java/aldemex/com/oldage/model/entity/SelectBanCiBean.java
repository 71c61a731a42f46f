/*
 * A single shift under a roster type, carrying only its id and display name, both read-only.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：排班类型下的班次
 */
public class SelectBanCiBean {

    private int id;
    private String shiftName;

    public int getId() {
        return id;
    }

    public String getShiftName() {
        return shiftName;
    }
}
