/*
 * Hosts the five main tab pages under a CommonTabLayout and keeps the RuTuiZhu data refreshed.
 * onCreateView registers on EventBus and builds the tab entries and new page instances.
 * onActivityCreated then either loads those pages into the child container or recovers restored
 * ones into mFragments, and the tab listener shows pages from that array by index. After the enter
 * animation a RuTuiZhuPresenter is created, and setPresenter immediately requests data. Results
 * are re-posted on EventBus, and the request repeats on visibility, on a RESULT_OK fragment result
 * and on three bus events. onDestroy clears a cache entry and unregisters from the bus.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ToastUtils;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import util.UpdateAppUtils;

import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.NewBookEvent;
import aldemex.com.oldage.model.entity.EventBusBean;
import aldemex.com.oldage.model.entity.HistoryRecord;
import aldemex.com.oldage.model.entity.ResultCodeBean;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.model.entity.TabBean;
import aldemex.com.oldage.presenter.rutuizhu.RuTuiZhuContract;
import aldemex.com.oldage.presenter.rutuizhu.RuTuiZhuPresenter;
import aldemex.com.oldage.ui.fragment.care.CareFragment;
import aldemex.com.oldage.util.AppConstant;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * main界面
 */

public class MainFragment extends SupportFragment implements RuTuiZhuContract.View {

    /**
     * These are indexes into mFragments, in the same order as the tab titles and the pages added
     * to mFragments2.
     */
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;

    private CommonTabLayout mTabLayout;

    /**
     * 最终放在这个数组里，才是真正的fragment
     */
    private SupportFragment[] mFragments = new SupportFragment[5];

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Holds new page instances made in initTab; they become the shown pages only on a first start.
     */
    private ArrayList<SupportFragment> mFragments2 = new ArrayList<>();
    private RuTuiZhuContract.Presenter mPresenter;
    /**
     * The tab selected at start, taken from the "position" argument or left at 0; it must be
     * between 0 and 4 because it indexes the five pages.
     */
    protected int mSelectPosition = 0;
    /**
     * Public so other code can read the history records passed to showDataFromDB; it is null until
     * that callback runs.
     */
    public List<HistoryRecord> mHistoryData;

    public static MainFragment newInstance(Bundle bundle) {
        MainFragment fragment = new MainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSelectPosition = bundle.getInt("position");
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below receive
        // events from view creation until destruction.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initView(view);
        initTab();
        return view;
    }

