/*
 * Builds a leave-request form as a list of label/value rows and fills in each value from a picker
 * or dialog when its row is tapped. The rows are created after the enter animation ends, from two
 * parallel string arrays. Each tap stores its row index in mClickPosition, and every dialog
 * callback later writes its choice into the row at that index and refreshes the whole adapter.
 * Some choices insert or remove rows at fixed indexes 6, 7 and 8, so the handlers use the list
 * size to tell which optional rows are present. Row positions shift as the form grows. Row 0 is
 * filled from the result of a child elder-selection fragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.NewQinJiaAdapter;
import aldemex.com.oldage.model.entity.NewQinJiaBean;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.UserOptionsDialog;

@Deprecated
public class QinJiaNewFragment extends SwipeBackFragment {
    private RecyclerView mRecyclerView;
    /**
     * The adapter is built on this same list, so changes here appear after notifyDataSetChanged.
     */
    private List<NewQinJiaBean> mData = new ArrayList<>();
    private NewQinJiaAdapter mAdapter;
    /**
     * Set true when the family-escort choice is yes. Set false only when a no also removes the row
     * at index 6, so it can otherwise stay true.
     */
    private boolean isFamilyWith;
    /**
     * Used as the decor view that hosts the time picker dialog.
     */
    private AutoLinearLayout mRootView;
    /**
     * Index of the row tapped last. Every dialog and picker callback writes its result into mData
     * at this index, and onItemClick sets it before opening any of them.
     */
    private int mClickPosition;
    /**
     * Phone row inserted by the staff escort choice, or null when none has been inserted.
     */
    private NewQinJiaBean mFamilyPhoneBean;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qin_jia_new, container, false);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),0,0));
        mRootView = view.findViewById(R.id.rootView);
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        // mData is appended to without being cleared, so each run of this method adds a full set
        // of rows.
        super.onEnterAnimationEnd(savedInstanceState);
        String[] leftArr = ResourceUtil.getStringArray(R.array.itemQinJiaLeftText);
        String[] rightArr = ResourceUtil.getStringArray(R.array.itemQinJiaRightText);
        // rightArr is read at the same index, so it must have at least as many entries as leftArr
        // or the loop throws.
        for (int i = 0; i < leftArr.length;i++){
            NewQinJiaBean newQinJiaBean = new NewQinJiaBean();
            newQinJiaBean.leftText = leftArr[i];
            newQinJiaBean.rightText = rightArr[i];
            // Type marks the row's place: 1 for the first, 2 for the last and 3 for the rest. With
            // a single entry that row gets 1 because this check wins. Inserted rows later use 3,
            // and onFragmentResult sets 0 on row 0.
            if (i == 0){
                newQinJiaBean.type = 1;
            }else if (i == leftArr.length -1){
                newQinJiaBean.type = 2;
            }else{
                newQinJiaBean.type = 3;
            }
            mData.add(newQinJiaBean);
        }
        mAdapter = new NewQinJiaAdapter(R.layout.item_qj_new,mData,_mActivity);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Saved before any dialog opens, because the callbacks run later and read the
                // index from this field.
                mClickPosition = position;
                switch (position){
                    case 0:
                        // Request code 1000. The chosen elder comes back through onFragmentResult,
                        // which fills row 0.
                        startForResult(new OlderSelectFragment(),1000);
                        break;
                    case 1:
                        showTimePickerDialog(view,"选择开始请假时间");
                        break;
                    case 2:
                        showTimePickerDialog(view,"选择结束请假时间");
                        break;
                    case 4:
                        List<String> mList = Arrays.asList(ResourceUtil.getStringArray(R.array.reason));
                        showReasonDialog("请选择请假原因",mList);
                        break;
                    case 5:
                        showFamilyWith();
                        break;
                    case 6:
                        // Row 6 changes meaning with the list size. With fewer than 8 rows it is a
                        // plain yes/no in-house escort choice, stored as text. With 8 or more, as
                        // after showFamilyWith inserts its row at index 6, the break is skipped
                        // and the elder-family type choice opens.
                        if ( mData.size()<8){
                            List<String> list = new ArrayList<>();
                            list.add("是");
                            list.add("否");
                            showReasonDialog("是否院内陪同",list);
                            break;
                        }
                        showOlderFamilySelect();
                        break;
                    case 9:
                        showStaffWith();
                        break;
                        // Other positions, including 3, 7 and 8, have no handler.
                        default:
                }
            }
        });
    }

    /**
     * Choosing "是" inserts a phone row at index 7 unless one is already shown, so the list must
     * already hold at least 7 rows. "否" updates the tapped row's text and removes that phone row.
     */
    private void showStaffWith() {
        List<String> list = new ArrayList<>();
        list.add("是");
        list.add("否");
        UserOptionsDialog dialog = new UserOptionsDialog(list,"是否院内陪同",_mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String item) {
                // The text is set before the phone row is inserted. Inserting at 7 shifts any
                // later tapped row: the row at position 9 moves to 10, so writing afterwards would
                // hit a different row.
                mData.get(mClickPosition).rightText = item;
                if (item.equals("是")){
                    // The contains check allows a new phone row when the remembered one has
                    // already left the list, for example through the pair removal in
                    // showOlderFamilySelect, which leaves a stale reference.
                    if (mFamilyPhoneBean == null || !mData.contains(mFamilyPhoneBean)){
                        NewQinJiaBean newBean = new NewQinJiaBean();
                        newBean.leftText = "家属电话";
                        newBean.rightText = "请输入家属电话";
                        newBean.type = 3;
                        newBean.isShowEditText = true;
                        mData.add(7,newBean);
                        mFamilyPhoneBean = newBean;
                    }
                }else if (mFamilyPhoneBean != null){
                    // Removed as an object rather than by index, so its current position does not
                    // matter.
                    mData.remove(mFamilyPhoneBean);
                    mFamilyPhoneBean = null;
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 类型选择
     */
    private void showOlderFamilySelect() {
        List<String> list = new ArrayList<>();
        list.add("其他");
        list.add("长者姓名");
        UserOptionsDialog dialog = new UserOptionsDialog(list,"请选择长者家属",_mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String item) {
                mData.get(mClickPosition).rightText = item;
                if (item.equals("其他")){
                    // More than 10 rows is taken to mean a name/phone pair already sits at 7 and
                    // 8. Both rows are read before either is removed, because removing index 7
                    // first would move the old index 8 row up to 7.
                    if (mData.size() > 10){
                        NewQinJiaBean first = mData.get(7);
                        NewQinJiaBean second = mData.get(8);
                        mData.remove(first);
                        mData.remove(second);
                    }

                    // Both new rows go in at index 7: the phone row first, then the name row
                    // pushes it to 8. The final order is name at 7 and phone at 8, and the pair
                    // removal above keeps a repeated choice from adding a second pair.
                    NewQinJiaBean newBean = new NewQinJiaBean();
                    newBean.leftText = "家属电话";
                    newBean.rightText = "请输入家属电话";
                    newBean.type = 3;
                    newBean.isShowEditText = true;
                    mData.add(7,newBean);

                    NewQinJiaBean newdBean = new NewQinJiaBean();
                    newdBean.leftText = "其他家属姓名";
                    newdBean.rightText = "请输入其它家属姓名";
                    newdBean.type = 3;
                    newdBean.isShowEditText = true;
                    mData.add(7,newdBean);
                }else{
                    // Any other choice drops the pair, if present, using the same size test.
                    if (mData.size() > 10){
                        NewQinJiaBean first = mData.get(7);
                        NewQinJiaBean second = mData.get(8);
                        mData.remove(first);
                        mData.remove(second);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 家属类型选择
     */
    private void showFamilyWith() {
        List<String> list = new ArrayList<>();
        list.add("是");
        list.add("否");
        UserOptionsDialog dialog = new UserOptionsDialog(list,"是否家属陪同",_mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String item) {
                mData.get(mClickPosition).rightText = item;
                if (item.equals("是")){
                    // More than 8 rows is taken to mean a family-name row already sits at index 6.
                    // It is removed before a fresh one goes in, so repeated yes choices leave only
                    // one such row.
                    if (mData.size() > 8){
                        NewQinJiaBean bean = mData.get(6);
                        mData.remove(bean);
                    }
                    NewQinJiaBean newBean = new NewQinJiaBean();
                    newBean.leftText = "家属姓名";
                    newBean.rightText = "请选择长者家属";
                    newBean.type = 3;
                    // Unlike the phone and name rows, isShowEditText is not set on this row.
                    mData.add(6,newBean);
                    isFamilyWith = true;
                }else{
                    // No removes the row at 6 only under the same size test, and isFamilyWith is
                    // cleared only then.
                    if (mData.size() > 8){
                        NewQinJiaBean bean = mData.get(6);
                        mData.remove(bean);
                        isFamilyWith = false;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 显示选择原因、陪同
     */
    private void showReasonDialog(String reason,List<String> list) {
        UserOptionsDialog dialog = new UserOptionsDialog(list,reason,_mActivity);
        dialog.whellShow();
        dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
            @Override
            public void onSure(String item) {
                mData.get(mClickPosition).rightText = item;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * show时间选择器
     */
    private void showTimePickerDialog(View view, String selectStartTime) {
        Calendar selectTime = Calendar.getInstance();
        // Calendar.set(year, month, day) takes a zero-based month and keeps the time of day from
        // getInstance, so both range ends carry the current hour and minute.
        Calendar startTime = Calendar.getInstance();
        startTime.set(2007, 0, 1);
        Calendar endTime = Calendar.getInstance();
        endTime.set(2027, 11, 1);
        TimePickerView timePickerView = new TimePickerView.Builder(_mActivity, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formats the picked date as year/month/day hour:minute, matching the five wheels
                // enabled below. The View argument is not used; the row comes from mClickPosition.
                String time =  ResourceUtil.getTime(date,"yyyy/MM/dd HH:mm");
                int position = mClickPosition;
                mData.get(mClickPosition).rightText = time;
                mAdapter.notifyDataSetChanged();
            }
        })
                //年月日时分秒的显示与否
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(false)
                .setDividerColor(ResourceUtil.getResourceColor(R.color.color_f0f0f0))
                .setContentSize(16)
                .setTitleText(selectStartTime)
                .setTitleSize(18)
                .setTitleBgColor(ResourceUtil.getResourceColor(R.color.white))
                .setCancelColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setSubmitColor(ResourceUtil.getResourceColor(R.color.color_f74f2e))
                .setTextColorCenter(ResourceUtil.getResourceColor(R.color.color_333333))//设置选中项文字颜色
                .setTextColorOut(ResourceUtil.getResourceColor(R.color.color_bbbbbb))//设置未选中项文字颜色
                .setDate(selectTime)
                .setRangDate(startTime, endTime)
                .setBackgroundId(00000000)
                .setDecorView(mRootView)
                .isDialog(true)
                .setLineSpacingMultiplier(2.0f)
                .build();
        timePickerView.show(view);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and requestCode is not compared. This fragment starts only
        // one request, code 1000, so every result is read as an elder selection whose parcelable
        // sits under "data".
        if (resultCode == Activity.RESULT_OK){
            SelectOlderBean.RecordsBean olderBean = data.getParcelable("data");
            NewQinJiaBean oldItem = mData.get(0);
            // No other row uses type 0. It replaces the 1 set when the rows were built, and the
            // fields below hold the chosen elder's details.
            oldItem.type = 0;
            oldItem.name = olderBean.getName();
            oldItem.sex = olderBean.getSex();
            oldItem.age = olderBean.getAge();
            oldItem.idCardNumber = olderBean.getIdCard();
            oldItem.bedNumber = olderBean.getBedName();
            oldItem.idCardType = olderBean.getIdCardType();
            mAdapter.notifyDataSetChanged();
        }
    }
}
