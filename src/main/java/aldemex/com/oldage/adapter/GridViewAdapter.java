/*
 * Feeds an image picker grid: one cell per image path loaded with Glide, followed by an add tile
 * while there is room. The count rule caps the grid at nine cells.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import aldemex.com.oldage.R;

public class GridViewAdapter extends BaseAdapter {
    private List<String> mList;
    private Context mContext;
    private LayoutInflater inflater;

    public GridViewAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // With 3 images the count is 4, and the last cell is the add tile. With 9 images, 10
        // exceeds 9, so only the 9 images are shown and the add tile disappears.
        int count = (mList == null ? 1 : mList.size() + 1);
        if (count > 9) {
            return mList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new cell is inflated on every call, so no view state carries over between positions.
        View inflate = inflater.inflate(R.layout.item_performance_img, viewGroup, false);
        AutoUtils.auto(inflate);
        ImageView img = inflate.findViewById(R.id.performance_img);
        // Positions past the last image get the add icon, fitted to the centre rather than
        // cropped.
        if (position < mList.size()) {
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String file = mList.get(position);
            RequestOptions options = new RequestOptions();
            // Caches both the original and the transformed images on disk.
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(file).apply(options).into(img);
        } else {
            img.setImageResource(R.mipmap.add);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return inflate;
    }
}
