/*
 * Shows and scores the third section of the assessment (index 2 of its type list) as an expandable
 * list of questions with their options. On lazy init it takes the assessment from its parent
 * NewAbilityJudgeFragment, appends one trailing item with no options, and keeps every group open.
 * For a new assessment, each option tap records that question's choice in mMap and recomputes the
 * section total, completion count and grade, writing them back into the shared section bean; a
 * text watcher copies the evaluation text there as well. "Next" moves to the fourth tab once at
 * most one question is unanswered. For a stored record it instead offers a button that opens
 * PingGuLevelFragment with the assessment and the parent's service grades.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.NewAbilityJudgeAdapter;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.AbilityInstructionDialog;

public class NutritionStatusFragment extends SupportFragment {
    private ExpandableListView mListView;
    private TextView mTabResult;
    /**
     * Score of the last real question, kept so it can be taken off the total once every question
     * is answered.
     */
    private int mSeventhScore;
    private NewAbilityJudgeBean mInfo;
    private View mSubmitContainer;
    /**
     * Chosen option per question, keyed by group position; answering the same question again
     * replaces its entry, so size() counts distinct answered questions.
     */
    private Map<Integer, NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> mMap = new ArrayMap<>();
    /**
     * Grade set by calculateAbilityLevel; it stays -1 until that method has run.
     */
    private int mJudgement = -1;
    private TextView mCheckView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the daily-activity layout; onLazyInitView makes either the check button or the
        // submit area visible, depending on the mode.
        View view = inflater.inflate(R.layout.fragment_daily_activity, container, false);
        mListView = view.findViewById(R.id.listView);
        mTabResult = view.findViewById(R.id.tabResult);
        mSubmitContainer = view.findViewById(R.id.submitContainer);
        mCheckView = view.findViewById(R.id.check);
        initListener(view);
        return view;
    }

    private void initListener(View view) {
        view.findViewById(R.id.showInstruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs the level descriptions in instruction2, the same array that
                // calculateAbilityLevel takes its labels from, with score3.
                new AbilityInstructionDialog(_mActivity, ResourceUtil.getStringArray(R.array.instruction2), ResourceUtil.getStringArray(R.array.score3)).show();
            }
        });
        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parent must be a NewAbilityJudgeFragment; starting from the parent pushes
                // the level page onto its stack, with from=2 and the parent's member id and
                // service grades.
                Bundle b = new Bundle();
                b.putParcelable("data", mInfo);
                b.putInt("from", 2);
                b.putInt("memberId", ((NewAbilityJudgeFragment) getParentFragment()).mMemberId);
                b.putParcelableArrayList("serviceList", ((NewAbilityJudgeFragment) getParentFragment()).mRecords);
                ((NewAbilityJudgeFragment) getParentFragment()).start(PingGuLevelFragment.getInstance(b));
            }
        });
    }

    /**
     * Counting the appended item, getItemList().size() - 1 is the number of questions N, so the
     * check passes with at least N - 1 answers; for example, N = 7 needs 6 answers, while 5
     * answers give 5 - 7 = -2 and show the toast.
     */
    private void next() {
        if (mMap.size() - (mInfo.getTypeList().get(2).getItemList().size() - 1) >= -1) {//只要不少于只差一个，就可以进行下一步了
            ((NewAbilityJudgeFragment)getParentFragment()).jumpToTargetTab(NewAbilityJudgeFragment.FOURTH);
        } else {
            ToastUtils.showShort("请完成全部选项！");
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Runs on first display, after the parent has set mInfo; the size arithmetic below assumes
        // the item appended here is counted in getItemList().
        mInfo = ((NewAbilityJudgeFragment) getParentFragment()).mInfo;
        NewAbilityJudgeBean.TypeListBean bean = mInfo.getTypeList().get(2);
        List<NewAbilityJudgeBean.TypeListBean.ItemListBean> itemList = bean.getItemList();
        //在末尾追加一条type为2、没有选项的item
        NewAbilityJudgeBean.TypeListBean.ItemListBean itemListBean = new NewAbilityJudgeBean.TypeListBean.ItemListBean();
        itemListBean.type = 2;
        itemListBean.setScoreList(new ArrayList<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean>());
        itemList.add(itemListBean);
        final NewAbilityJudgeAdapter adapter = new NewAbilityJudgeAdapter(_mActivity, itemList, bean.getEvaluation(), ((NewAbilityJudgeFragment) getParentFragment()).mId);
        mListView.setAdapter(adapter);
        //展开所有组
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
        // Consuming group clicks keeps every group expanded.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // A non-zero parent mId means a stored record: only the check button is shown and no
        // option listener is set; otherwise this is a new assessment and takes input.
        if (((NewAbilityJudgeFragment) getParentFragment()).mId != 0) {
            mCheckView.setVisibility(View.VISIBLE);
        } else {
            //新建页
            mSubmitContainer.setVisibility(View.VISIBLE);
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> scoreList = itemList.get(groupPosition).getScoreList();
                    NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreBean = itemList.get(groupPosition).getScoreList().get(childPosition);
                    // Keying by group means a new choice for the same question replaces the old
                    // one.
                    mMap.put(groupPosition, scoreBean);
                    itemList.get(groupPosition).setItemScore(scoreBean.getScore());
                    itemList.get(groupPosition).setScoreId(scoreBean.getId());
                    // Leaves only the tapped option checked within this question.
                    for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean : scoreList) {
                        scoreListBean.setChecked(scoreBean.getId() == (scoreListBean.getId()));
                    }
                    // Sums the scores of every recorded choice, one per answered question.
                    int total = 0;
                    for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean b : mMap.values()) {
                        total += b.getScore();
                    }
                    // size() - 2 is the last real question, just before the appended item; for
                    // example, 7 questions plus the extra item give size 8 and index 6.
                    if (mInfo.getTypeList().get(2).getItemList().size() - 2 == groupPosition) {
                        mSeventhScore = scoreBean.getScore();
                    }
                    // Once all N questions are answered, the last question's score is subtracted;
                    // for example, scores 2,2,2,2,2,2,1 give 13 - 1 = 12, which grades as 1. With
                    // fewer answers that score stays in the total.
                    if (mMap.size() == mInfo.getTypeList().get(2).getItemList().size() - 1) {
                        total = total - mSeventhScore;
                    }
                    bean.setTypeScore(total);
                    //允许有一个问题没做
                    if (mMap.size() - (mInfo.getTypeList().get(2).getItemList().size() - 1) >= -1) {
                        // The grade label appears only when at most one question is open, and
                        // calculateAbilityLevel also updates mJudgement at this point.
                        mTabResult.setText(total + "分(" + calculateAbilityLevel(total) + ")");
                    } else {
                        mTabResult.setText(total + "分");
                    }
                    // Completion is the number of answered questions; the judgement keeps its last
                    // value, or -1, when this tap produced no grade.
                    NewAbilityJudgeBean.TypeListBean twoBean = mInfo.getTypeList().get(2);
                    twoBean.setCompletionDegree(mMap.size());
                    twoBean.setJudgment(mJudgement);
                    // Redraws the options so the new checked states become visible.
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });
            adapter.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Input made only of whitespace is stored as an empty string.
                    String trim = editable.toString().trim();
                    if (trim.length() <= 0) {
                        bean.setEvaluation("");
                    } else
                        bean.setEvaluation(trim);
                }
            });
        }
    }

    /**
     * Maps a total to a grade from 1 to 4 and returns the label at instruction2[grade - 1]: 12–14
     * gives 1, 8–11 gives 2, 5–7 gives 3, and anything else, including totals below 5 or above 14,
     * gives 4. For example, 9 sets mJudgement to 2 and returns instruction2[1]; the click handler
     * then reads mJudgement.
     */
    private String calculateAbilityLevel(int total) {
        String src;
        if (total >= 12 && total <= 14) {
            mJudgement = 1;
            src = ResourceUtil.getStringArray(R.array.instruction2)[0];
        } else if (total >= 8 && total <= 11) {
            mJudgement = 2;
            src = ResourceUtil.getStringArray(R.array.instruction2)[1];
        } else if (total >= 5 && total <= 7) {
            mJudgement = 3;
            src = ResourceUtil.getStringArray(R.array.instruction2)[2];
        } else {
            mJudgement = 4;
            src = ResourceUtil.getStringArray(R.array.instruction2)[3];
        }
        return src;
    }
}
