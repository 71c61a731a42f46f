/*
 * Shows a full-screen, swipeable gallery of images built from a list of strings. It opens at a
 * given index and keeps a "current/total" counter in the title. getInstance packs the list, the
 * start index and a source flag into the arguments, and onAttach reads them back. onCreateView
 * sets the counter, while the pager adapter is attached only in onEnterAnimationEnd. With flag 1,
 * each entry is appended to a fixed prefix before loading; otherwise the entry is loaded as it is.
 * Tapping the back area or any image closes the page.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;

public class ViewPagerFragment extends SwipeBackFragment {
    private ViewPager mViewPager;
    /**
     * Starts as an empty list; onAttach replaces it with the list from the arguments.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Zero-based start index, shown one-based in the title.
     */
    private int position;
    private TextView title;
    /**
     * Source flag; 1 selects the prefixed loading in instantiateItem.
     */
    private int from;

    public static ViewPagerFragment getInstance(ArrayList<String> list, int position,int from){
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("list", list);
        bundle.putInt("position",position);
        bundle.putInt("from",from);

        ViewPagerFragment viewPagerFragment = new ViewPagerFragment();
        viewPagerFragment.setArguments(bundle);
        return  viewPagerFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        // Without arguments the fields keep their defaults: an empty list, index 0 and flag 0.
        if (arguments != null){
            list = arguments.getStringArrayList("list");
            position = arguments.getInt("position");
            from = arguments.getInt("from");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_viewpager_show,container,false);
        mViewPager = view.findViewById(R.id.viewPager);
        title = view.findViewById(R.id.title);
        // Example: position 2 in a 5-item list shows "3/5".
        title.setText((position+1)+"/"+list.size());

        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        return view;
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The adapter is set only for a non-empty list. setCurrentItem with false jumps straight
        // to the start page without a scroll animation, and the listener updates the counter on
        // each later page change.
        if (list != null && list.size()>0){
            ViewPagerAdapter adapter = new ViewPagerAdapter();
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    title.setText((position+1)+"/"+list.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            mViewPager.setCurrentItem(position,false);
        }
    }

    /**
     * Creates one ImageView per page and removes it when the pager discards that page. The page
     * key is the view itself, which is why isViewFromObject compares by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(_mActivity);


            // Glide loads asynchronously into the new view, so the page can appear before its
            // image does.
            if (from == 1) Glide.with(_mActivity).load("http://image-bucket.example"+list.get(position)).into(imageView);
            else  Glide.with(_mActivity).load(list.get(position)).into(imageView);

            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop();
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
