/*
 * Shows the first assessment type of the parent NewAbilityJudgeFragment's bean as a list whose
 * groups are always expanded, with one extra trailing item appended. When the parent's mId is 0,
 * tapping a score row records one answer per group in mMap, recomputes the total and writes score,
 * completion and judgment back into the shared bean. Once every item is answered, the result also
 * shows a level name. When mId is not 0, the answers are read-only and the check button opens
 * PingGuLevelFragment instead. Next moves the parent to its SECOND tab only after every item has
 * an answer.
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
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.AbilityInstructionDialog;

/**
 * 日常生活活动能力评估 fragment
 */
public class DailyActivityFragment extends SupportFragment {

  private ExpandableListView mListView;
  private TextView mTabResult;
  private View mSubmitContainer;

  private NewAbilityJudgeBean mInfo;
  private TextView mCheckView;
  /**
   * Maps group position to the chosen score bean; tapping again in the same group replaces that
   * entry, so its size counts answered items, not taps.
   */
  private Map<Integer, ScoreListBean> mMap = new ArrayMap<>();
  /**
   * Level code from 1 to 4, set only by calculateAbilityLevel, so it stays -1 until every item has
   * been answered.
   */
  private int mJudgement = -1;


  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_daily_activity, container, false);
    mListView = (ExpandableListView) view.findViewById(R.id.listView);
    mTabResult = (TextView) view.findViewById(R.id.tabResult);
    mSubmitContainer = view.findViewById(R.id.submitContainer);
    mCheckView = (TextView) view.findViewById(R.id.check);
    initListener(view);
    return view;
  }

  private void initListener(View view) {
    // 显示评估说明
    view.findViewById(R.id.showInstruction).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        new AbilityInstructionDialog(_mActivity, ResourceUtil.getStringArray(R.array.instruction1),
            ResourceUtil.getStringArray(R.array.score1)).show();
      }
    });

    // 下一按钮
    view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        next();
      }
    });

    // 去查看
    mCheckView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Passes the parent's whole bean, member id and records, and opens the level page through
        // the parent's own start so it lands on the parent's stack.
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
    // 已选项数应等于评估项数(不含末尾追加的一项)
    if (mInfo.getTypeList().get(0).getItemList().size() - 1 != mMap.size()) {
      ToastUtils.showShort("请完成全部选项！");
      return;
    }
    ((NewAbilityJudgeFragment) getParentFragment()).jumpToTargetTab(NewAbilityJudgeFragment.SECOND);
  }


  @Override public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // The bean is shared with the parent by reference, so the appended item and every score edit
    // below change the parent's data as well.
    mInfo = ((NewAbilityJudgeFragment) getParentFragment()).mInfo;
    final NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(0);
    final List<NewAbilityJudgeBean.TypeListBean.ItemListBean> itemList = typeListBean.getItemList();
    // The trailing type-2 item has an empty score list, so it has no child rows to tap or answer;
    // this is why the counts subtract one.
    NewAbilityJudgeBean.TypeListBean.ItemListBean itemListBean = new NewAbilityJudgeBean.TypeListBean.ItemListBean();
    itemListBean.type = 2;
    itemListBean.setScoreList(new ArrayList<ScoreListBean>());
    itemList.add(itemListBean);
    final NewAbilityJudgeAdapter adapter =
        new NewAbilityJudgeAdapter(_mActivity, itemList, typeListBean.getEvaluation(),
            ((NewAbilityJudgeFragment) getParentFragment()).mId);
    mListView.setAdapter(adapter);

    // Before any group is expanded, the flattened count equals the group count, so this loop
    // expands every group.
    int count = mListView.getCount();
    for (int i = 0; i < count; i++) {
      mListView.expandGroup(i);
    }

    // Returning true consumes group taps, which keeps the groups from collapsing.
    mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
      }
    });

    // 判断是否是查看
    if (((NewAbilityJudgeFragment) getParentFragment()).mId != 0) {
      mCheckView.setVisibility(View.VISIBLE);
    } else {
      mSubmitContainer.setVisibility(View.VISIBLE);
      // Only this branch installs the child listener, so in view mode the answers cannot be
      // changed.
      mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
        @Override
        @SuppressLint("SetTextI18n")
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
          // 所有子列表项
          List<NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean> scoreList =
              itemList.get(groupPosition).getScoreList();
          NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean bean =
              itemList.get(groupPosition).getScoreList().get(childPosition);
          mMap.put(groupPosition, bean);
          itemList.get(groupPosition).setItemScore(bean.getScore()); // child click 修改分值
          itemList.get(groupPosition).setScoreId(bean.getId()); // child click 修改单选识别符
          // Gives radio behaviour within a group: only the row whose id matches the tapped bean
          // stays checked.
          for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean scoreBean : scoreList) {
            scoreBean.setChecked(bean.getId() == scoreBean.getId());
          }

          // 判断完成度 如果等于期望完成度则显示结果
          int total = 0;
          // Example: answers of 10, 10 and 5 in three groups give a total of 25; a re-tapped group
          // counts only its latest choice.
          for (NewAbilityJudgeBean.TypeListBean.ItemListBean.ScoreListBean bean1 : mMap.values()) {
            total += bean1.getScore();
          }
          typeListBean.setTypeScore(total);

          // Example: all 10 items answered with a total of 70 shows "70分(" plus the second
          // instruction1 entry and sets mJudgement to 2; while incomplete, only the score is
          // shown.
          if (mInfo.getTypeList().get(0).getItemList().size() - 1 == mMap.size()) {
            mTabResult.setText(total + "分(" + calculateAbilityLevel(total) + ")");
          } else {
            mTabResult.setText(total + "分");
          }

          // This local shadows the outer typeListBean but reads the same get(0) object.
          NewAbilityJudgeBean.TypeListBean typeListBean = mInfo.getTypeList().get(0);
          typeListBean.setCompletionDegree(mMap.size());
          // While some items are still unanswered, the value written here is -1.
          typeListBean.setJudgment(mJudgement);
          // Refreshes the rows so the new checked states and item scores are drawn.
          adapter.notifyDataSetChanged();

          return true;
        }
      });

      // 评估说明
      adapter.setTextWatcher(new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
          String evaContent = s.toString().trim();
          evaContent = evaContent.length() > 0 ? evaContent : "";
          // Evaluation text is stored trimmed on the shared type bean, with no length check.
          typeListBean.setEvaluation(evaContent);
        }
      });
    }
  }

  /**
   * Maps a total to a level and stores its code in mJudgement: 100 gives 1, 65 to 95 gives 2, 45
   * to 60 gives 3, and any other total, such as 40 or 62, gives 4. The returned name comes from
   * the same instruction1 array that the instruction dialog shows.
   */
  private String calculateAbilityLevel(int total) {
    if (total == 100) {
      mJudgement = 1;
      return ResourceUtil.getStringArray(R.array.instruction1)[0];
    } else if (total >= 65 && total <= 95) {
      mJudgement = 2;
      return ResourceUtil.getStringArray(R.array.instruction1)[1];
    } else if (total >= 45 && total <= 60) {
      mJudgement = 3;
      return ResourceUtil.getStringArray(R.array.instruction1)[2];
    } else {
      mJudgement = 4;
      return ResourceUtil.getStringArray(R.array.instruction1)[3];
    }
  }


}
