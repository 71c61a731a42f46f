/*
 * Lists value-added service categories as id and name pairs. Unlike the read-only records around
 * it, each category has setters, so a caller can build or change one in code.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：增值服务分类
 */
public class ProjectNameBean {

    private List<RecordsBean> records;

    public List<RecordsBean> getRecords() {
        return records;
    }

    /**
     * 功能：服务分类
     */
    public static class RecordsBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
