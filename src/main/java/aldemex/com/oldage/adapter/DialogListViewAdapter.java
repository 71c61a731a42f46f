/*
 * Binds a list of people into single-choice rows that show name, type name, a sex-based avatar and
 * a radio button. Tapping a row rewrites the shared states map so that only that position is true.
 * It then asks all rows to rebind from the map and reports the position to the registered
 * listener.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.JieBanPeopleBean;

public class DialogListViewAdapter extends BaseAdapter {
    private Context context;
    private List<JieBanPeopleBean> data = new ArrayList<>();
    /**
     * Selection flag per row position. A missing entry reads as unchecked, so a fresh adapter
     * shows nothing selected.
     */
    public HashMap<Integer, Boolean> states = new HashMap<>();

    public DialogListViewAdapter(Context context, List<JieBanPeopleBean> data) {
        this.context = context;
        this.data = data;
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_list_item,null);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.department = (TextView) view.findViewById(R.id.department);
            holder.radioBtn = (RadioButton) view.findViewById(R.id.radioBtn);
            holder.photo = (ImageView) view.findViewById(R.id.photo);
            holder.item = (AutoRelativeLayout) view.findViewById(R.id.item);
            view.setTag(holder);
            // Scaling runs only when a view is first inflated; recycled views keep the sizes they
            // already have.
            AutoUtils.autoSize(view);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(data.get(position).getName());
        holder.department.setText(data.get(position).getTypeName());
        int sex = data.get(position).getSex();
        // Sex 1 picks the male avatar; every other value, including 0, picks the female one.
        holder.photo.setImageResource(sex == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);
        // The listener sits on the whole row container, not the radio button. It is set again on
        // every bind, so a recycled view reports the position it currently shows.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Every position from 0 to getCount()-1 gets an explicit entry. With 3 rows and a
               // tap on row 1, the map becomes {0:false, 1:true, 2:false}.
               for(int i=0;i<getCount();i++) {
                   if (i == position) {
                       states.put(i, true);
                   } else {
                       states.put(i, false);
                   }
               }
                // Rows are told to rebind before the listener is called with the tapped position.
                notifyDataSetChanged();
               clickListener.onClick(position);
            }
        });
        // Both branches set the radio state explicitly, so a recycled view never keeps the check
        // of the row it showed before.
        if(states.get(position) == null || !states.get(position)){
            holder.radioBtn.setChecked(false);
        }else{
            holder.radioBtn.setChecked(true);
        }
        return view;
    }

    static class ViewHolder {
        TextView name;
        TextView department;
        RadioButton radioBtn;
        ImageView photo;
        AutoRelativeLayout item;
    }

    private OnButtonClickListener clickListener;

    /**
     * Receives the tapped row's position after the selection map has been updated.
     */
    public interface OnButtonClickListener{
        void onClick(int position);
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener){
        this.clickListener = buttonClickListener;
    }
}
