/*
 * Describes one shift on a day: its name, its start and end times kept as text, and the employees
 * on duty. Each employee has a name, a sex code and an optional replacement.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：某天的排班（班次及当班员工）
 */
public class PaiBanBean {

    private String shiftName;
    private String timeStart;
    private String timeEnd;
    private List<EmployeesBean> employees;

    public String getShiftName() {
        return shiftName;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeEnd() {
        return timeEnd;
    }

    public List<EmployeesBean> getEmployees() {
        return employees;
    }

    /**
     * 功能：当班员工
     */
    public static class EmployeesBean {

        private String name;
        private int sex;//1 男
        /**
         * The replacement name is kept apart from this id, and the class itself does not clear it
         * when the id is 0.
         */
        private int replaceEmployeeId;//替班员工 id，0 表示无
        private String replaceEmployeeName;

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public int getReplaceEmployeeId() {
            return replaceEmployeeId;
        }

        public String getReplaceEmployeeName() {
            return replaceEmployeeName;
        }
    }
}
