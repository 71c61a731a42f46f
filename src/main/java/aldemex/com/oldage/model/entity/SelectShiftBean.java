/*
 * Describes a shift the current employee can take over, pairing the shift's id and name with the
 * id and name of the roster type it belongs to. All fields are read-only.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：当前员工可接班的班次
 */
public class SelectShiftBean {

    private int id;//班次 id
    private String shiftName;
    private int shiftType;//排班类型 id
    private String shiftTypeName;

    public int getId() {
        return id;
    }

    public String getShiftName() {
        return shiftName;
    }

    public int getShiftType() {
        return shiftType;
    }

    public String getShiftTypeName() {
        return shiftTypeName;
    }
}
