/*
 * Binds member posts into rows that show either a video player or an image grid, chosen by the
 * post type. Each row also shows content, time, member name and an organisation name read from the
 * "yl_cache" preferences. Video posts get a player address built from the video link, with a cover
 * taken from the post or else from the cached fallback. Image posts have their comma-separated URL
 * string split into a list for a nested grid. The delete control reports the post id and its
 * current position to the delete listener.
 */
package aldemex.com.oldage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.MemberDynamicBean;
import aldemex.com.oldage.widget.MyGridView;

public class DynamicPublishAdapter extends BaseQuickAdapter<MemberDynamicBean.Records, BaseViewHolder> {

    private List<MemberDynamicBean.Records> data;

    public DynamicPublishAdapter(int layoutResId, @Nullable List<MemberDynamicBean.Records> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MemberDynamicBean.Records item) {
        helper.setText(R.id.tv_title, item.getContent());
        helper.setText(R.id.create_time, item.getCreateTime());
        // The organisation name comes from the shared cache rather than the post, so every row
        // shows the same value.
        helper.setText(R.id.address, SPUtils.getInstance("yl_cache").getString("orgName"));
        helper.setText(R.id.name, "发布长者:" + item.getMemberName());
        // Type 1 means video; every other type takes the image branch. setGone with false hides
        // the view, so only one of the grid and the player shows.
        if (item.getDynType() == 1) {
            helper.setGone(R.id.gridView, false);
            helper.setVisible(R.id.videoplayer, true);
            MemberDynamicBean.Records.VideoInfo aliyunVideo = item.getAliyunVideo();
            // Without video info the player stays visible but is not set up for this row.
            if (aliyunVideo != null) {
                final JZVideoPlayerStandard videoplayer = (JZVideoPlayerStandard) helper.getView(R.id.videoplayer);
                // The link is appended unchanged to a fixed host prefix to form the playable
                // address.
                String url = "http://media.example" + aliyunVideo.getLink();
                videoplayer.setUp(url, JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                videoplayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The post's own cover comes first. Otherwise the cached "videoPic" is used, and
                // if that is empty too, the thumbnail is cleared.
                if (!TextUtils.isEmpty(aliyunVideo.getCoverURL())) {
                    //封面url
                    Glide.with(mContext)
                            .load(aliyunVideo.getCoverURL())
                            .into(videoplayer.thumbImageView);
                } else {
                    String videoPic = SPUtils.getInstance("yl_cache").getString("videoPic", null);
                    if (!TextUtils.isEmpty(videoPic)) {
                        Glide.with(mContext)
                                .load(videoPic)
                                .into(videoplayer.thumbImageView);
                    } else {
                        Glide.with(mContext).clear(videoplayer.thumbImageView);
                    }
                }
            }
        } else {
            helper.setGone(R.id.videoplayer, false);
            helper.setVisible(R.id.gridView, true);
            //图片集合
            String imgUrl = item.getImgUrl();
            List<String> imgList = new ArrayList<>();
            //不为空才加入到集合
            if (!TextUtils.isEmpty(imgUrl)) {
                // A string such as "a,b" becomes [a, b]. split drops trailing empty parts, so
                // "a,b," also gives two entries, while a leading comma yields an empty first
                // entry.
                if (imgUrl.contains(",")) {
                    List<String> list = Arrays.asList(imgUrl.split(","));
                    for (String url :
                            list) {
                        imgList.add(url);
                    }
                } else {
                    // A string with no comma is taken as one whole URL.
                    imgList.add(imgUrl);
                }
            }
            // The grid adapter is always replaced, with an empty list when the string is empty.
            MyGridView gridView = (MyGridView) helper.getView(R.id.gridView);
            gridView.setAdapter(new PictureAdapter(mContext, imgList));
        }
        helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the control is tapped, not when the row is bound, so
                // it still matches after earlier rows are removed.
                mOndeleteListener.onDelete(item.getId(), helper.getAdapterPosition());
            }
        });
    }

    private OnVideoPlayListener mOnVideoPlayListener;
    private OnDeleteListener mOndeleteListener;

    public void setOnVideoPlayListener(OnVideoPlayListener onVideoPlayListener) {
        mOnVideoPlayListener = onVideoPlayListener;
    }

    public interface OnVideoPlayListener {
        void onPlayClick(String url);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOndeleteListener = onDeleteListener;
    }

    /**
     * Receives the post id and adapter position of the row whose delete control was tapped.
     */
    public interface OnDeleteListener {
        void onDelete(int id, int position);
    }
}
