/*
 * Edits the list of members attached to one shift and hands the edited list back to the caller as
 * a fragment result. The list arrives in the arguments and is used directly as the adapter data. A
 * row's button moves that row into selectBean, and the select button opens SelectEmployeeFragment,
 * whose result is copied into new member beans and appended. Saving returns the list as it stands.
 * Leaving by the back button or by system back first removes the last bean added and re-appends
 * the removed rows, and it also returns RESULT_OK.
 */
package aldemex.com.oldage.ui.fragment.care.paiban;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.HuLiGroupBean;
import aldemex.com.oldage.model.entity.NewPaiBanBean;
import aldemex.com.oldage.model.entity.SelectEmployeeBean;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 责任老人
 */
public class ResponsibilityOlderFragment extends SwipeBackFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private String mBanCiName;
    private BaseQuickAdapter mAdapter;
    /**
     * Read from the data argument and used as the adapter data, the bundle for the selection
     * screen and every result bundle, so each add or remove here shows in all of them.
     */
    private ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> mMembers;
    private int mBanCiId;
    private ArrayList<HuLiGroupBean> mGroupData;
    /**
     * Holds only the bean created last in onFragmentResult; it does not track earlier beans from
     * the same or previous results.
     */
    NewPaiBanBean.ShiftListBean.MembersBean newBean;
    private NewPaiBanBean.ShiftListBean.MembersBean memberBean;
    /**
     * Rows removed with a row's button, kept so the back paths can append them again when the
     * screen was not saved.
     */
    private ArrayList<NewPaiBanBean.ShiftListBean.MembersBean> selectBean = new ArrayList<>();
    /**
     * Set only by the save button; while it is false, both back paths run their restore steps.
     */
    private boolean flag = false;
    /**
     * Set by any remove click and never reset; it gates the re-adding of selectBean.
     */
    private boolean isDel = false;

    public static ResponsibilityOlderFragment getInstance(Bundle bundle) {
        ResponsibilityOlderFragment fragment = new ResponsibilityOlderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mBanCiName = bundle.getString("banCiName");
            // Missing keys give an id of 0 and null for the name and both lists.
            mBanCiId = bundle.getInt("id");
            mGroupData = bundle.getParcelableArrayList("groupData");
            mMembers = bundle.getParcelableArrayList("data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_responsibility_older, container, false);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1,
                ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        v.findViewById(R.id.selectOlder).setOnClickListener(this);
        v.findViewById(R.id.tv_save).setOnClickListener(this);
        v.findViewById(R.id.back_container).setOnClickListener(this);
        return attachToSwipeBack(v);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Each selected entry is copied field by field into a new member bean, and newBean is
            // reassigned for each one; an empty selection leaves the list and the adapter
            // unchanged.
            ArrayList<SelectEmployeeBean.MembersBean> olderBean = data.getParcelableArrayList("olderList");
            if (olderBean.size() > 0) {
                for (SelectEmployeeBean.MembersBean membersBean : olderBean) {
                    newBean = new NewPaiBanBean.ShiftListBean.MembersBean();
                    newBean.setMemberId(membersBean.getMemberId());
                    newBean.setName(membersBean.getName());
                    newBean.setSex(membersBean.getSex());
                    newBean.setAge(membersBean.getAge());
                    newBean.setBedName(membersBean.getBedName());
                    newBean.setNurseLevelName(membersBean.getNurseLevelName());
                    newBean.setNursePackageName(membersBean.getNursePackageName());
                    mMembers.add(newBean);
                }
                // One refresh after all the appends redraws the whole list.
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The adapter is created only after the enter animation and binds directly to mMembers, so
        // list changes made elsewhere need a notify call before they show.
        mAdapter = new BaseQuickAdapter<NewPaiBanBean.ShiftListBean.MembersBean, BaseViewHolder>(R.layout
                .item_responsibility_older, mMembers) {

            @Override
            protected void convert(BaseViewHolder helper, NewPaiBanBean.ShiftListBean.MembersBean item) {
                helper.setText(R.id.name, item.getName());
                // A sex value of 1 shows the man icon; any other value shows the woman icon.
                helper.setImageResource(R.id.icon_sex, item.getSex() == 1 ? R.mipmap.icon_man : R.mipmap
                        .icon_woman);
                helper.setText(R.id.age, item.getAge() + "岁");
                helper.setText(R.id.bedNumber, item.getBedName());
                String status = item.getNurseLevelName();
                // The status line is cleared when no nurse level is present. Codes other than
                // "1"–"4" show an empty level before " | ".
                if (!TextUtils.isEmpty(status)) {
                    switch (status) {
                        case "1"://能力完好
                            status = "能力完好";
                            break;
                        case "2"://轻度失能
                            status = "轻度失能";
                            break;
                        case "3"://中度失能
                            status = "中度失能";
                            break;
                        case "4"://重度失能
                            status = "重度失能";
                            break;
                        default:
                            status = "";
                            break;
                    }
                    // For example, a level of "2" gives "轻度失能 | " followed by the package name.
                    helper.setText(R.id.status, status + " | " + item.getNursePackageName());
                } else {
                    helper.setText(R.id.status, "");
                }
                helper.getView(R.id.btnSelect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isDel=true;
                        // The position is read at click time because earlier removals shift the
                        // rows; NO_POSITION, returned while the row has no adapter position, ends
                        // the click.
                        int position = helper.getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        // The row is kept in selectBean before it is removed so the back paths can
                        // restore it; restored rows go to the end of the list, not back to their
                        // old places.
                        memberBean = mMembers.get(position);
                        selectBean.add(memberBean);
                        mMembers.remove(position);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.selectOlder://选择老人
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                bundle.putInt("id", mBanCiId);
                bundle.putString("banCiName", mBanCiName);
                bundle.putParcelableArrayList("groupData", mGroupData);
                bundle.putParcelableArrayList("members", mMembers);
                startForResult(SelectEmployeeFragment.getInstance(bundle), 1000);
                break;
            case R.id.back_container:
                if (!flag && newBean != null) {
                    // ArrayList.remove(Object) drops only the first element equal to newBean, so
                    // only the last bean from the latest selection result is taken out.
                    mMembers.remove(newBean);
                }
                if (!flag && isDel) {
                    if (null != newBean) {
                        // If newBean was itself deleted with its row button, it is taken out of
                        // selectBean first, so the addAll below does not re-add it.
                        for (int i = 0; i < selectBean.size(); i++) {
                            if (selectBean.get(i) == newBean) {
                                selectBean.remove(newBean);
                            }
                        }
                    }
                    mMembers.addAll(selectBean);
                }
                Bundle back = new Bundle();
                back.putParcelableArrayList("olderList", mMembers);
                // This path also returns RESULT_OK, carrying mMembers after the restore steps.
                setFragmentResult(RESULT_OK, back);
                pop();
                break;
            case R.id.tv_save:
                // flag is set before pop, so the back handling that follows skips the restore.
                flag = true;
                Bundle save = new Bundle();
                save.putParcelableArrayList("olderList", mMembers);
                setFragmentResult(RESULT_OK, save);
                pop();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Runs the same restore steps as the back button. Returning false leaves the back press
        // unconsumed, so the default back handling goes on.
        if (!flag) {
            if (newBean != null) {
                mMembers.remove(newBean);
            }
            if (isDel) {
                if (null != newBean) {
                    for (int i = 0; i < selectBean.size(); i++) {
                        if (selectBean.get(i) == newBean) {
                            selectBean.remove(newBean);
                        }
                    }
                }
                mMembers.addAll(selectBean);
            }
            Bundle save = new Bundle();
            save.putParcelableArrayList("olderList", mMembers);
            setFragmentResult(RESULT_OK, save);
            return false;
        }
        // After a save, the press goes to the superclass handling without any restore.
        return super.onBackPressedSupport();
    }
}
