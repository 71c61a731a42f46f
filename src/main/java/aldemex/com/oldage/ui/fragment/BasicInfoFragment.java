/*
 * Hosts a five-page ViewPager of resident-record sections: personal, card, description, agent and
 * contacts, with five dot images marking the current page. The pages are not built when the view
 * is created. The fragment registers with EventBus in onCreateView and waits for a
 * PersonalInfoEvent, whose record is passed to every page. Page changes update the dots through
 * getpoint.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.PersonalInfoEvent;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;

public class BasicInfoFragment extends SupportFragment {
    private ZaiZhuInfo bean;
    /**
     * Dots in page order: imgs[i] marks page i. The array is built in initView.
     */
    private ImageView[] imgs;
    private ViewPager mViewPager;
    /**
     * Cleared and refilled on every PersonalInfoEvent. The adapter reads pages from it by
     * position.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private ImageView mImg1;
    private ImageView mImg2;
    private ImageView mImg3;
    private ImageView mImg4;
    private ImageView mImg5;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps a recreated view from registering twice, which EventBus rejects. The
        // matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view =  inflater.inflate(R.layout.fragment_basic_info,container,false);
        initView(view);//初始化
        return view;
    }

    private void initView(View view) {
        mImg1 = (ImageView) view.findViewById(R.id.img1);
        mImg2 = (ImageView) view.findViewById(R.id.img2);
        mImg3 = (ImageView) view.findViewById(R.id.img3);
        mImg4 = (ImageView) view.findViewById(R.id.img4);
        mImg5 = (ImageView) view.findViewById(R.id.img5);
        mViewPager = (ViewPager) view.findViewById(R.id.vp);
        imgs = new ImageView[]{mImg1,mImg2,mImg3,mImg4,mImg5};

    }

    private void initFragment() {
        fragmentList.clear();
        fragmentList.add(PersonalInfoFragment.newInstance(bean));
        Bundle bundle = new Bundle();
        bundle.putParcelable("zaiZhuInfo",bean);
        // CardInfoFragment receives the record through a bundle under "zaiZhuInfo" rather than
        // through a newInstance taking the bean.
        fragmentList.add(CardInfoFragment.getInstance(bundle));
        fragmentList.add(DescInfoFragment.newInstance(bean));
        fragmentList.add(AgentInfoFragment.newInstance(bean));
        fragmentList.add(ContactsInfoFragment.newInstance(bean));

        // The child fragment manager nests the pages inside this fragment.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }


            // Because super is not called, pages that move out of the offscreen range stay
            // attached instead of being removed and saved as state.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 不销毁页面
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the red dot in step with the page the user has swiped to.
                getpoint(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        //viewpager加载第一个页面
        mViewPager.setCurrentItem(0);
    }
    /**
     * Sets the dot at position to red and all the others to white. For example, position 2 turns
     * only the third dot red. A position outside 0 to 4 leaves every dot white.
     */
    private void getpoint(int position) {

        for (int i = 0;i<imgs.length;i++) {
            if (i==position) {
                imgs[i].setImageResource(R.drawable.red_point);
            }
            else
                imgs[i].setImageResource(R.drawable.white_point);
        }
    }//指示红点，指定选取的点

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PersonalInfoEvent event) {//个人信息数据通知
        // The record from the event replaces any earlier one and is the one every page receives.
        this.bean = event.getBean();
        // Each event rebuilds the five fragments and sets a new adapter.
        initFragment();//初始化fragment

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery once the fragment itself is destroyed, not just its view.
        EventBus.getDefault().unregister(this);
    }
}
