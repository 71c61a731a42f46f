/*
 * Shows the category at index 1 of the parent NewAbilityJudgeFragment's mInfo as a list whose
 * groups stay expanded, where the user picks one score per item. The running total, level and
 * completion count are written back into that shared bean. onLazyInitView takes mInfo from the
 * parent, appends an extra item of type 2 with no scores, and sets up the adapter. Editing
 * listeners are attached only when the parent's mId is 0; otherwise only the check button appears.
 * Each child click records the choice in mMap, recomputes the total and updates the tab label, and
 * next() moves to the third tab only once every scored item has a choice.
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

/**
 * 精神状态
 */
public class SpiritStatusFragment extends SupportFragment {
    private ExpandableListView mListView;
    private TextView mTabResult;
    private View mSubmitContainer;
    /**
     * Holds the selected score for each group position. put replaces an earlier choice in the same
     * group, so the size counts answered items, and nothing here ever removes an entry.
     */
    private Map<Integer, NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> mMap = new ArrayMap<>();
    /**
     * Shared with the parent and first set in onLazyInitView, so next() and the check button
     * depend on lazy init having run before they are used.
     */
    private NewAbilityJudgeBean mInfo;
    private TextView mCheckView;
    /**
     * Level code from 1 to 4, set only by calculateAbilityLevel. It stays -1 until every scored
     * item is answered, and that value is what gets written as the category's judgment.
     */
    private int mJudgement = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are only looked up here; filling them waits for onLazyInitView, where mInfo
        // becomes available.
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
                // instruction1 is the same array calculateAbilityLevel indexes, so the dialog and
                // the result label show matching level text.
                new AbilityInstructionDialog(_mActivity, ResourceUtil.getStringArray(R.array.instruction1), ResourceUtil.getStringArray(R.array.score2)).show();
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
                // Hands PingGuLevelFragment the loaded bean, a from value of 2, and the parent's
                // member id and records under these key names.
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", mInfo);
                bundle.putInt("from", 2);
                bundle.putInt("memberId", ((NewAbilityJudgeFragment) getParentFragment()).mMemberId);
                bundle.putParcelableArrayList("serviceList", ((NewAbilityJudgeFragment) getParentFragment()).mRecords);
                ((NewAbilityJudgeFragment) getParentFragment()).start(PingGuLevelFragment.getInstance(bundle));
            }
        });
    }

    private void next() {
        // Uses the item list size minus one because onLazyInitView appends one item with an empty
        // score list that can never be answered. For example, 4 scored items plus the extra give a
        // size of 5, so 4 map entries are needed.
        if (mInfo.getTypeList().get(1).getItemList().size() - 1 != mMap.size()) {
            ToastUtils.showShort("请完成全部选项！");
        } else {
            ((NewAbilityJudgeFragment) getParentFragment()).jumpToTargetTab(NewAbilityJudgeFragment.THIRD);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Holds the parent's object itself, so every change made below is visible to the parent
        // and to the screens it starts.
        mInfo = ((NewAbilityJudgeFragment) getParentFragment()).mInfo;
        final NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(1);
        final List<NewAbilityJudgeBean.TypeListBean.ItemListBean> itemList = typeListBean.getItemList();
        // Appends an item of type 2 with an empty score list to the shared list. It shows as a
        // group with no children, and the size-minus-one checks rely on it being the only extra
        // item.
        NewAbilityJudgeBean.TypeListBean.ItemListBean itemListBean = new NewAbilityJudgeBean.TypeListBean.ItemListBean();
        itemListBean.type = 2;
        itemListBean.setScoreList(new ArrayList<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean>());
        itemList.add(itemListBean);
        final NewAbilityJudgeAdapter adapter = new NewAbilityJudgeAdapter(_mActivity, itemList, typeListBean.getEvaluation(), ((NewAbilityJudgeFragment) getParentFragment()).mId);
        mListView.setAdapter(adapter);
        // The count is read before any group is expanded, so it equals the number of groups and
        // every group, the extra one included, opens.
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Consuming group clicks keeps the groups expanded above from being collapsed.
                return true;
            }
        });
        // A non-zero parent mId ends setup here. Only the check button shows, and neither the
        // child click listener nor the text watcher is attached, so choices and evaluation text
        // can't be changed from this fragment.
        if (((NewAbilityJudgeFragment) getParentFragment()).mId != 0) {
            mCheckView.setVisibility(View.VISIBLE);
            return;
        }
        mSubmitContainer.setVisibility(View.VISIBLE);
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                final List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> scoreList = itemList.get(groupPosition).getScoreList();
                NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean = itemList.get(groupPosition).getScoreList().get(childPosition);
                // Stores the clicked score for its group and copies its score and id onto the
                // item. The loop below then checks only the option with the same id, so one option
                // per item appears selected.
                mMap.put(groupPosition, scoreListBean);
                itemList.get(groupPosition).setItemScore(scoreListBean.getScore());
                itemList.get(groupPosition).setScoreId(scoreListBean.getId());
                for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean listBean : scoreList) {
                    listBean.setChecked(scoreListBean.getId() == listBean.getId());
                }
                // The total is rebuilt from all stored choices rather than adjusted, so changing
                // an item's answer drops its old score. For example, choices of 1 and 2 give 3.
                int typeScore = 0;
                for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean value : mMap.values()) {
                    typeScore += value.getScore();
                }
                typeListBean.setTypeScore(typeScore);
                // The level text is shown only when all scored items are answered.
                // calculateAbilityLevel also sets mJudgement, which is why it must run before
                // setJudgment below.
                if (mInfo.getTypeList().get(1).getItemList().size() - 1 == mMap.size()) {
                    mTabResult.setText(typeScore + "分(" + calculateAbilityLevel(typeScore) + ")");
                } else {
                    mTabResult.setText(typeScore + "分");
                }
                // This is the same category object as typeListBean. The completion degree is the
                // number of items answered.
                NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(1);
                typeListBean.setCompletionDegree(mMap.size());
                typeListBean.setJudgment(mJudgement);
                // Redraws the list so the new checked flags appear.
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        adapter.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String trim = s.toString().trim();
                // Input made only of whitespace is stored as an empty string.
                typeListBean.setEvaluation(trim.length() > 0 ? trim : "");
            }
        });

    }

    /**
     * Maps a total to a level code and a label from instruction1. 0 gives code 1 and index 0, 1
     * gives code 2 and index 1, 2 or 3 give code 3 and index 2, and anything else gives code 4 and
     * index 3. A total of 3 therefore yields code 3 and the third label, and the array needs at
     * least four entries.
     */
    private String calculateAbilityLevel(int typeScore) {
        if (typeScore == 0) {
            mJudgement = 1;
            return ResourceUtil.getStringArray(R.array.instruction1)[0];
        } else if (typeScore == 1) {
            mJudgement = 2;
            return ResourceUtil.getStringArray(R.array.instruction1)[1];
        } else if (typeScore == 2 || typeScore == 3) {
            mJudgement = 3;
            return ResourceUtil.getStringArray(R.array.instruction1)[2];
        } else {
            mJudgement = 4;
            return ResourceUtil.getStringArray(R.array.instruction1)[3];
        }
    }
}
