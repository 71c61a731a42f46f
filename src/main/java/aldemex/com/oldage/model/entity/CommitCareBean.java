/*
 * Write-only request body: callers set fields through setters before it is serialized, and there
 * are no getters.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：提交照护记录（请求体，careHealth/saveOrUpdate）
 * id 只在核对特殊照护记录时设置；未设置时为 null，Gson 不输出该字段。
 */
public class CommitCareBean {

    /**
     * The boxed Integer lets an unset id be left out, while setId(0) still sends 0.
     */
    private Integer id;
    private int careType;//1 基础照护 3 特殊照护
    private int memberId;
    private String careDate;
    private List<ItemsBean> items;

    public void setId(int id) {
        this.id = id;
    }

    public void setCareType(int careType) {
        this.careType = careType;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public void setCareDate(String careDate) {
        this.careDate = careDate;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Holds the per-item values sent back; numberof, careFrequency and careFrequencyType are
     * primitive ints, so an unset value is sent as 0 rather than left out.
     */
    public static class ItemsBean {
        private int careId;
        private String result;
        private int careFrequency;
        private int careFrequencyType;
        private int numberof;

        public void setCareId(int careId) {
            this.careId = careId;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setCareFrequency(int careFrequency) {
            this.careFrequency = careFrequency;
        }

        public void setCareFrequencyType(int careFrequencyType) {
            this.careFrequencyType = careFrequencyType;
        }

        public void setNumberof(int numberof) {
            this.numberof = numberof;
        }
    }
}
