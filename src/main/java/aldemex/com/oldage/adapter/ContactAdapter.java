/*
 * Binds contacts into an alphabetic list with a letter header above the first contact of each
 * initial. Each contact's job code is matched against the job list to get a job name, which is
 * shown after the department name. Avatars are chosen by sex. updateList swaps in a new list and
 * redraws everything.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ContactBean;
import aldemex.com.oldage.model.entity.JobBean;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<ContactBean> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<JobBean> jobBeans;
    /**
     * Scratch value used only during onBindViewHolder; it is reset for each row.
     */
    private String mJobName;

    public ContactAdapter(Context context, List<ContactBean> list, List<JobBean> jobBeans) {
        mInflater = LayoutInflater.from(context);
        this.mData = list;
        this.mContext = context;
        this.jobBeans = jobBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定布局
        final View view = mInflater.inflate(R.layout.item_contact, parent, false);
        AutoUtils.autoSize(view);
        final ViewHolder holder = new ViewHolder(view);
        holder.tv_word = (TextView) view.findViewById(R.id.tv_word);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_job = (TextView) view.findViewById(R.id.tv_job);
        holder.iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.tv_word.setVisibility(View.VISIBLE);
            holder.tv_word.setText(mData.get(position).getLetters());
        } else {
            holder.tv_word.setVisibility(View.GONE);
        }

        // The click listener is attached only if one was set before binding. A listener set
        // afterward reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        holder.tv_name.setText(mData.get(position).getName());
        mJobName = "";
        // Linear scan over every job. If several jobs share the value, the last one wins. If none
        // matches, the name stays empty and the text ends in "-".
        for (JobBean item : jobBeans) {
            if(item.getVal() == mData.get(position).getJob()){
                mJobName = item.getName();
            }

        }
        holder.tv_job.setText(mData.get(position).getDepartmentName()+"-"+mJobName);
        holder.iv_photo.setImageResource(mData.get(position).getSex() == 1 ?
                R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_word;
        TextView tv_name;
        TextView tv_job;
        CircleImageView iv_photo;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws every row, so header positions are recomputed from
     * the new list.
     */
    public void updateList(List<ContactBean> list) {
        this.mData = list;
        notifyDataSetChanged();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }
    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the first letter, without case change, so letters must be
        // non-empty.
        return mData.get(position).getLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and compares the upper-cased first letter with the section code.
        // Returns -1 when no row matches.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getLetters().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

}
