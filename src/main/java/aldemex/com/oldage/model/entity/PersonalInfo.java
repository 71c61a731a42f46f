/*
 * Read-only profile of the signed-in employee: account, two name fields (realname and
 * employeeName), sex code, employee id, job code and department name. There are no setters, so
 * values only come from whatever builds it.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：当前登录员工的个人信息
 */
public class PersonalInfo {

    private String account;
    private String realname;
    private String employeeName;
    private int sex;//1 男
    private int employeeId;
    private int job;//岗位
    private String departmentName;

    public String getAccount() {
        return account;
    }

    public String getRealname() {
        return realname;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public int getSex() {
        return sex;
    }

    public int getEmployeeId() {
        return employeeId;
    }

    public int getJob() {
        return job;
    }

    public String getDepartmentName() {
        return departmentName;
    }
}
