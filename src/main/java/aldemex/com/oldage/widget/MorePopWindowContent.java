/*
 * Fills a "more filters" pop-up with four single-choice grids and restores each grid's selection
 * from the yl_cache store. Confirm turns the chosen positions into filter codes, saves both
 * positions and codes, and then passes the codes to the confirm listener. Reset changes only what
 * is on screen. Nothing is saved until confirm runs.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;

import java.util.Arrays;

import aldemex.com.oldage.R;

/**
 * 床位查询的"更多"筛选弹窗：床位数、朝向、性别、有无空床，未选为 -1。
 * 选中位置和取值缓存在 yl_cache 的 room* 中，下次打开时回显。
 */
public class MorePopWindowContent {

    public interface OnConfirmListener {
        /**
         * @param beds    每间床位数 1~4
         * @param orient  朝向 1东 2南 3西 4北
         * @param sex     性别 1男 2女
         * @param freeBed 1有空床 0无空床
         */
        void onConfirm(int beds, int orient, int sex, int freeBed);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private Context mContext;
    private ChoiceAdapter mBedsAdapter;
    private ChoiceAdapter mOrientAdapter;
    private ChoiceAdapter mSexAdapter;
    private ChoiceAdapter mFreeBedAdapter;
    private OnConfirmListener mConfirmListener;
    private OnDismissListener mDismissListener;

    public MorePopWindowContent(Context context, View contentView) {
        mContext = context;
        SPUtils sp = SPUtils.getInstance("yl_cache");
        // Each adapter starts at its saved position. -1, the default when nothing has been saved,
        // means no choice.
        mBedsAdapter = new ChoiceAdapter(Arrays.asList("单人间", "双人间", "三人间", "四人间"), sp.getInt("roomTypePosition", -1));
        mOrientAdapter = new ChoiceAdapter(Arrays.asList("朝东", "朝南", "朝西", "朝北"), sp.getInt("roomFacePosition", -1));
        mSexAdapter = new ChoiceAdapter(Arrays.asList("男", "女"), sp.getInt("roomSexPosition", -1));
        mFreeBedAdapter = new ChoiceAdapter(Arrays.asList("有空床", "无空床"), sp.getInt("roomHasPosition", -1));
        setGrid(contentView, R.id.beds_recycler_view, mBedsAdapter);
        setGrid(contentView, R.id.orient_recycler_view, mOrientAdapter);
        setGrid(contentView, R.id.sex_recycler_view, mSexAdapter);
        setGrid(contentView, R.id.free_bed_recycler_view, mFreeBedAdapter);
        // Reset only clears the on-screen choices. The cache keeps its old values until confirm
        // writes new ones.
        contentView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBedsAdapter.setChecked(-1);
                mOrientAdapter.setChecked(-1);
                mSexAdapter.setChecked(-1);
                mFreeBedAdapter.setChecked(-1);
            }
        });
        contentView.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void setGrid(View contentView, int id, ChoiceAdapter adapter) {
        RecyclerView recyclerView = contentView.findViewById(id);
        // Four columns match the longest option list, so every group fits on one row.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerView.setAdapter(adapter);
    }

    private void confirm() {
        int bedsPos = mBedsAdapter.getChecked();
        int orientPos = mOrientAdapter.getChecked();
        int sexPos = mSexAdapter.getChecked();
        int freeBedPos = mFreeBedAdapter.getChecked();
        // Positions are zero-based, so each code is position + 1. For example, 双人间 at position 1
        // gives beds 2. -1 passes through unchanged as "any".
        int beds = bedsPos == -1 ? -1 : bedsPos + 1;
        int orient = orientPos == -1 ? -1 : orientPos + 1;
        int sex = sexPos == -1 ? -1 : sexPos + 1;
        // The free-bed code reverses the order: position 0 (有空床) gives 1, and position 1 gives 0.
        int freeBed = freeBedPos == -1 ? -1 : (freeBedPos == 0 ? 1 : 0);
        SPUtils sp = SPUtils.getInstance("yl_cache");
        // Positions are saved so the next pop-up can restore the same choices. The derived codes
        // are saved under roomType, roomFace and roomSex.
        sp.put("roomTypePosition", bedsPos);
        sp.put("roomFacePosition", orientPos);
        sp.put("roomSexPosition", sexPos);
        sp.put("roomHasPosition", freeBedPos);
        sp.put("roomType", beds);
        sp.put("roomFace", orient);
        sp.put("roomSex", sex);
        if (mConfirmListener != null) {
            mConfirmListener.onConfirm(beds, orient, sex, freeBed);
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        mConfirmListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }
}
