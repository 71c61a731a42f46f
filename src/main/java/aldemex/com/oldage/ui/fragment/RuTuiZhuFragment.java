/*
 * Builds a check-in header screen: the organisation name, an image banner, a scrolling to-do line,
 * a four-column shortcut grid and four tabs whose content fragments share one container. It
 * registers with EventBus when its view is created. Each RuTuiZhuBean delivered on the main thread
 * refreshes the name, banner pages, scrolling text and tab children. The shortcut grid is built
 * only after the enter animation ends. Shortcut, search and organisation clicks open new screens
 * through the parent, which the casts require to be a MainFragment. Tab clicks only restyle the
 * tab row and switch the visible child.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.oldage.App;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.GridShortCutAdapter;
import aldemex.com.oldage.model.entity.EventBusBean;
import aldemex.com.oldage.model.entity.GridShortCutBean;
import aldemex.com.oldage.model.entity.RuTuiZhuBean;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.NetworkImageHolderView;
import aldemex.com.oldage.widget.ScrollTextView;

/**
 * 入住界面头
 */
public class RuTuiZhuFragment extends SupportFragment implements View.OnClickListener {

    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;//入住
    public static final int FOURTH = 3;//退住

    private TextView mAddress;
    private ConvenientBanner mBanner;
    private TextView mZiXun;
    private TextView mYuDing;
    private TextView mRuZhu;
    private TextView mTuiZhu;
    private View mZiXunUnderline;
    private View mYuDingUnderline;
    private View mRuZhuUnderline;
    private View mTuiZhuUnderline;

