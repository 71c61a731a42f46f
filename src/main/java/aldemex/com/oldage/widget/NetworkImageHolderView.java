/*
 * Supplies banner pages: createView builds a single center-cropped ImageView, and UpdateUI loads
 * that page's image URL into it with Glide.
 */
package aldemex.com.oldage.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * 轮播图的一页：用 Glide 加载网络图片
 */
public class NetworkImageHolderView implements Holder<String> {

    /**
     * Assigned in createView and used by UpdateUI, so createView must run before UpdateUI.
     */
    private ImageView mImageView;

    @Override
    public View createView(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return mImageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(mImageView);
    }
}
