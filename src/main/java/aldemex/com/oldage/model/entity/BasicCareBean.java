/*
 * Parsed reply listing a member's care items for one day, each with how it is recorded and what
 * was recorded last time.
 */
package aldemex.com.oldage.model.entity;

import java.util.List;

/**
 * 功能：基础照护项目（某老人某日的照护项目及上次结果）
 */
public class BasicCareBean {

    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Has the same careId, result, careFrequency, careFrequencyType and numberof fields as
     * CommitCareBean.ItemsBean, so an item can be copied across field by field when it is
     * submitted.
     */
    public static class ItemsBean {
        private int careId;
        private String careName;
        /**
         * 记录方式：1 打勾 2 次数 3 选择 4 选择时间 5 数值输入 6 文字 7 "最小/最大"
         */
        private int recordManner;
        private String result;//上次结果
        private int numberof;//已执行次数
        private int careFrequency;//每日次数
        private int careFrequencyType;
        private String optionRecord;//选项，用"、"分隔

        public int getCareId() {
            return careId;
        }

        public String getCareName() {
            return careName;
        }

        public int getRecordManner() {
            return recordManner;
        }

        public String getResult() {
            return result;
        }

        public int getNumberof() {
            return numberof;
        }

        public int getCareFrequency() {
            return careFrequency;
        }

        public int getCareFrequencyType() {
            return careFrequencyType;
        }

        /**
         * Splitting on 、 gives the choices, so "A、B" yields A and B; the value is null when the
         * JSON has no options.
         */
        public String getOptionRecord() {
            return optionRecord;
        }
    }
}