    /**
     * One slot per tab, indexed by FIRST to FOURTH; loadTabData fills FIRST and SECOND once data
     * arrives, THIRD and FOURTH stay empty.
     */
    private SupportFragment[] mFragments = new SupportFragment[4];
    private RecyclerView mGridRecyclerView;
    private ScrollTextView mScrollText;
    private TextView mSearchText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with unregister in onDestroy, not onDestroyView, so the subscription stays active
        // for the whole fragment lifetime.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_ru_tui_zhu, container, false);
        initView(view);
        return view;
    }

    private void setCheckInToDo(RuTuiZhuBean bean) {
        ArrayList<String> list = new ArrayList<>();
        for (RuTuiZhuBean.TodoBean todoBean : bean.getTodo()) {
            list.add(todoBean.getContent());
        }

        if (list.size() != 0) mScrollText.setText(list.get(0));

        mScrollText.setTextList(list);
        mScrollText.startAutoScroll();
    }

    /**
     * Pairs each name in the shortcut_name array with the icon at the same index in resIds. The
     * order of both arrays therefore fixes which position jumpToFragment receives for each cell.
     */
    private void setGridLayout() {
        List<GridShortCutBean> list = new ArrayList<>();
        String[] strings = ResourceUtil.getStringArray(R.array.shortcut_name);
        int[] resIds = {R.mipmap.img_zx, R.mipmap.img_yd, R.mipmap.icon_management_leave, R.mipmap.icon_service_increment, R.mipmap.img_ctcx, R.mipmap.img_yhhd, R.mipmap.img_tzsq,R.mipmap.img_tzbl};
        for (int i = 0; i < strings.length; i++) {
            GridShortCutBean gridShortCutBean = new GridShortCutBean();
            gridShortCutBean.name = strings[i];
            gridShortCutBean.res = resIds[i];
            list.add(gridShortCutBean);
        }

        // Four columns, so the eight icons fill two rows.
        mGridRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        GridShortCutAdapter gridShortCutAdapter = new GridShortCutAdapter(R.layout.item_grid_shortcut, list);
        mGridRecyclerView.setAdapter(gridShortCutAdapter);

        gridShortCutAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                jumpToFragment(position);
            }
        });
    }

    /**
     * A null permission map means permissions are not available, so a toast is shown and nothing
     * opens. Positions 0 and 1 need their permission key; positions 2 to 5 open without a check.
     * Any other position matches no case and does nothing.
     */
    private void jumpToFragment(int position) {
        ArrayMap<String, String> mPermissionMap = App.getInstance().getmPermissionMap();
        if (mPermissionMap == null) {
            ToastUtils.showShort("网络获取失败");
            return;
        }
        switch (position) {
            case 0:
                // ArrayMap.get returns null both for an absent key and for a key mapped to null,
                // so either case is treated as no permission.
                if (mPermissionMap.get("/checkinout_consultlist") != null) {
                    ((MainFragment) getParentFragment()).startBrotherFragment(new AdvisoryFragment());
                } else {
                    ToastUtils.showShort("您当前账号暂无此功能权限");
                }
                break;
            case 1:
                if (mPermissionMap.get("/checkinout_reservelist") != null) {
                    ((MainFragment) getParentFragment()).startBrotherFragment(new BookFragment());
                } else {
                    ToastUtils.showShort("您当前账号暂无此功能权限");
                }
                break;
            case 2:
                ((MainFragment) getParentFragment()).startBrotherFragment(new QinJiaListFragment());
                break;
            case 3:
                ((MainFragment) getParentFragment()).startBrotherFragment(new ZenZhiListFragment());
                break;
            case 4:
                ((MainFragment) getParentFragment()).startBrotherFragment(new BedStateQueryFragment());
                break;
            case 5:
                ((MainFragment) getParentFragment()).startBrotherFragment(new PublishListFragment());
                break;
        }
    }

    /**
     * Turning restarts each time the fragment resumes, with a 4000 ms page interval. It is paired
     * with stopTurning in onPause so the banner does not flip while hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        //开始自动翻页
        mBanner.startTurning(4000);
    }

    // 停止自动翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mBanner.stopTurning();
    }

    /**
     * Banner pages follow the order of the tips, one image URL per page. Each page is rendered by
     * a new NetworkImageHolderView, and the indicator is centred horizontally.
     */
    private void setBanner(RuTuiZhuBean bean) {

        List<String> list = new ArrayList<>();
        for (RuTuiZhuBean.TipsBean tipsBean : bean.getTips()) {
            list.add(tipsBean.getImgUrl());
        }

        mBanner.setPages(new CBViewHolderCreator() {
                             @Override
                             public Object createHolder() {
                                 return new NetworkImageHolderView();
                             }
                         }, list)
                .setPageIndicator(new int[]{R.mipmap.bg_banner_02, R.mipmap.bg_banner_01})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    private void initView(View view) {
        mAddress = (TextView) view.findViewById(R.id.text_address);

        // Reads orgName from the yl_cache preferences, defaulting to empty. onEvent repeats this
        // read, so the label picks up a changed organisation when new data arrives.
        mAddress.setText(SPUtils.getInstance("yl_cache").getString("orgName", ""));

        mBanner = (ConvenientBanner) view.findViewById(R.id.banner);
        mGridRecyclerView = (RecyclerView) view.findViewById(R.id.grid_recycle_view);
        mScrollText = (ScrollTextView) view.findViewById(R.id.scroll_text);

        mZiXun = (TextView) view.findViewById(R.id.zi_xun);
        mYuDing = (TextView) view.findViewById(R.id.yu_ding);
        mRuZhu = (TextView) view.findViewById(R.id.ru_zhu);
        mTuiZhu = (TextView) view.findViewById(R.id.tui_zhu);

        mZiXunUnderline = view.findViewById(R.id.zi_zun_underline);
        mYuDingUnderline = view.findViewById(R.id.yu_ding_underline);
        mRuZhuUnderline = view.findViewById(R.id.ru_zhu_underline);
        mTuiZhuUnderline = view.findViewById(R.id.tui_zhu_underline);

        AutoRelativeLayout orgContainer = (AutoRelativeLayout) view.findViewById(R.id.org_container);

        // The search box, the four tabs and the organisation row all use this fragment as their
        // click listener and are told apart by view id in onClick.
        view.findViewById(R.id.search_container).setOnClickListener(this);

        mSearchText = (TextView) view.findViewById(R.id.search_text);

        mZiXun.setOnClickListener(this);
        mYuDing.setOnClickListener(this);
        mRuZhu.setOnClickListener(this);
        mTuiZhu.setOnClickListener(this);
        orgContainer.setOnClickListener(this);
    }

    /**
     * findChildFragment tells whether the tab children are already attached. On the first call
     * both are created from the bean and loaded, with FIRST shown. Later calls only fetch the
     * existing references again, so new advisory or reservation data is not passed to children
     * that already exist.
     */
    private void loadTabData(RuTuiZhuBean bean) {
        SupportFragment firstFragment = findChildFragment(ZiXunFragment.class);
        if (firstFragment == null) {
            mFragments[FIRST] = ZiXunFragment.newInstance(bean.getAdvisory());
            mFragments[SECOND] = YuDingFragment.newInstance(bean.getReservation());

            // Both children go into second_container; index FIRST is the one initially visible and
            // the other starts hidden.
            loadMultipleRootFragment(R.id.second_container, FIRST,
                    mFragments[FIRST],
                    mFragments[SECOND]);
        } else {
            // 已存在的子Fragment,取回其引用
            mFragments[FIRST] = firstFragment;
            mFragments[SECOND] = findChildFragment(YuDingFragment.class);
        }
    }

    /**
     * Each tab case shows its own underline and hides the other three. The selected tab gets
     * color_323232 and the rest color_999999, before its child fragment is shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_container:
                ((MainFragment) getParentFragment()).startBrotherFragment(SearchFragment2.newInstance(0, mSearchText.getText().toString().trim()));
                break;
            case R.id.org_container:
                ((MainFragment) getParentFragment()).startForResult(new OrganizationListFragment(), 100);
                break;
            case R.id.zi_xun:
                mZiXunUnderline.setVisibility(View.VISIBLE);
                mYuDingUnderline.setVisibility(View.GONE);
                mRuZhuUnderline.setVisibility(View.GONE);
                mTuiZhuUnderline.setVisibility(View.GONE);
                mZiXun.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                mYuDing.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mRuZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mTuiZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[FIRST]);
                break;
            case R.id.yu_ding:
                mZiXunUnderline.setVisibility(View.GONE);
                mYuDingUnderline.setVisibility(View.VISIBLE);
                mRuZhuUnderline.setVisibility(View.GONE);
                mTuiZhuUnderline.setVisibility(View.GONE);
                mZiXun.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mYuDing.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                mRuZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mTuiZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                showHideFragment(mFragments[SECOND]);
                break;
            case R.id.ru_zhu:
                mZiXunUnderline.setVisibility(View.GONE);
                mYuDingUnderline.setVisibility(View.GONE);
                mRuZhuUnderline.setVisibility(View.VISIBLE);
                mTuiZhuUnderline.setVisibility(View.GONE);
                mZiXun.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mYuDing.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mRuZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                mTuiZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                // THIRD is never filled in this class, so without a fragment placed there this tab
                // only changes its highlight.
                if (mFragments[THIRD] != null) showHideFragment(mFragments[THIRD]);
                break;
            case R.id.tui_zhu:
                mZiXunUnderline.setVisibility(View.GONE);
                mYuDingUnderline.setVisibility(View.GONE);
                mRuZhuUnderline.setVisibility(View.GONE);
                mTuiZhuUnderline.setVisibility(View.VISIBLE);
                mZiXun.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mYuDing.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mRuZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                mTuiZhu.setTextColor(ResourceUtil.getResourceColor(R.color.color_323232));
                // Same as the check-in tab: FOURTH stays empty unless another fragment is placed
                // there, so this tab only restyles the tab row.
                if (mFragments[FOURTH] != null) showHideFragment(mFragments[FOURTH]);
                break;
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The shortcut grid is built here rather than in initView, so its adapter is created only
        // after the enter transition completes.
        setGridLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RuTuiZhuBean bean) {
        mAddress.setText(SPUtils.getInstance("yl_cache").getString("orgName", ""));
        setBanner(bean);
        setCheckInToDo(bean);
        loadTabData(bean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void networkEvent(EventBusBean bean) {
        LogUtils.e("PBL", "networkEvent");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
