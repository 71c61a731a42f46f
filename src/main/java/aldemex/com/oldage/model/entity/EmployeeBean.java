/*
 * Parsed holder for a list of employee records. There are only getters, so fields are filled
 * without calling this class's methods, and getRecords returns null until they are.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：员工列表（通讯录数据来源）
 */
public class EmployeeBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * Carries the name, sex, department, job code and phone that ContactBean also stores. It has
     * no jobName or letters, so those must come from elsewhere when a contact is built.
     */
    public static class RecordsBean {
        private String name;
        private int sex;
        private String departmentName;
        private int job;
        private String tel;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public int getJob() {
            return job;
        }

        public String getTel() {
            return tel;
        }
    }
}
