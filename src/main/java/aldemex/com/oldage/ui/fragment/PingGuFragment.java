/*
 * Holds two tabs of member assessment, one for admission evaluation and one for the evaluation
 * list, each a child fragment in the fl_container2 container. initFragment runs from
 * onActivityCreated and either creates both children, showing the first, or, when they already
 * exist after recreation, finds them again so no duplicates are added. Tapping a tab header moves
 * the underline and highlight colour to it and shows its child while hiding the other.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.oldage.R;
import aldemex.com.oldage.ui.fragment.pinggu.EvaluateListFragment;
import aldemex.com.oldage.ui.fragment.pinggu.RuZhuEvaluateFragment;
import aldemex.com.oldage.util.ResourceUtil;

/**
 *
 * 描述：会员评估
 */
public class PingGuFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Indexes into mFragments; FIRST is also the child shown when the pair is first loaded.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;

    private TextView tv_ruzhu_evaluate, tv_assessments;
    private View ruzhu_evaluate_underline, assessments_underline;

    /**
     * Filled only by initFragment, so tab clicks before onActivityCreated would find null entries.
     */
    private SupportFragment[] mFragments = new SupportFragment[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ping_gu, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tv_ruzhu_evaluate = (TextView) view.findViewById(R.id.tv_ruzhu_evaluate);
        tv_assessments = (TextView) view.findViewById(R.id.tv_assessments);
        ruzhu_evaluate_underline = view.findViewById(R.id.ruzhu_evaluate_underline);
        assessments_underline = view.findViewById(R.id.assessments_underline);

        tv_ruzhu_evaluate.setOnClickListener(this);
        tv_assessments.setOnClickListener(this);
    }

    private void initFragment() {
        // A found RuZhuEvaluateFragment means the child fragments survived recreation, so both are
        // looked up instead of made new.
        SupportFragment firstFragment = findChildFragment(RuZhuEvaluateFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = new RuZhuEvaluateFragment();
            mFragments[SECOND] = new EvaluateListFragment();
            // Adds both children at once and leaves only the one at index FIRST visible.
            loadMultipleRootFragment(R.id.fl_container2, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);
        } else {
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(EvaluateListFragment.class);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ruzhu_evaluate:
                ruzhu_evaluate_underline.setVisibility(View.VISIBLE);
                assessments_underline.setVisibility(View.GONE);
                tv_ruzhu_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                tv_assessments.setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));
                // Shows the chosen child and hides whichever one was shown before.
                showHideFragment(mFragments[FIRST]);
                break;
            case R.id.tv_assessments:
                assessments_underline.setVisibility(View.VISIBLE);
                ruzhu_evaluate_underline.setVisibility(View.GONE);
                tv_assessments.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
                tv_ruzhu_evaluate.setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));
                showHideFragment(mFragments[SECOND]);
                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initFragment();
    }
}
