/*
 * A person who can take over a shift, exposed through getters only. The int id and sex stay 0 when
 * absent.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：可选的接班人
 */
public class JieBanPeopleBean {

    private int id;//员工 id
    private String name;
    private int sex;//1 男
    private String typeName;//班次类型名称

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getTypeName() {
        return typeName;
    }
}
