/*
 * Lets the user publish a member dynamic made of either one video or up to nine images, plus a
 * text description and a chosen elder. The launching bundle decides the mode (type 2 is video, any
 * other value is images) and supplies the media. The image grid can then grow through camera
 * capture or the picture selector, whose results return through onActivityResult. Tapping publish
 * checks the elder, organisation and text, shows a progress dialog and uploads the media. It then
 * hands the returned server paths to publish, which saves the dynamic, posts UpDatePublishEvent
 * and closes the page on success. The content, memberId and ifSync fields are filled by earlier
 * steps and read only when publish builds its request.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayerStandard;

import com.bigkoo.alertview.AlertView;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.nanchen.compresshelper.CompressHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.manager.CapturePhotoHelper;
import aldemex.com.corelibrary.manager.FolderManager;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.GridViewAdapter;
import aldemex.com.oldage.event.UpDatePublishEvent;
import aldemex.com.oldage.model.entity.PhotoUploadBean;
import aldemex.com.oldage.model.entity.PictureUploadBean;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.entity.UploadResultBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.util.PictureSelectorConfig;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.ZXDialogView;

public class PreparePublishFragment extends SwipeBackFragment implements View.OnClickListener {
    private TextView olderName;
    /**
     * Media mode read from the arguments: 2 means a video at mUrl with cover image mCoverUrl, and
     * every other value means the image list is used.
     */
    private int mType;
    private String mUrl;
    private String mCoverUrl;
    private JZVideoPlayerStandard mVideoPlayer;
    private EditText et_content;
    /**
     * Local paths of the images to upload. onAttach replaces this list with the argument list,
     * then capture and selection append to it. It is shared with the grid adapter, so
     * notifyDataSetChanged shows each addition.
     */
    private ArrayList<String> imgUrls = new ArrayList<>();
    private GridViewAdapter mGridViewAddImgAdapter;
    private RecyclerView mRecyclerView;
    private GridView gridView;
    private AlertView alertView;
    private CapturePhotoHelper mCapturePhotoHelper;
    private Switch mSwitch;
    private ProgressDialog mProgressDialog;
    /**
     * Sync flag sent as ifSync: 1 when the switch is on and 2 when it is off. It stays 0 until the
     * switch is first toggled, since no initial value is set.
     */
    private int ifSync;
    private TextView org_name;
    private TextView tv_sync;
    /**
     * -1 means no elder has been chosen yet. onClick blocks publishing while it holds this value,
     * and onFragmentResult replaces it with the selected member id.
     */
    private int memberId = -1;

    /**
     * Stores the bundle as arguments so that onAttach can read type, url, coverUrl and imgUrls
     * from it.
     */
    public static PreparePublishFragment getInstance(Bundle bundle) {
        PreparePublishFragment fragment = new PreparePublishFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Arguments are read here, before any view exists, so the mode and media are already set
        // when onEnterAnimationEnd builds the UI.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mType = bundle.getInt("type");
            mUrl = bundle.getString("url");
            mCoverUrl = bundle.getString("coverUrl");
            imgUrls = bundle.getStringArrayList("imgUrls");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepare_publish, container, false);
        mVideoPlayer = view.findViewById(R.id.videoPlayer);
        et_content = view.findViewById(R.id.et_content);
        olderName = view.findViewById(R.id.select_older);
        mSwitch = view.findViewById(R.id.ifSync);
        org_name = view.findViewById(R.id.org_name);
        tv_sync = view.findViewById(R.id.tv_sync);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        gridView = view.findViewById(R.id.gridView);

        // Created once per view and reused by showLoadingDialog and dismissDialog through the
        // whole upload-and-publish sequence.
        mProgressDialog = new ProgressDialog(_mActivity);

        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.publish).setOnClickListener(this);
        view.findViewById(R.id.rl_select_older).setOnClickListener(this);
        // The organisation name comes from the "yl_cache" preferences. An empty value here later
        // blocks publishing in onClick.
        org_name.setText(SPUtils.getInstance("yl_cache").getString("orgName"));
        // Wrapping the view enables the swipe-to-go-back gesture of the SwipeBackFragment parent.
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Media setup waits until the enter animation ends. Type 2 shows the video player with its
        // cover; otherwise the image grid is built over imgUrls.
        if (mType == 2) {
            tv_sync.setText("同步视频");
            mVideoPlayer.setUp(mUrl, 0, "");
            mVideoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(_mActivity).load(mCoverUrl).into(mVideoPlayer.thumbImageView);
            mVideoPlayer.setVisibility(View.VISIBLE);
        } else {
            tv_sync.setText("同步长者风采");
            mVideoPlayer.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
            mGridViewAddImgAdapter = new GridViewAdapter(_mActivity, imgUrls);
            gridView.setAdapter(mGridViewAddImgAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // count is the number of child views currently in the grid, so position count
                    // - 1 is the trailing cell.
                    int count = parent.getChildCount();
                    // A tap on the last cell opens the add menu unless nine images are already
                    // held. With nine, that cell is opened in the viewer like any other image.
                    if (position == (count - 1)) {
                        if (imgUrls.size() == 9) {
                            //查看九宫格大图
                            viewPluImg(position);
                        } else {
                            //添加图片
                            alertView = new AlertView("", null, "取消", null,
                                    new String[]{
                                            "拍照", "从手机相册选择"},
                                    _mActivity, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Item 0 is the camera. Camera and storage permissions are
                                    // requested first, and the helper is created lazily on the
                                    // first grant before capture starts.
                                    if (position == 0) {
                                        AndPermission.with(_mActivity)
                                                .requestCode(100)
                                                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .callback(new PermissionListener() {
                                                    @Override
                                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                                        if (mCapturePhotoHelper == null) {
                                                            mCapturePhotoHelper = new CapturePhotoHelper(_mActivity, FolderManager.getPhotoFolder());
                                                        }
                                                        capture();
                                                    }

                                                    @Override
                                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                                        LogUtils.e("onFailed");
                                                    }
                                                })
                                                .rationale(new RationaleListener() {
                                                    @Override
                                                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                                                        AndPermission.rationaleDialog(_mActivity, rationale).show();
                                                    }
                                                })
                                                .start();
                                    } else {
                                        // The gallery choice limits the picker to the remaining
                                        // slots: with 4 images held, the picker allows 5 more.
                                        selectPic(9 - imgUrls.size());
                                    }
                                }
                            }).setCancelable(true);
                            alertView.show();
                        }

                    } else {
                        //查看用户大图
                        viewPluImg(position);
                    }
                }
            });
        }

        //设置同步选择
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ifSync = 1;
                } else {
                    ifSync = 2;
                }
            }
        });
    }

    /**
     * Opens the pager viewer on the shared image list at the tapped position; the 2 is passed
     * through unchanged.
     */
    private void viewPluImg(int position) {
        start(ViewPagerFragment.getInstance(imgUrls, position, 2));
    }

    /**
     * Picker setup is delegated to PictureSelectorConfig with this fragment, so its result arrives
     * at onActivityResult with PictureConfig.CHOOSE_REQUEST.
     */
    private void selectPic(int count) {
        PictureSelectorConfig.initMultiConfig(this, count);
    }

    /**
     * 更新图片
     *
     * @param data 选择或拍摄的结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("onActivityResult");
        // Only successful results are processed, so a cancelled camera or picker session leaves
        // the list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片、视频、音频选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    refreshAdapter(selectList);
                    break;
                // 4369 is the request code capture uses when launching the camera, so the helper's
                // photo file holds the picture just taken.
                case 4369:
                    File photo = mCapturePhotoHelper.getPhoto();
                    if (photo != null) {
                        String oldPath = photo.getAbsolutePath();
                        // The captured file is compressed, and the compressed copy's path, not the
                        // original's, is added to the list.
                        File newFile = CompressHelper.getDefault(_mActivity).compressToFile(new File(oldPath));
                        String newPath = newFile.getAbsolutePath();
                        imgUrls.add(newPath);
                        mGridViewAddImgAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Adds only media the picker marked as compressed. Each one is compressed again with
     * CompressHelper and that output path is stored; other entries are skipped. The grid is
     * refreshed after every addition.
     */
    private void refreshAdapter(List<LocalMedia> data) {
        for (LocalMedia media : data) {
            if (media.isCompressed()) {
                //压缩后的图片
                String oldImgUrl = media.getPath();
                File file = new File(oldImgUrl);
                File newFile = CompressHelper.getDefault(_mActivity).compressToFile(file);
                String newImgUrl = newFile.getAbsolutePath();
                imgUrls.add(newImgUrl);
                mGridViewAddImgAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any playing video so that playback does not continue after the fragment is
        // destroyed.
        JZVideoPlayerStandard.releaseAllVideos();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                cancelPublish();
                break;
            case R.id.publish:
                //检查数据完成性
                if (memberId == -1) {
                    ToastUtils.showShort("请选择老人姓名");
                    return;
                }
                if (TextUtils.isEmpty(org_name.getText().toString())) {
                    ToastUtils.showShort("请选择机构");
                    return;
                }
                // The description is kept in the content field because publish reads it later,
                // after the asynchronous upload has finished.
                content = et_content.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请填写文字描述");
                    return;
                }
                //执行发布
                showLoadingDialog();
                if (mType == 2) {
                    UploadVideo();
                } else {
                    UploadPicture();
                }
                break;
            case R.id.rl_select_older:
                // The elder picker reports back through onFragmentResult with request code 1000.
                startForResult(new OlderSelectFragment(), 1000);
                break;
            default:
                break;
        }
    }

    /**
     * 上传图片
     */
    private void UploadPicture() {
        // Builds one File per stored path and uploads them all in one request. The raw JSON
        // response is then parsed into PictureUploadBean, and the server path of each uploaded
        // file is collected.
        final Type type1 = new TypeToken<BaseModel<List<PhotoUploadBean>>>() {
        }.getType();
        List<File> files = new ArrayList<>();
        for (String url : imgUrls) {
            LogUtils.e("imgUrl=" + url);
            files.add(new File(url));
        }
        new DataRepository().uploadFiles("file/uploadFiles", files, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                PictureUploadBean pictureUploadBean = new Gson().fromJson(s, new TypeToken<PictureUploadBean>() {
                }.getType());
                if (pictureUploadBean != null) {
                    List<PhotoUploadBean> list = pictureUploadBean.getData();
                    if (list != null && list.size() > 0) {
                        // picUrls is cleared first so that a repeated publish attempt does not
                        // carry paths from an earlier upload.
                        picUrls.clear();
                        for (PhotoUploadBean bean : list) {
                            picUrls.add(bean.getPath());
                        }
                        // Paths are joined with commas, so results "a.jpg" and "b.jpg" become
                        // "a.jpg,b.jpg", and publishing continues. The dialog stays up until
                        // publish finishes.
                        publish(listToString(picUrls));
                        return;
                    }
                }
                // Reached when the response yields no bean or lists no files. The dialog is closed
                // and a failure toast is shown.
                dismissDialog();
                ToastUtils.showShort("上传失败");
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
                dismissDialog();
            }
        }, type1);
    }

    /**
     * Sends the local video path under "path" to the video upload endpoint. Progress is only
     * logged.
     */
    private void UploadVideo() {
        Map<String, Object> params = new WeakHashMap<>();
        params.put("path", mUrl);
        final Type type = new TypeToken<BaseModel<List<UploadResultBean>>>() {
        }.getType();
        new DataRepository().upload("file/uploadVideos",
                4,
                params,
                UploadResultBean.class,
                new ProgressCallback() {
                    @Override
                    public void onProgress(int progress) {
                        LogUtils.e("PBL", "progress=" + progress);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The result is cast to a list of UploadResultBean, and the first entry's
                        // server path becomes the video URL passed to publish.
                        List<UploadResultBean> list = (List<UploadResultBean>) o;
                        UploadResultBean bean = list.get(0);
                        publish(bean.getPath());
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        dismissDialog();
                        ToastUtils.showShort(msg);
                    }
                },
                false,
                _mActivity,
                type
        );
    }

    private String content;
    private List<String> picUrls = new ArrayList<>();
    private final int MAX_PIC = 9;

    /**
     * Builds the save request from the cached orgId, ifSync, the media string, and content and
     * memberId when set. dynType is 1 for video, with dynContent sent as videoUrl, and 2 for
     * images, with the comma-joined paths sent as imgUrl.
     */
    private void publish(String dynContent) {
        //调用接口发布
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("ifSync", ifSync);
        if (mType == 2) {
            //视频
            params.put("dynType", 1);
            params.put("videoUrl", dynContent);
        } else {
            //图片
            params.put("dynType", 2);
            params.put("imgUrl", dynContent);
        }
        // Content and memberId are added only when set, although onClick already requires both
        // before any upload starts.
        if (!TextUtils.isEmpty(content)) {
            params.put("content", content);
        }
        if (memberId != -1) {
            params.put("memberId", memberId);
        }
        final Type type2 = new TypeToken<BaseModel<String>>() {
        }.getType();
        new DataRepository().request("memberDynamic/saveOrUpdate",
                2,
                params,
                String.class,
                new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The dialog is closed first on both outcomes, which ends the sequence
                        // started in onClick.
                        dismissDialog();
                        LogUtils.e(s);
                        SimpleBaseModel simpleBaseModel = Convert.fromJson(s, SimpleBaseModel.class);
                        // Code "00" means success: the posted event lets other screens refresh,
                        // and pop closes this page. Any other code shows the server message and
                        // keeps the form for another attempt.
                        if (simpleBaseModel.code.equals("00")) {
                            ToastUtils.showShort("发布成功");
                            EventBus.getDefault().post(new UpDatePublishEvent());
                            pop();
                        } else {

                            ToastUtils.showShort(simpleBaseModel.msg);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtils.showShort(msg);
                        dismissDialog();
                    }
                },
                false,
                _mActivity,
                type2
        );


    }

    /**
     * 取消发布
     */
    private void cancelPublish() {
        // Asks for confirmation before leaving. Only the right-hand button gets a listener here,
        // and that listener pops this page.
        ZXDialogView dialog = new ZXDialogView.Builder(_mActivity).titleIconGone(true)
                .title("").content("是否确定取消发布")
                .btnNum(2).titleGone(true)
                .leftBtnTitle("取消").rightBtnTitle("确定")
                .leftBtncolor(ResourceUtil.getResourceColor(R.color.color_4a90e2))
                .rightBtnColor(ResourceUtil.getResourceColor(R.color.color_4a90e2))
                .build();
        dialog.show();
        dialog.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
            @Override
            public void rightBtnClick() {
                pop();
            }
        });
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    // The picker returns the chosen record under "data". Its name fills the label,
                    // and its member id allows publishing.
                    SelectOlderBean.RecordsBean recordsBean = data.getParcelable("data");
                    olderName.setText(recordsBean.getName());
                    memberId = recordsBean.getMemberId();
                    break;
            }
        }
    }

    /**
     * Joins entries with commas and no leading or trailing separator: ["x","y","z"] gives "x,y,z",
     * an empty list gives "" and null gives null.
     */
    private String listToString(List<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * 拍摄图片
     */
    private void capture() {
        // Both the camera check and photo file creation must succeed, and either failure shows the
        // same toast. The file is exposed through the app's ".provider" FileProvider authority so
        // that the camera app can write to it.
        boolean hasCamera = mCapturePhotoHelper.hasCamera();
        if (hasCamera) {
            mCapturePhotoHelper.createPhotoFile();
            if (mCapturePhotoHelper.mPhotoFile != null) {
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(_mActivity, _mActivity.getPackageName() + ".provider", mCapturePhotoHelper.mPhotoFile));
                startActivityForResult(it, 4369);
            } else {
                Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoadingDialog() {
        mProgressDialog.setMessage("正上传中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissDialog() {
        // Guarded so that a call arriving after the dialog is already closed does nothing.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first closes an open add-photo sheet and consumes the event; otherwise the parent's
        // back handling runs.
        if (null != alertView && alertView.isShowing()) {
            alertView.dismiss();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }
}
