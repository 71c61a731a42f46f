/*
 * A screen with two tabs, each a child list fragment in R.id.second_container, switched with
 * showHideFragment. The children are created only after the enter animation. If a JieBanFragment
 * child already exists, the existing children are looked up instead of being added again. Tapping
 * a tab header shows its underline and dark text, greys the other header and shows that tab's
 * fragment.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 描述：交接班记录
 */
public class JiaoJieRecordFragment extends SwipeBackFragment implements View.OnClickListener {

    //传递交班fragment
    public static final int FIRST = 0;
    //传递接班fragment
    public static final int SECOND = 1;

    /**
     * Slot FIRST holds JieBanFragment and slot SECOND holds JiaoBanFragment, as set in
     * loadTabData.
     */
    private SupportFragment mFragments[] = new SupportFragment[2];

    private TextView mJiaoBan;
    private TextView mJieBan;

    private View mJiaoBanUnderline;
    private View mJieBanUnderline;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jiao_jie_record, container, false);
        initView(inflate);
        return attachToSwipeBack(inflate);
    }

    private void initView(View v) {
        v.findViewById(R.id.jiaoBanContainer).setOnClickListener(this);
        v.findViewById(R.id.jieBanContainer).setOnClickListener(this);
        v.findViewById(R.id.back_container).setOnClickListener(this);
        mJiaoBan = v.findViewById(R.id.jiaoBan);
        mJieBan = v.findViewById(R.id.jieBan);
        mJiaoBanUnderline = v.findViewById(R.id.jiaoBanUnderline);
        mJieBanUnderline = v.findViewById(R.id.jieBanUnderline);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        loadTabData();
    }

    private void loadTabData() {
        // A class lookup finds children that already exist, so they are not added twice. Null
        // means none exist yet.
        SupportFragment firstFragment = findChildFragment(JieBanFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = new JieBanFragment();
            mFragments[SECOND] = new JiaoBanFragment();
            // Both children are added, and only the one at index FIRST (JieBanFragment) starts
            // shown.
            loadMultipleRootFragment(R.id.second_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);
        } else {
            mFragments[FIRST] = firstFragment;
            // When children already exist, the array is refilled from them so the tab clicks
            // switch between the same instances.
            mFragments[SECOND] = findChildFragment(JiaoBanFragment.class);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The jiaoBan header shows mFragments[FIRST], which is the JieBanFragment.
            case R.id.jiaoBanContainer:
                {
                    mJiaoBanUnderline.setVisibility(View.VISIBLE);
                    mJieBanUnderline.setVisibility(View.GONE);
                    mJiaoBan.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                    mJieBan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                    showHideFragment(mFragments[FIRST]);
                    break;
                }
            // The jieBan header shows mFragments[SECOND], which is the JiaoBanFragment.
            case R.id.jieBanContainer:
                {
                    mJieBanUnderline.setVisibility(View.VISIBLE);
                    mJiaoBanUnderline.setVisibility(View.GONE);
                    mJieBan.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                    mJiaoBan.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                    showHideFragment(mFragments[SECOND]);
                    break;
                }
            case R.id.back_container:
                {
                    pop();
                    break;
                }
            default:
                break;
        }
    }
}
