/*
 * Shows a resident's contact people as cards. Each card shows name, relation, sex, ID card, phone,
 * guardian flag, area and address. The relation code is turned into text through a code-to-name
 * map passed in by the caller. The edit link hands the whole list and the card's position to a
 * listener. setData swaps the list and redraws.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;
import java.util.Map;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.widget.ItemTextView;

public class ContactInfoAdapter extends RecyclerView.Adapter<ContactInfoAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<ZaiZhuInfo.MemberContactsBean> data;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Relation code to display name, supplied by the caller; used by getNameById.
     */
    private Map<Integer, String> relationMap;

    public ContactInfoAdapter(Context context, List<ZaiZhuInfo.MemberContactsBean> list, Map<Integer, String> map) {
        mInflater = LayoutInflater.from(context);
        this.data = list;
        this.mContext = context;
        this.relationMap = map;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //绑定布局
        final View view = mInflater.inflate(R.layout.item_contact_info, parent, false);
        AutoUtils.autoSize(view);
        final ViewHolder holder = new ViewHolder(view);
        holder.tv_contacts = (TextView) view.findViewById(R.id.tv_contacts);
        holder.tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        holder.et_relation = (ItemTextView) view.findViewById(R.id.et_relation);
        holder.et_sex = (ItemTextView) view.findViewById(R.id.et_sex);
        holder.et_tel = (ItemTextView) view.findViewById(R.id.et_tel);
        holder.et_card_num = (ItemTextView) view.findViewById(R.id.et_card_num);
        holder.et_guardian = (ItemTextView) view.findViewById(R.id.et_guardian);
        holder.et_place = (ItemTextView) view.findViewById(R.id.et_place);
        holder.et_address = (ItemTextView) view.findViewById(R.id.et_address);
        return holder;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tv_contacts.setText("联系人:" + data.get(position).getName());
        // getNameById returns null when the relation code is not in the map.
        holder.et_relation.setDesc(getNameById(relationMap,
                data.get(position).getRelation()));
        holder.et_sex.setDesc(data.get(position).getSex() == 1 ? "男" : "女");
        holder.et_card_num.setDesc(data.get(position).getIdCard());
        holder.et_tel.setDesc(data.get(position).getPhone());
        // Compares against the string "1": that value shows "yes", and any other string shows
        // "no".
        if (data.get(position).getFosterCare().equals("1")) {
            holder.et_guardian.setDesc("是");
        } else {
            holder.et_guardian.setDesc("否");
        }
        holder.et_address.setDesc(data.get(position).getAddress());
        holder.et_place.setDesc(data.get(position).getAreaName());
        // isShow(true) is called on each of the seven detail rows every time a card is bound.
        holder.et_guardian.isShow(true);
        holder.et_sex.isShow(true);
        holder.et_place.isShow(true);
        holder.et_relation.isShow(true);
        holder.et_card_num.isShow(true);
        holder.et_tel.isShow(true);
        holder.et_address.isShow(true);


        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the full current list plus the card position, so the listener can pick
                // the contact itself. Expects setOnItemClickListener to have been called before
                // the edit link is tapped.
                mListener.onClick(data, position);
            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_contacts;
        ItemTextView et_relation;
        ItemTextView et_sex;
        ItemTextView et_tel;
        ItemTextView et_card_num;
        ItemTextView et_guardian;
        ItemTextView et_place;
        ItemTextView et_address;
        TextView tv_edit;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onClick(List<ZaiZhuInfo.MemberContactsBean> beans, int position);

    }

    // 通过key找value
    private String getNameById(Map<Integer,String> maps, int id){
        String name = null;
        for (Integer key : maps.keySet()) {
            if(key == id){
                name = maps.get(key);
            }
        }
        return name;
    }

    /**
     * Replaces the list reference and redraws all cards.
     */
    public void setData(List<ZaiZhuInfo.MemberContactsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
