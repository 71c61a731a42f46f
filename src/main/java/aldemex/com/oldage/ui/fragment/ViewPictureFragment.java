package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aldemex.com.oldage.R;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 查看图片：参数 "url" 为图片地址（多张以","分隔），左右滑动翻页
 */
public class ViewPictureFragment extends SupportFragment {

    /**
     * 服务器返回的是图片的相对路径，加载时拼上图片服务器地址（与 AddOrEditContactFragment 相同）
     */
    private static final String IMAGE_HOST = "http://images.example";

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
        final TextView indicator = view.findViewById(R.id.tv_indicator);
        ViewPager viewPager = view.findViewById(R.id.view_pager);

        final List<String> urls = new ArrayList<>();
        String url = getArguments() == null ? null : getArguments().getString("url");
        if (!TextUtils.isEmpty(url)) {
            for (String s : Arrays.asList(url.split(","))) {
                if (!TextUtils.isEmpty(s)) {
                    // 完整地址和本机文件直接加载
                    urls.add(s.contains("://") || new File(s).exists() ? s : IMAGE_HOST + s);
                }
            }
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                Glide.with(ViewPictureFragment.this).load(urls.get(position)).into(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        indicator.setText(urls.isEmpty() ? "暂无图片" : "1/" + urls.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        return view;
    }
}
