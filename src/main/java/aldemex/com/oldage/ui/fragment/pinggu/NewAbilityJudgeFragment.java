/*
 * Hosts a five-page ability assessment behind a tab bar, with a back button and swipe-back to
 * close it. After the enter animation it requests the organisation's service grades into mRecords,
 * and it fetches one assessment: the record named by mId when that is non-zero, otherwise the
 * member's newest one. The organisation id sent with each request comes from the "yl_cache"
 * preferences. When the assessment arrives it is stored in mInfo, then the pages are created or
 * found again, then the tabs are built, in that order. The nutrition page reads mInfo, mMemberId,
 * mId and mRecords from this fragment as its parent and moves on through jumpToTargetTab.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.AbilityJudgeTabBean;
import aldemex.com.oldage.model.entity.NewAbilityJudgeBean;
import aldemex.com.oldage.model.entity.ServiceLevelBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 能力评估
 */
public class NewAbilityJudgeFragment extends SwipeBackFragment {
    private CommonTabLayout mTabLayout;
    /**
     * Set before the pages are created, because a page reads it from here when it first
     * initialises.
     */
    public NewAbilityJudgeBean mInfo;
    /**
     * Zero makes onEnterAnimationEnd call loadData; any other value is appended to the detail path
     * by loadDetailData.
     */
    public int mId = 0;//有值时表示是从列表查看，即不是最新的
    public int mMemberId;//如果是最新的能力评估，需要这个id
    public int mFrom;
    /**
     * Filled by getServiceLevel and passed on by the nutrition page; it stays empty until that
     * request succeeds.
     */
    public ArrayList<ServiceLevelBean.RecordsBean> mRecords = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<SupportFragment> mFragments2 = new ArrayList<>();
    /**
     * Indexed by FIRST to FIFTH, which are also the tab positions, so a tab selection indexes
     * straight into this array.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    /**
     * -1 means there is no check-in; loadData sends checkinId only when the value differs from -1.
     */
    public int mCheckInId = -1;
    private String mTitle;

    /**
     * The arguments are read later in onAttach, so they must be set before the fragment is
     * attached.
     */
    public static NewAbilityJudgeFragment getInstance(Bundle args) {
        NewAbilityJudgeFragment fragment = new NewAbilityJudgeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Bundle.getInt returns 0 for a missing key, so without "checkInId" the field becomes 0
        // rather than -1; -1 survives only when there are no arguments at all.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMemberId = arguments.getInt("memberId");
            mId = arguments.getInt("id");
            mFrom = arguments.getInt("from");
            mCheckInId = arguments.getInt("checkInId");
            mTitle = arguments.getString("title");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_ability_judge, container, false);
        mTabLayout = view.findViewById(R.id.tab_layout);
        ((TextView) view.findViewById(R.id.title)).setText(mTitle);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Wrapping the view lets a swipe gesture pop this fragment, just as the back button does.
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The two requests are independent, and nothing here waits for the service grades, so
        // mRecords can still be empty when a page is shown.
        getServiceLevel();
        if (mId != 0) {
            loadDetailData();
        } else {
            loadData();
        }
    }

    /**
     * Posts the organisation id and appends every returned record to mRecords; on failure it only
     * shows the server's message.
     */
    private void getServiceLevel() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<ServiceLevelBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        String str = SPUtils.getInstance("yl_cache").getString("orgId");
        map.put("orgId", str);
        dataSource.request("serviceGrade/list", 1, map, ServiceLevelBean.class, new ResponseCallback<ServiceLevelBean>() {
            @Override
            public void onSuccess(ServiceLevelBean data) {
                mRecords.addAll(data.getRecords());
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        }, true, _mActivity, type);
    }

    /**
     * Fetches a stored assessment by id and, on success, sets mInfo before building the pages and
     * tabs, since the pages read mInfo when they initialise.
     */
    private void loadDetailData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<NewAbilityJudgeBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        String str = SPUtils.getInstance("yl_cache").getString("orgId");
        map.put("orgId", str);
        dataSource.request("evaluation/detail/" + mId, 1, map, NewAbilityJudgeBean.class, new ResponseCallback<NewAbilityJudgeBean>() {
            @Override
            public void onSuccess(NewAbilityJudgeBean data) {
                mInfo = data;
                loadFragment();
                initTab();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        }, false, _mActivity, type);
    }

    /**
     * Asks for the member's newest assessment (newly=1), narrowed to a check-in when one is set;
     * success follows the same path as loadDetailData.
     */
    private void loadData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<NewAbilityJudgeBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        String str = SPUtils.getInstance("yl_cache").getString("orgId");
        map.put("orgId", str);
        map.put("memberId", mMemberId);
        map.put("newly", 1);
        if (mCheckInId != -1)
            map.put("checkinId", mCheckInId);
        dataSource.request("evaluation/detail", 1, map, NewAbilityJudgeBean.class, new ResponseCallback<NewAbilityJudgeBean>() {
            @Override
            public void onSuccess(NewAbilityJudgeBean data) {
                mInfo = data;
                loadFragment();
                initTab();
            }

            @Override
            public void onFail(int code, String errorMsg) {
                ToastUtils.showShort(errorMsg);
            }
        }, false, _mActivity, type);
    }

    /**
     * Five fresh pages are built on every call, but they are used only when the child manager
     * holds no DailyActivityFragment; otherwise the existing pages are looked up by class so no
     * second copies are added.
     */
    private void loadFragment() {
        mFragments2.add(new DailyActivityFragment());
        mFragments2.add(new SpiritStatusFragment());
        mFragments2.add(new NutritionStatusFragment());
        mFragments2.add(new CommunicationFragment());
        mFragments2.add(new SocialFragment());
        SupportFragment fragment = findChildFragment(DailyActivityFragment.class);
        if (fragment == null) {
            mFragments[FIRST] = mFragments2.get(FIRST);
            mFragments[SECOND] = mFragments2.get(SECOND);
            mFragments[THIRD] = mFragments2.get(THIRD);
            mFragments[FOURTH] = mFragments2.get(FOURTH);
            mFragments[FIFTH] = mFragments2.get(FIFTH);
            // Adds all five pages into fl_tab_container, with the FIRST page shown and the others
            // hidden.
            loadMultipleRootFragment(R.id.fl_tab_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH],
                    mFragments[FIFTH]);
        } else {
            mFragments[FIRST] = fragment;
            mFragments[SECOND] = findChildFragment(SpiritStatusFragment.class);
            mFragments[THIRD] = findChildFragment(NutritionStatusFragment.class);
            mFragments[FOURTH] = findChildFragment(CommunicationFragment.class);
            mFragments[FIFTH] = findChildFragment(SocialFragment.class);
        }
    }

    /**
     * Tab titles come from abilityTabName, and position p shows mFragments[p], so that array must
     * not list more than five titles.
     */
    private void initTab() {
        for (String title : ResourceUtil.getStringArray(R.array.abilityTabName)) {
            mTabEntities.add(new AbilityJudgeTabBean(title));
        }
        // The tabs only pick a page: loadFragment adds the pages in this fragment's child manager.
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setCurrentTab(0);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // showHideFragment shows the chosen page and hides the page currently shown.
                showHideFragment(mFragments[position]);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Called by the pages' next buttons; it works only after loadFragment and initTab have run,
     * because they fill mFragments and the tab data.
     */
    public void jumpToTargetTab(int position) {
        mTabLayout.setCurrentTab(position);
        showHideFragment(mFragments[position]);
    }

    /**
     * Page indexes shared by mFragments, the tab positions and the callers of jumpToTargetTab.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
}
