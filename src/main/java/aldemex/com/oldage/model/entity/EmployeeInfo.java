/*
 * Read-only profile of one employee; only getters exist, so each field stays at its Java default
 * (0 or null) unless written directly. Several ints are codes rather than plain values: sex,
 * idCardType, nation, status and employmentForm, with their meanings noted beside the fields.
 * Display text such as nationalityName or departmentName arrives as separate strings, and nothing
 * here maps codes to names.
 */
package aldemex.com.oldage.model.entity;

/**
 * 功能：员工个人资料
 */
public class EmployeeInfo {

    private int id;
    private String name;
    private int sex;//1 男
    private String tel;
    private String idCard;
    private int idCardType;//1 身份证，其他 护照
    /**
     * Dates are kept as unparsed strings, so any formatting or comparison is left to the caller.
     */
    private String birthday;
    private int nation;//民族 id
    private String nationalityName;
    private String kosekiAreaName;//户籍
    private String areaName;
    private String address;
    private String departmentName;
    private String entryDate;
    private int status;//在职状态 1.. / 99
    private String tryEndTime;
    private int employmentForm;//1 试用期 2 已转正 其他 实习
    private String contractEndTime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getIdCard() {
        return idCard;
    }

    public int getIdCardType() {
        return idCardType;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getNation() {
        return nation;
    }

    public String getNationalityName() {
        return nationalityName;
    }

    public String getKosekiAreaName() {
        return kosekiAreaName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getAddress() {
        return address;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public int getStatus() {
        return status;
    }

    public String getTryEndTime() {
        return tryEndTime;
    }

    public int getEmploymentForm() {
        return employmentForm;
    }

    public String getContractEndTime() {
        return contractEndTime;
    }
}
