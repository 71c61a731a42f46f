/*
 * Feeds a grid of image cells from a list of stored image paths and loads each image with Glide
 * into a reused cell view. A null list shows as an empty grid, and because getCount is then 0,
 * getItem and getView are not asked for any position.
 */
package aldemex.com.oldage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.HttpConstant;

/**
 * 动态中的图片九宫格：每格用 Glide 加载一张图片
 */
public class PictureAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public PictureAdapter(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cell view is inflated only when the grid has none to reuse; Glide's into() replaces
        // any load still pending for that ImageView, so a reused cell does not end up with the
        // previous image.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);
        }
        ImageView img = convertView.findViewById(R.id.iv_picture);
        // the stored path (/upload/…) comes from the media host, as the post's video does
        Glide.with(mContext).load(HttpConstant.VIDEO_PHOTO_HOST + mList.get(position)).into(img);
        return convertView;
    }
}
