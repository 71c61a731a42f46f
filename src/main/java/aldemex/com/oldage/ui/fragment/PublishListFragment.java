/*
 * Shows the organisation's published member dynamics as a paged list, with delete, video playback
 * and entry points to shoot or pick media for a new post. Pages of 10 are fetched from
 * "memberDynamic/list" using the orgId stored in "yl_cache". mCurrent holds the next page to
 * request, and isLoadMore picks between appending and replacing. A successful delete and an
 * UpDatePublishEvent both reset to page 1, clear mData and reload. The fragment registers with
 * EventBus in onCreateView and unregisters in onDestroy, and a PhotoEvent opens an image pager.
 * Picked images are compressed and handed to PreparePublishFragment, while the camera option opens
 * PhotoVideoFragment after its permissions are granted.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.nanchen.compresshelper.CompressHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.DynamicPublishAdapter;
import aldemex.com.oldage.event.PhotoEvent;
import aldemex.com.oldage.event.UpDatePublishEvent;
import aldemex.com.oldage.model.entity.MemberDynamicBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.PictureSelectorConfig;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.CustomLoadMoreView;
import aldemex.com.oldage.widget.ZXDialogView;

public class PublishListFragment extends SwipeBackFragment implements View.OnClickListener {

    /**
     * Created in onEnterAnimationEnd. The callbacks that use it assume the enter animation has
     * already ended.
     */
    private DynamicPublishAdapter mAdapter;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    private RecyclerView mRecyclerView;
    /**
     * The 1-based number of the next page to request. It is raised by one after each non-empty
     * page and reset to 1 whenever the list is reloaded.
     */
    private int mCurrent = 1;
    /**
     * Set by the load-more listener and cleared when the next page arrives or fails. It decides
     * between appending to the adapter and replacing its list.
     */
    private boolean isLoadMore = false;
    /**
     * The adapter is first built on this list. Each non-empty page is appended to it, and it is
     * cleared on every reload.
     */
    private List<MemberDynamicBean.Records> mData = new ArrayList<>();
    private AlertView alertView;
    /**
     * Collects the compressed paths of one pick. refreshAdapter swaps in a new list after handing
     * this one over.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private Disposable mSubscribe;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister call in onDestroy. This keeps the two
        // @Subscribe methods receiving events only while the fragment exists.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_dynamic_publish, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);
        view.findViewById(R.id.fl_back).setOnClickListener(this);
        view.findViewById(R.id.rl_camera).setOnClickListener(this);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // List setup waits for the enter animation. The first loadData therefore runs with
        // mCurrent = 1 and isLoadMore false, so its result replaces the adapter data.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));//添加分割线
        mAdapter = new DynamicPublishAdapter(R.layout.item_dynamic_publish, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        // Passing mRecyclerView binds the load-more trigger to this list. The listener sets the
        // flag before requesting, so the page is appended.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);
        loadData();
        // The adapter listeners are attached after the adapter exists, because the adapter is only
        // built above.
        initListener();
    }

    private void initListener() {
        mAdapter.setOnVideoPlayListener(new DynamicPublishAdapter.OnVideoPlayListener() {
            @Override
            public void onPlayClick(String url) {
                Bundle bundle = new Bundle();
                bundle.putString("url",url);
                start(VideoFragment.newInstance(bundle));
            }
        });

        mAdapter.setOnDeleteListener(new DynamicPublishAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int id, final int position) {
                // A two-button confirmation is shown, and only the right button triggers
                // DeleteData. The left button just closes the dialog.
                final ZXDialogView build = new ZXDialogView.Builder(_mActivity)
                        .titleIconGone(true)
                        .title("")
                        .content("确定删除吗？")
                        .btnNum(2)
                        .titleGone(true)
                        .leftBtnTitle("取消")
                        .rightBtnTitle("确定")
                        .leftBtncolor(ResourceUtil.getResourceColor(R.color.color_4a90e2))
                        .rightBtnColor(ResourceUtil.getResourceColor(R.color.color_4a90e2))
                        .build();
                build.show();
                build.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                    @Override
                    public void rightBtnClick() {
                        //删除数据
                        DeleteData(id,position);
                    }
                });
            }
        });

    }

    //删除数据
    private void DeleteData(int id,int position) {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
        map.put("orgId",orgId);
        // The record id is appended to the path, and orgId is the only parameter. The raw response
        // string is parsed into SimpleBaseModel, where code "00" means success and any other code
        // shows its msg.
        dataSource.request("memberDynamic/" + id, 2, map, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.e(data);
                SimpleBaseModel classBaseEntity = Convert.fromJson(data, SimpleBaseModel.class);
                if (classBaseEntity.code.equals("00")) {
                    ToastUtils.showShort("删除成功");
                    //重新加载数据
                    mData.clear();
                    // Going back to page 1 with isLoadMore false makes the reload replace the
                    // adapter data rather than append to it.
                    mCurrent = 1;
                    loadData();
                } else {
                    ToastUtils.showShort(classBaseEntity.msg);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
            }
        }, false, _mActivity, type);
    }

    private void loadData() {
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<MemberDynamicBean>>() {
        }.getType();
        // orgId scopes the list. current is the page number, and size asks for 10 records per
        // page.
        Map<String, Object> map = new WeakHashMap<>();
        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
        map.put("orgId", orgId);
        map.put("current", mCurrent);
        map.put("size","10");

        dataSource.request("memberDynamic/list", 1, map, MemberDynamicBean.class, new ResponseCallback<MemberDynamicBean>() {
            @Override
            public void onSuccess(MemberDynamicBean bean) {
                // A null bean or an empty page counts as no data. The adapter is emptied only for
                // a first-page load, but the empty view is shown in both cases.
                if (bean == null || bean.getRecords().size() == 0) {
                    if (!isLoadMore) {
                        mAdapter.setNewData(new ArrayList<MemberDynamicBean.Records>());
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    mErrorView.setImageResource(R.mipmap.img_nodata);
                    mErrorTips.setText("暂无数据");
                } else {
                    mEmptyView.setVisibility(View.GONE);
                   List<MemberDynamicBean.Records> records = bean.getRecords();
                   //排除掉没有封面的视频
                    for (int i = 0; i < records.size(); i++) {
                        if(records.get(i).getDynType()==1&&TextUtils.isEmpty(records.get(i).getAliyunVideo().getCoverURL())){
                            records.remove(i);
                            i--;
                        }
                    }

                    mData.addAll(records);
                    // For example, with getPages() = 3, loading page 3 makes mCurrent 4. Since 4 >
                    // 3, loadMoreEnd(true) stops further load-more requests, while earlier pages
                    // call loadMoreComplete.
                    mCurrent++;
                    if (isLoadMore) {
                        isLoadMore = false;
                        mAdapter.addData(records);
                    } else {
                        mAdapter.setNewData(records);
                    }
                    if (mCurrent > bean.getPages()) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                ToastUtils.showShort(errMsg);
                // Only a load-more failure resets the flag and puts the footer into its failed
                // state. A failed first-page load just shows the toast.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                pop();
                break;
            case R.id.rl_camera:
                showPictureSelectDialog();
                break;
        }
    }

    /**
     * Runs on the main thread because it navigates. The 1 passed with the list and position is
     * forwarded unchanged to ViewPagerFragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PhotoEvent event) {
        //跳转到ViewPager页面
        start(ViewPagerFragment.getInstance(event.list, event.position, 1));
    }

    //监听刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpDatePublishEvent event) {
        //重新加载数据
        mCurrent = 1;
        // Clearing mData and reloading from page 1 replaces the adapter contents with a fresh
        // first page.
        mData.clear();
        loadData();
    }


    private void showPictureSelectDialog() {
        // Item 0 is the camera path. The other item opens the album picker with a maximum of 9
        // images.
        alertView = new AlertView("", null, "取消", null, new String[]{"拍摄", "从手机相册选择"}, _mActivity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == 0) {//拍摄
                    // All four permissions are requested together, and PhotoVideoFragment opens
                    // only when the request succeeds. A denial is just logged.
                    AndPermission.with(_mActivity)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.RECORD_AUDIO)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    //跳转到拍摄页面
                                    start(new PhotoVideoFragment());
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> grantPermissions) {
                                    LogUtils.e("onFailed");
                                }
                            }).rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                            AndPermission.rationaleDialog(_mActivity, rationale).show();
                        }
                    }).start();
                } else {//从相册选择
                    selectPic(9);
                }
            }
        }).setCancelable(true);
        alertView.show();

    }


    private void selectPic(int maxTotal) {
        // The picker result is handled in onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelectorConfig.initMultiConfig(this, maxTotal);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mSubscribe!=null){
            mSubscribe.dispose();
        }

        // Unregistering and releasing every JZ video player ties both to the fragment's lifetime.
        EventBus.getDefault().unregister(this);
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for PictureConfig.CHOOSE_REQUEST are handled. Cancelled picks
        // and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    refreshAdapter(selectList);
                    break;
            }
        }
    }

    private void refreshAdapter(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            // Only items the picker marked as compressed are compressed again with CompressHelper,
            // and their file paths are collected. Other items are skipped, so the handed-over list
            // can be empty.
            if (media.isCompressed()) {
                String path = media.getPath();
                String imagePath1 = CompressHelper.getDefault(_mActivity).compressToFile(new File(path)).getAbsolutePath();
                imgUrls.add(imagePath1);
            }
        }

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("imgUrls", imgUrls);
        bundle.putInt("type", 1);//表示添加图片
        start(PreparePublishFragment.getInstance(bundle));
        // A new list is created so the next pick starts empty and the list already placed in the
        // bundle is not modified.
        imgUrls = new ArrayList<>();
    }

    @Override
    public boolean onBackPressedSupport() {
        // If the action sheet is open, the back press only dismisses it and is consumed. Otherwise
        // normal back handling pops the fragment.
        if (alertView != null && alertView.isShowing()) {
            alertView.dismiss();
            return true;
        }
        return super.onBackPressedSupport();
    }

}
