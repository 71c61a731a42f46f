/*
 * Read-only consultation record parsed from JSON and exposed only through getters; codes stay
 * ints, and names and dates stay strings as sent.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：咨询记录（编辑咨询时由 H5 页传来的 JSON）
 * 各 int 代码按 ResourceUtil 中对应的表转成文字。
 */
public class ConsBean {

    private int id;
    private String advisoryName;//咨询人
    private int advisorySex;
    private String advisoryPhone;
    private int advisoryRelation;//与老人关系
    private int advisory;//咨询方式
    private String advisoryDate;
    private String name;//老人姓名
    private int sex;
    private int age;
    private String phone;
    private String remark;
    private int sources;//信息来源
    private int situation;//身体状况
    /**
     * Missing int fields read as 0 and missing strings as null, so a code-to-text lookup receives
     * 0 for any field the JSON omits.
     */
    private int advisoryStatus;

    public int getId() {
        return id;
    }

    public String getAdvisoryName() {
        return advisoryName;
    }

    public int getAdvisorySex() {
        return advisorySex;
    }

    public String getAdvisoryPhone() {
        return advisoryPhone;
    }

    public int getAdvisoryRelation() {
        return advisoryRelation;
    }

    public int getAdvisory() {
        return advisory;
    }

    public String getAdvisoryDate() {
        return advisoryDate;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    public int getSources() {
        return sources;
    }

    public int getSituation() {
        return situation;
    }

    public int getAdvisoryStatus() {
        return advisoryStatus;
    }
}
