/*
 * Runs the fourth section (typeList index 3) of an ability assessment that is held by the parent
 * NewAbilityJudgeFragment. All data comes from the parent's mInfo, mId, mMemberId and mRecords
 * through getParentFragment casts, so this fragment works only inside that parent. onLazyInitView
 * appends a blank type-2 item to the shared item list, binds the adapter and expands every group.
 * A nonzero parent mId makes the tab read-only, with a button that opens PingGuLevelFragment.
 * Otherwise, child clicks record one score per item in mMap, write the section total and level
 * back into mInfo, and next() moves to the fifth tab once every real item is answered.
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

public class CommunicationFragment extends SupportFragment {
    private ExpandableListView mListView;
    /**
     * Keyed by group position, one chosen score per item, so its size is the number of items
     * answered.
     */
    private Map<Integer, NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> mMap = new ArrayMap<>();
    private TextView mTabResult, mCheckView;
    private View mSubmitContainer;
    /**
     * Stays -1 until calculateAbilityLevel sets a level from 1 to 4.
     */
    private int mJudgement = -1;
    private NewAbilityJudgeBean mInfo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_daily_activity, container, false);
        mListView = (ExpandableListView) view.findViewById(R.id.listView);
        mTabResult = (TextView) view.findViewById(R.id.tabResult);
        mSubmitContainer = view.findViewById(R.id.submitContainer);
        mCheckView = (TextView) view.findViewById(R.id.check);

        initListener(view);
        return view;
    }

    private void initListener(View view) {
        view.findViewById(R.id.showInstruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the level descriptions from instruction4 alongside the score4 array.
                new AbilityInstructionDialog(_mActivity,
                        ResourceUtil.getStringArray(R.array.instruction4),
                        ResourceUtil.getStringArray(R.array.score4)).show();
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
                // Started through the parent so the level screen is pushed on the parent's stack,
                // carrying the whole assessment and the parent's member id and service list.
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
        // The -1 discounts the blank item appended in onLazyInitView, which has no scores and
        // never enters mMap. With 4 real items plus the blank one, size 5 minus 1 requires 4
        // answers.
        if (mInfo.getTypeList().get(3).getItemList().size() - 1
                != mMap.size()) {
            ToastUtils.showShort("请完成全部选项！");
            return;
        }

        ((NewAbilityJudgeFragment) getParentFragment()).jumpToTargetTab(NewAbilityJudgeFragment.FIFTH);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        mInfo = ((NewAbilityJudgeFragment) getParentFragment()).mInfo;

        final NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(3);
        final List<NewAbilityJudgeBean.TypeListBean.ItemListBean> itemList = typeListBean.getItemList();
        // This type-2 item has an empty score list, so it has no child rows to pick. It is added
        // to mInfo's own list, so the parent sees it too.
        NewAbilityJudgeBean.TypeListBean.ItemListBean item = new NewAbilityJudgeBean.TypeListBean.ItemListBean();
        item.type = 2;
        item.setScoreList(new ArrayList<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean>());
        itemList.add(item);

        final NewAbilityJudgeAdapter adapter = new NewAbilityJudgeAdapter(_mActivity, itemList,
                typeListBean.getEvaluation(), ((NewAbilityJudgeFragment) getParentFragment()).mId);
        mListView.setAdapter(adapter);

        // Before anything is expanded, getCount equals the number of groups, so every group is
        // opened.
        int count = mListView.getCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }

        //不响应GroupOnclick事件
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so groups can't be collapsed.
                return true;
            }
        });

        // A nonzero mId means an existing record. The early return leaves child clicks and the
        // text watcher unset, which keeps the tab read-only.
        if (((NewAbilityJudgeFragment) getParentFragment()).mId != 0) {
            mCheckView.setVisibility(View.VISIBLE);
            return;
        } else {
            mSubmitContainer.setVisibility(View.VISIBLE);
        }

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> list = itemList.get(groupPosition).getScoreList();
                NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean bean = itemList.get(groupPosition).getScoreList().get(childPosition);
                // Replaces any earlier choice for the same group, so changing an answer doesn't
                // increase the answered count.
                mMap.put(groupPosition, bean);
                itemList.get(groupPosition).setItemScore(bean.getScore());
                itemList.get(groupPosition).setScoreId(bean.getId());

                // Ticks only the score whose id matches the chosen one, which clears the previous
                // tick in that item.
                for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean : list) {
                    scoreListBean.setChecked(bean.getId() == scoreListBean.getId());
                }

                int total = 0;

                // Sums every chosen score; choices of 0, 1, 1 and 0 give a total of 2.
                for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreListBean : mMap.values()) {
                    total += scoreListBean.getScore();
                }

                typeListBean.setTypeScore(total);
                // The level is shown only when every real item is answered; until then only the
                // points appear.
                if (mInfo.getTypeList().get(3).getItemList().size() - 1 == mMap.size()) {
                    mTabResult.setText(total + "分(" + calculateAbilityLevel() + ")");
                } else {
                    mTabResult.setText(total + "分");
                }

                // Shadows the outer variable but refers to the same index-3 entry.
                NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(3);
                typeListBean.setCompletionDegree(mMap.size());
                // Stores whatever calculateAbilityLevel last set, or -1 if this section has never
                // been complete.
                typeListBean.setJudgment(mJudgement);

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
                String str = s.toString().trim();
                // Trimmed text is stored, so whitespace-only input is saved as "".
                typeListBean.setEvaluation(str.length() > 0 ? str : "");
            }
        });
    }

    /**
     * Reads the scores of items 0 to 3, using -1 for a missing one, and tests the rules in order,
     * where the first match wins. It is only called once all items are answered, because
     * mMap.get(0) must exist. For example, 0,1,0,0 gives level 1, 0,2,0,0 fails rule one and gives
     * level 2, and 1,3,3,2 matches through s4==2 and gives level 3.
     */
    private String calculateAbilityLevel() {
        int s1 = mMap.get(0).getScore();
        int s2 = mMap.size() >= 2 ? mMap.get(1).getScore() : -1;
        int s3 = mMap.size() >= 3 ? mMap.get(2).getScore() : -1;
        int s4 = mMap.size() >= 4 ? mMap.get(3).getScore() : -1;

        if (s1 == 0 && (s2 == 0 || s2 == 1) && (s3 == 0 || s3 == 1) && s4 == 0) {
            mJudgement = 1;
            return ResourceUtil.getStringArray(R.array.instruction4)[0];
        }

        if ((s1 == 0 && (s2 == 2 || s3 == 2)) || s4 == 1) {
            mJudgement = 2;
            return ResourceUtil.getStringArray(R.array.instruction4)[1];
        }

        if ((s1 == 0 && (s2 == 3 || s3 == 3)) || s4 == 2 ||
                (s1 == 1 && (s2 <= 3 || s3 <= 3) && s4 <= 2)) {
            mJudgement = 3;
            return ResourceUtil.getStringArray(R.array.instruction4)[2];
        }

        // Reached when no earlier rule matches, for example when s1 is 2 and s4 is 3.
        mJudgement = 4;
        return ResourceUtil.getStringArray(R.array.instruction4)[3];
    }

}
