/*
 * Read-only summary of one member, filled by direct field writes because only getters exist.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：评估页顶部的老人信息
 */
public class MemberBean {

    private int memberId;
    private String name;
    private int sex;//1 男
    /**
     * age is stored as delivered, next to birthday; nothing here derives one from the other.
     */
    private int age;
    private String idCard;
    private String birthday;
    private String bedName;
    /**
     * A missing value stays 0, which is none of the listed codes.
     */
    private int memberStatus;//200 入住申请 201 已签合同 300 在住 301 请假中 302 提交退住申请 303 退住确认 304 已退住结算 900 已退住

    public int getMemberId() {
        return memberId;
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

    public String getIdCard() {
        return idCard;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBedName() {
        return bedName;
    }

    public int getMemberStatus() {
        return memberStatus;
    }
}
