/*
 * Builds an AlertDialog around a multiple-choice ListView. Builder.setCheckItems sets the options
 * and works out the starting checks from the current "/"-joined text; call it before create.
 * create() builds the list, applies those checks and keeps mCheckedItems in step with each click.
 * It adds only the buttons that were given text. The array returned by getCheckedItems is the
 * Builder's own, so a button listener that reads it sees the clicks made so far.
 */
package aldemex.com.oldage.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;

/**
 * 多选对话框：列出选项，当前已选的项（以"/"分隔的文本）默认勾选，确定时由 Builder.getCheckedItems() 取结果
 */
public class CustomMultiChoiceDialog extends AlertDialog {

    /**
     * Instances come from Builder.create rather than being built directly.
     */
    protected CustomMultiChoiceDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context mContext;
        private List<String> mItems;
        /**
         * Empty until setCheckItems runs, so create then applies no checks.
         */
        private boolean[] mCheckedItems = new boolean[0];
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * @param items       选项
         * @param currentText 当前选中的文本，如 "A/C"，其中的项默认勾选
         */
        public Builder setCheckItems(List<String> items, String currentText) {
            mItems = items;
            // A new array on each call, sized to items, which drops any earlier check state.
            mCheckedItems = new boolean[items.size()];
            // A null or empty currentText leaves every option unchecked.
            if (!TextUtils.isEmpty(currentText)) {
                // Matching compares whole items after the split, so "A/C" checks "A" and "C" but
                // not "AB". Spaces are kept, so "A / C" splits into "A " and " C" and checks
                // neither.
                List<String> current = Arrays.asList(currentText.split("/"));
                for (int i = 0; i < items.size(); i++) {
                    mCheckedItems[i] = current.contains(items.get(i));
                }
            }
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * 勾选状态，随用户点击实时更新
         */
        public boolean[] getCheckedItems() {
            return mCheckedItems;
        }

        public CustomMultiChoiceDialog create(String title) {
            CustomMultiChoiceDialog dialog = new CustomMultiChoiceDialog(mContext);
            dialog.setTitle(title);
            final ListView listView = new ListView(mContext);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_multiple_choice, mItems));
            // Once setCheckItems has run, this length equals the number of items.
            for (int i = 0; i < mCheckedItems.length; i++) {
                listView.setItemChecked(i, mCheckedItems[i]);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // In CHOICE_MODE_MULTIPLE the ListView flips the check before calling this
                    // listener, so isItemChecked returns the new state.
                    mCheckedItems[position] = listView.isItemChecked(position);
                }
            });
            dialog.setView(listView);
            // A button is added only when its text is non-null; a null listener makes the button
            // just close the dialog.
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            return dialog;
        }
    }
}
