/*
 * Lets the user score the social-role section, the entry at index 4 of the assessment bean held by
 * the parent NewAbilityJudgeFragment, and passes the result on to PingGuLevelFragment.
 * onLazyInitView appends an extra row of type 2 with no options to that section's item list and
 * shows every group expanded. When the parent's mId is non-zero, it only offers a button to view
 * the existing result. Otherwise each option tap records one choice per group in mMap and sums the
 * chosen scores into the section total. Once every real item is answered, the total is turned into
 * a level through calculateAbilityLevel, and next refuses to continue until that same count is
 * reached.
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
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.NewAbilityJudgeAdapter;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.AbilityInstructionDialog;

/**
 * @class describe 社会角色
 */
public class SocialFragment extends SupportFragment {

    private ExpandableListView mListView;
    private TextView mTabResult;
    private View mSubmitContainer;
    private TextView mCheckView;
    private NewAbilityJudgeBean mInfo;

    /**
     * Holds one chosen option per group position; choosing again in a group replaces its entry, so
     * the size counts answered items.
     */
    private Map<Integer, NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> mMap = new ArrayMap<>();

    /*
     * 判定等级，由 calculateAbilityLevel 设置（1~4），未完成时为 -1
     */
    private int mJudgement = -1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
                AbilityInstructionDialog dialog = new AbilityInstructionDialog(_mActivity,
                        ResourceUtil.getStringArray(R.array.instruction1), ResourceUtil.getStringArray(R.array.score5));
                dialog.show();
            }
        });

        TextView next = view.findViewById(R.id.next);
        next.setText("提交");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });

        mCheckView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putParcelable("data", mInfo);
                // View mode reads origin, member id and service list straight from the parent's
                // fields and opens the level screen with the already-scored bean.
                args.putInt("from", ((NewAbilityJudgeFragment) getParentFragment()).mFrom);
                args.putInt("memberId", ((NewAbilityJudgeFragment) getParentFragment()).mMemberId);
                args.putParcelableArrayList("serviceList", ((NewAbilityJudgeFragment) getParentFragment()).mRecords);
                ((NewAbilityJudgeFragment) getParentFragment()).start(PingGuLevelFragment.getInstance(args));
            }
        });
    }

    /**
     * 下一步
     */
    private void next() {
        // The item list includes the appended type-2 row, which has no options, so one less than
        // its size is the number of items to answer; with 5 real items the list holds 6 and all 5
        // groups must be in mMap.
        if (mInfo.getTypeList().get(4).getItemList().size() - 1 != mMap.size()) {
            ToastUtils.showShort("请完成全部选项！");
            return;
        }

        // Unlike the view-mode bundle, this one also carries the parent's check-in id.
        Bundle args = new Bundle();
        args.putParcelable("data", mInfo);
        args.putInt("from", ((NewAbilityJudgeFragment) getParentFragment()).mFrom);
        args.putInt("memberId", ((NewAbilityJudgeFragment) getParentFragment()).mMemberId);
        args.putInt("checkInId", ((NewAbilityJudgeFragment) getParentFragment()).mCheckInId);
        args.putParcelableArrayList("serviceList", ((NewAbilityJudgeFragment) getParentFragment()).mRecords);
        ((NewAbilityJudgeFragment) getParentFragment()).start(PingGuLevelFragment.getInstance(args));
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // mInfo refers to the parent's bean object, so the scores, completion and judgment set
        // below travel in the bundles built from it.
        mInfo = ((NewAbilityJudgeFragment) getParentFragment()).mInfo;
        NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(4);
        List<NewAbilityJudgeBean.TypeListBean.ItemListBean> itemList = typeListBean.getItemList();
        NewAbilityJudgeBean.TypeListBean.ItemListBean itemListBean = new NewAbilityJudgeBean.TypeListBean.ItemListBean();
        // The appended row has type 2 and an empty score list, so it offers nothing to choose; it
        // is the reason both completion checks subtract one.
        itemListBean.type = 2;
        itemListBean.setScoreList(new ArrayList<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean>());
        itemList.add(itemListBean);

        final NewAbilityJudgeAdapter adapter = new NewAbilityJudgeAdapter(_mActivity, itemList,
                typeListBean.getEvaluation(), ((NewAbilityJudgeFragment) getParentFragment()).mId);
        mListView.setAdapter(adapter);
        // The length is read once, before any group is expanded, when the list shows only group
        // rows.
        for (int i = 0, length = mListView.getCount(); i < length; i++) {
            mListView.expandGroup(i);
        }

        // Consuming group clicks keeps every group expanded.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // A non-zero parent mId means an assessment already exists: only the result button is
        // shown and no selection or text listeners are attached, so answers cannot be edited.
        if (((NewAbilityJudgeFragment) getParentFragment()).mId != 0) {
            // 查看评估结果
            mCheckView.setVisibility(View.VISIBLE);
        } else {
            mSubmitContainer.setVisibility(View.VISIBLE);
            mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> scoreList = itemList.get(groupPosition).getScoreList();
                    NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean = itemList.get(groupPosition).getScoreList().get(childPosition);

                    mMap.put(groupPosition, scoreListBean);
                    itemList.get(groupPosition).setItemScore(scoreListBean.getScore());
                    itemList.get(groupPosition).setScoreId(scoreListBean.getId());

                    // Only the option whose id matches the tapped one stays checked within this
                    // group.
                    for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean bean : scoreList) {
                        bean.setChecked(scoreListBean.getId() == bean.getId());
                    }

                    // The total is recomputed from all chosen options each time; for example,
                    // choices scoring 1, 2 and 0 give 3.
                    int value = 0;
                    for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreBean : mMap.values()) {
                        value += scoreBean.getScore();
                    }
                    typeListBean.setTypeScore(value);

                    // The level is shown, and mJudgement updated, only once every item is
                    // answered; before that only the running total appears.
                    if (mInfo.getTypeList().get(4).getItemList().size() - 1 == mMap.size()) {
                        mTabResult.setText(value + "分(" + calculateAbilityLevel(value) + ")");
                    } else {
                        mTabResult.setText(value + "分");
                    }

                    NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(4);
                    // Completion degree is the number of answered items; the judgment stored here
                    // is whatever calculateAbilityLevel last set.
                    typeListBean.setCompletionDegree(mMap.size());
                    typeListBean.setJudgment(mJudgement);
                    adapter.notifyDataSetChanged();
                    return true;
                }
            });

            // Edits to the free-text evaluation are stored trimmed on the section bean.
            adapter.setTextWatcher(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString().trim();
                    if (value.length() <= 0) {
                        value = "";
                    }
                    typeListBean.setEvaluation(value);
                }
            });
        }
    }

    /**
     * Maps the total to levels 1 to 4, stores it in mJudgement and returns the matching label from
     * instruction1: up to 2 gives 1, 3 to 7 gives 2, 8 to 13 gives 3, anything higher gives 4. For
     * example, a total of 8 gives level 3 and the label at index 2.
     */
    private String calculateAbilityLevel(int value) {
        if (value <= 2) {
            mJudgement = 1;
            return ResourceUtil.getStringArray(R.array.instruction1)[0];
        } else if (value <= 7) {
            mJudgement = 2;
            return ResourceUtil.getStringArray(R.array.instruction1)[1];
        } else if (value <= 13) {
            mJudgement = 3;
            return ResourceUtil.getStringArray(R.array.instruction1)[2];
        } else {
            mJudgement = 4;
            return ResourceUtil.getStringArray(R.array.instruction1)[3];
        }
    }
}
