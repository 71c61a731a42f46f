/*
 * A single-choice grid adapter used by FilterPopWindowContent. mChecked holds the selected
 * position or -1, and onBindViewHolder colours that item. A click toggles the selection through
 * setChecked and then reports the new value to the OnCheckedListener. Callers read the result with
 * getChecked or getCheckedText and clear it with setChecked(-1). setChecked itself never calls the
 * listener.
 */
package aldemex.com.oldage.widget;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import aldemex.com.oldage.R;

/**
 * 筛选弹窗里的单选网格：选中项文字变红，再点一次取消选中，-1 表示未选
 */
class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.Holder> {

    interface OnCheckedListener {
        void onChecked(int position);
    }

    private List<String> mItems;
    /**
     * Any value outside 0..size-1 counts as no selection: no item is coloured and getCheckedText
     * returns null. A cached position 5 with three items is one such case.
     */
    private int mChecked;
    private OnCheckedListener mListener;

    ChoiceAdapter(List<String> items, int checked) {
        mItems = items;
        mChecked = checked;
    }

    void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    int getChecked() {
        return mChecked;
    }

    String getCheckedText() {
        // The range check covers both -1 and a stale position past the end of the list.
        return mChecked >= 0 && mChecked < mItems.size() ? mItems.get(mChecked) : null;
    }

    void setChecked(int position) {
        mChecked = position;
        // A full refresh, because both the old and the new item change colour.
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.text.setText(mItems.get(position));
        holder.text.setTextColor(position == mChecked ? Color.parseColor("#f74f2e") : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when the click happens instead of using the position captured
                // at bind time.
                int pos = holder.getAdapterPosition();
                // Clicking the selected item clears it. With item 1 selected, a click on 1 gives
                // -1 and a click on 2 gives 2.
                setChecked(pos == mChecked ? -1 : pos);
                if (mListener != null) {
                    // Receives the value after the change, so -1 means the user has just cleared
                    // the selection.
                    mListener.onChecked(mChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView text;

        Holder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.choice_text);
        }
    }
}
