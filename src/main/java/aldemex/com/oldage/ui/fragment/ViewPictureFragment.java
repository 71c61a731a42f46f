/*
 * Shows one image full-page. getInstance stores the Bundle as arguments. onCreateView joins
 * IMAGE_HOST with the relative path in "url" and has Glide load the result into the ImageView. The
 * back button pops the fragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import aldemex.com.oldage.R;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 查看图片：参数 "url" 为一张图片的地址
 */
public class ViewPictureFragment extends SupportFragment {

    /**
     * 服务器返回的是图片的相对路径，加载时拼上图片服务器地址（与 AddOrEditContactFragment 相同）
     */
    private static final String IMAGE_HOST = "http://images.example";

    /**
     * Expects the bundle to carry the relative path under "url".
     */
    public static ViewPictureFragment getInstance(Bundle bundle) {
        ViewPictureFragment fragment = new ViewPictureFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_picture, container, false);
        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ImageView picture = view.findViewById(R.id.iv_picture);
        // Plain concatenation with no separator added, so a path such as "/a.jpg" is appended
        // directly to IMAGE_HOST. Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(IMAGE_HOST + getArguments().getString("url")).into(picture);
        return view;
    }
}
