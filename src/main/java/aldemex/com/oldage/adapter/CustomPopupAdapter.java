/*
 * Draws one option row of a drop-down list and highlights the option that was chosen before. The
 * constructor's type and source values pick which saved index to read from the "yl_cache"
 * preferences. The row whose adapter position equals that index gets the accent text color and a
 * visible marker icon. Every other row gets the default color and no icon.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

public class CustomPopupAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    /**
     * mType picks the saved key (0 to 3). mFrom 0 selects the follow-up record key set, and any
     * other value selects the second key set.
     */
    private int mType = -1;//默认为-1
    private int mFrom = -1;//默认为-1

    public CustomPopupAdapter(int layoutResId, @Nullable List<String> data, int type,int from) {
        super(layoutResId, data);
        mType = type;
        mFrom = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.item_one,item);
        // Stays -1 when mType is outside 0..3, so no row matches and none is highlighted.
        int temp = -1;
        if (mFrom == 0) {
            //回访记录处理
            switch (mType){
                case 0:
                    temp = SPUtils.getInstance("yl_cache").getInt("advisoryTime");
                    break;
                case 1:
                    temp = SPUtils.getInstance("yl_cache").getInt("advisoryWay");
                    break;
                case 2:
                    temp = SPUtils.getInstance("yl_cache").getInt("followTimes");
                    break;
                case 3:
                    temp = SPUtils.getInstance("yl_cache").getInt("advisoryFilter");
                    break;
            }


        } else {
            switch (mType){
                case 0:
                    temp = SPUtils.getInstance("yl_cache").getInt("downTimeCheck");
                    break;
                case 1:
                    temp = SPUtils.getInstance("yl_cache").getInt("downStatusCheck");
                    break;
                case 2:
                    temp = SPUtils.getInstance("yl_cache").getInt("downCareCheck");
                    break;
                case 3:
                    temp = SPUtils.getInstance("yl_cache").getInt("downFilterCheck");
                    break;
            }


        }

        // Both branches set the color and the icon visibility, so a recycled row never keeps an
        // old highlight. If the saved index is 2, only the third row is highlighted.
        int position = helper.getAdapterPosition();
        TextView tv = (TextView) helper.getView(R.id.item_one);
        ImageView iv = (ImageView) helper.getView(R.id.icon_one);
        if(position == temp){
            tv.setTextColor(ResourceUtil.getResourceColor(R.color.color_f74f2e));
            iv.setVisibility(View.VISIBLE);
        }else{
            tv.setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));
            iv.setVisibility(View.GONE);
        }


    }
}
