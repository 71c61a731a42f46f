/*
 * Shows a list of JieBanPeopleBean entries in a dialog. The list is only filled when
 * initListViewData is called, which attaches an adapter whose button click closes the dialog and
 * reports the position and entry. The back button closes the dialog and then calls the optional
 * back listener.
 */
package aldemex.com.oldage.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.DialogListViewAdapter;
import aldemex.com.oldage.model.entity.JieBanPeopleBean;

/**
 * 选择接班人对话框：列出人员，点一人即关闭并回调；"返回"关闭并回到上一步
 */
public class PickDialog extends Dialog {

    public interface PickDialogListener {
        void onListItemClick(int index, JieBanPeopleBean bean, boolean isShow);
    }

    public interface OnBackListener {
        void onBack();
    }

    private ListView mListView;
    private List<JieBanPeopleBean> mData;
    private PickDialogListener mListener;

    public PickDialog(Context context, List<JieBanPeopleBean> data, PickDialogListener listener, final OnBackListener backListener) {
        super(context);
        mData = data;
        mListener = listener;
        // A window feature must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pick);
        mListView = findViewById(R.id.pick_list);
        findViewById(R.id.pick_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the back listener runs.
                dismiss();
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });
    }

    /**
     * 填充人员列表
     */
    public void initListViewData(List<JieBanPeopleBean> data) {
        // Kept so the click callback reads from the same list the adapter shows, which keeps
        // positions aligned.
        mData = data;
        DialogListViewAdapter adapter = new DialogListViewAdapter(getContext(), data);
        adapter.setOnButtonClickListener(new DialogListViewAdapter.OnButtonClickListener() {
            @Override
            public void onClick(int position) {
                // The dialog is closed before the listener runs.
                dismiss();
                if (mListener != null) {
                    mListener.onListItemClick(position, mData.get(position), isShowing());
                }
            }
        });
        mListView.setAdapter(adapter);
    }
}