    private void initTab() {
        String[] stringArray = ResourceUtil.getStringArray(R.array.tab_name);

        for (int i = 0; i < stringArray.length; i++) {
            // AppConstant.selected and AppConstant.unselected are read at the same index as each
            // title, so both need at least as many entries as R.array.tab_name.
            mTabEntities.add(new TabBean(stringArray[i],
                    AppConstant.selected[i], AppConstant.unselected[i]));
        }

//        初始化fragment  --- 用来放置 和   CommonTabLayout 绑定
        mFragments2.add(new RuTuiZhuFragment());
        mFragments2.add(new ZaiZhuFragment());
        mFragments2.add(new PingGuFragment());
        mFragments2.add(new CareFragment());
        mFragments2.add(new MineFragment());

        // The tabs only pick a page: initFragment adds the pages (or finds the restored ones) in
        // this fragment's child manager, and a tap shows that page.
        mTabLayout.setTabData(mTabEntities);
        // This only highlights the starting tab; the page shown at start is chosen by
        // mSelectPosition in initFragment.
        mTabLayout.setCurrentTab(mSelectPosition);

        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mTabLayout.setCurrentTab(position);
                // This depends on initFragment having filled mFragments; position 2, for example,
                // shows PingGuFragment and hides the other pages.
                showHideFragment(mFragments[position]);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    private void initView(View view) {
        mTabLayout = view.findViewById(R.id.tab_layout);
    }

    /**
     * These let other code open pages through this fragment's own start methods rather than from
     * inside the tab container.
     */
    public void startWithPopBrotherFragment(SupportFragment fragment) {
        startWithPop(fragment);
    }

    public void startBrotherFragment(SupportFragment fragment) {
        start(fragment);
    }

    /**
     * The result returns to onFragmentResult here, which reloads the data on RESULT_OK.
     */
    public void startBrotherForResultFragment(SupportFragment fragment, int requestCode) {
        startForResult(fragment, requestCode);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mFragments2 is already filled when initFragment copies from
        // it.
        initFragment();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

        // mPresenter stays null until this point, which is why onSupportVisible checks it.
        new RuTuiZhuPresenter(this);//为了请求进驻数据的接口，需要在这个界面加载的时候就请求了一次，才有了这里

    }

    /**
     * fragment 在内存中的销毁情况
     */
    private void initFragment() {
        // If RuTuiZhuFragment is already a child, the tabs were restored. The existing instances
        // are then looked up again instead of loading new ones, and the mFragments2 instances go
        // unused. On a first start all five are loaded with the selected tab's page shown.
        SupportFragment firstFragment = this.findChildFragment(RuTuiZhuFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = mFragments2.get(FIRST);
            mFragments[SECOND] = mFragments2.get(SECOND);
            mFragments[THIRD] = mFragments2.get(THIRD);
            mFragments[FOURTH] = mFragments2.get(FOURTH);
            mFragments[FIFTH] = mFragments2.get(FIFTH);
            // mSelectPosition picks which of the five loaded pages is shown; the others are added
            // hidden.
            loadMultipleRootFragment(R.id.fl_tab_container, mSelectPosition,
                    mFragments[FIRST],
                    mFragments[SECOND],
                    mFragments[THIRD],
                    mFragments[FOURTH],
                    mFragments[FIFTH]
            );
        } else {
            mFragments[FIRST] = firstFragment;
            // Each lookup is by class, so every restored page must be one of these five types and
            // appear only once.
            mFragments[SECOND] = findChildFragment(ZaiZhuFragment.class);
            mFragments[THIRD] = findChildFragment(PingGuFragment.class);
            mFragments[FOURTH] = findChildFragment(CareFragment.class);
            mFragments[FIFTH] = findChildFragment(MineFragment.class);

        }
    }

    @Override
    public void setPresenter(RuTuiZhuContract.Presenter obj) {
        // Storing the presenter and requesting at once makes this the first data load.
        mPresenter = obj;
        mPresenter.getRuTuiZhuData(_mActivity);
    }

    @Override
    public void getSuccess(RuTuiZhuBean ruTuiZhuBean) {
        LogUtil.e("切换账号了。。。");
        // The bean is re-posted on EventBus so its subscribers can update from it; this fragment
        // only forwards it.
        EventBus.getDefault().post(ruTuiZhuBean);

    }

    private void checkUpgradeVersion() {
        UpdateAppUtils
                .from(_mActivity)
                .checkBy(1002)
                .serverVersionCode(2)
                .serverVersionName("1.0.2")
                .apkPath("http://issuecdn.baidupcs.com/issue/netdisk/apk/BaiduNetdisk_7.15.1.apk")
                .isForce(true)
                .update();

    }

    @Override
    public void getFailure(int code, String msg) {
        // A network error is broadcast as an EventBusBean with networkErr -1 instead of a toast;
        // any other code shows msg.
        if (code == 1002) {//网络错误
            EventBusBean eventBusBean = new EventBusBean();
            eventBusBean.networkErr = -1;
            EventBus.getDefault().post(eventBusBean);
        } else {
            ToastUtils.showShort(msg);
        }

    }

    @Override
    public void showDataFromDB(List<HistoryRecord> data) {
        mHistoryData = data;//--获取历史登入记录
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            mPresenter.getRuTuiZhuData(_mActivity);
        }
    }

    /**
     * Each of the three subscribers runs on the main thread and reloads the data when an event of
     * its type is posted; they use mPresenter directly, so they expect the presenter to exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteEvent(RuTuiZhuBean.AdvisoryBean bean) {
        mPresenter.getRuTuiZhuData(_mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBookEvent(NewBookEvent event) {
        mPresenter.getRuTuiZhuData(_mActivity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewAdvisoryEvent(ResultCodeBean event) {
        mPresenter.getRuTuiZhuData(_mActivity);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Before the enter animation ends mPresenter is null, so the first visibility skips the
        // request and setPresenter makes it instead.
        if (mPresenter != null)
            mPresenter.getRuTuiZhuData(_mActivity);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The "orgList" cache entry is kept only for the life of this fragment.
        CacheUtil.get(_mActivity).remove("orgList");
        EventBus.getDefault().unregister(this);
    }
}
