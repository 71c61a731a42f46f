/*
 * Binds each capability-assessment record to one list row. For every row it turns three
 * string-array resources into maps keyed from 1, then uses those maps to turn numeric rating and
 * score codes into display text. Header fields are copied straight from the record. The evaluation
 * type code picks one of three fixed labels.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.util.ArrayMap;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.CapabilityAssessmentBean;
import aldemex.com.oldage.util.ResourceUtil;

public class CapabilityAssessmentAdapter extends BaseQuickAdapter<CapabilityAssessmentBean.EvaluationBean, BaseViewHolder> {

    public CapabilityAssessmentAdapter(int layoutResId, @Nullable List<CapabilityAssessmentBean.EvaluationBean> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, CapabilityAssessmentBean.EvaluationBean item) {
        // The three maps are rebuilt on every bind. Array index i is stored under key i+1, so a
        // code of 1 reads result[0]. A code of 0, or one above the array length, gets null from
        // the map.
        String[] result = ResourceUtil.getStringArray(R.array.ratingResult);
        Map<Integer, String> ratingResultMap = new ArrayMap<>();
        for (int i = 0; i < result.length; i++) {
            ratingResultMap.put(i + 1, result[i]);
        }
        String[] instruction2 = ResourceUtil.getStringArray(R.array.instruction2);
        Map<Integer, String> instruction2Map = new ArrayMap<>();
        for (int i = 0; i < instruction2.length; i++) {
            instruction2Map.put(i + 1, instruction2[i]);
        }
        String[] instruction4 = ResourceUtil.getStringArray(R.array.instruction4);
        Map<Integer, String> instruction4Map = new ArrayMap<>();
        for (int i = 0; i < instruction4.length; i++) {
            instruction4Map.put(i + 1, instruction4[i]);
        }
        helper.setText(R.id.number, item.getEvaluationNumber())
                .setText(R.id.assessmentTime, item.getEvaluationDate());
        // Type 1 shows the first-time label and 2 the periodic label. Any other value, including
        // 0, falls to the immediate label.
        switch (item.getEvaluationType()) {
            case 1:
                helper.setText(R.id.assessmentType, "首次");
                break;
            case 2:
                helper.setText(R.id.assessmentType, "定期");
                break;
            default:
                helper.setText(R.id.assessmentType, "即时");
                break;
        }
        // Which table decodes which code: the overall rating and score4 use the instruction4
        // table, and score3 uses instruction2. Scores 1, 2 and 5 use the ratingResult table.
        helper.setText(R.id.assessor, item.getEvaluationName())
                .setText(R.id.ratingResult, instruction4Map.get(item.getRating()))
                .setText(R.id.serviceResult, item.getServiceName())
                .setText(R.id.dailyActivityResult, ratingResultMap.get(item.getScore1()))
                .setText(R.id.spiritResult, ratingResultMap.get(item.getScore2()))
                .setText(R.id.nutritionResult, instruction2Map.get(item.getScore3()))
                .setText(R.id.communicationResult, instruction4Map.get(item.getScore4()))
                .setText(R.id.socialResult, ratingResultMap.get(item.getScore5()));
    }
}
