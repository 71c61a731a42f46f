/*
 * Holds one address-book entry as plain mutable state. Each field has a matching getter and setter
 * with no checks, so any value, null strings included, is stored as given. Because the class
 * implements Serializable, it can be written with Java serialization, which requires every field
 * type to stay serializable; the current String and int fields already are.
 */
package aldemex.com.oldage.model.entity;

import java.io.Serializable;

/**
 * 功能：通讯录联系人
 * 由员工记录转换而来；letters 是姓名拼音首字母（A-Z 或 "#"），用于排序和侧边索引。
 */
public class ContactBean implements Serializable {

    private String name;
    private int sex;//1 男
    private String departmentName;
    /**
     * Stored next to jobName. Nothing in this class keeps the two consistent, so setting one does
     * not update the other.
     */
    private int job;//职务代码，对应 JobBean.val
    private String jobName;
    private String tel;
    private String letters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public int getJob() {
        return job;
    }

    public void setJob(int job) {
        this.job = job;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
