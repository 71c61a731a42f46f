/*
 * Lets the user view and replace the front and back photos of an identity card that belong to the
 * member record passed in the arguments, then save that record. On the first lazy init, the first
 * two attachments of the record are taken as front and back, and any existing images are shown.
 * Tapping a placeholder or a re-upload button stores the side in mPosition and opens a
 * camera-or-gallery sheet. Both paths compress the image, preview it and call uploadPicture, which
 * writes the returned server path into the fields and into the record's attachments. The save
 * action then posts the record, but only once both sides have a path.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caimuhao.rxpicker.RxPicker;
import com.caimuhao.rxpicker.bean.ImageItem;
import com.google.gson.reflect.TypeToken;
import com.nanchen.compresshelper.CompressHelper;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.manager.CapturePhotoHelper;
import aldemex.com.corelibrary.manager.FolderManager;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.CardUploadInfoBean;
import aldemex.com.oldage.model.entity.PhotoUploadBean;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;

/**
 * The Fragmentation base class supplies _mActivity, the lazy-init hook and back-press handling
 * used below.
 */
public class CardInfoFragment extends SupportFragment implements View.OnClickListener {
    // 拍照操作帮助类
    private CapturePhotoHelper mCapturePhotoHelper;

    /**
     * The member record read from the "zaiZhuInfo" argument. Its attachment list is changed in
     * place by uploadPicture, so the record posted by save carries the new URLs.
     */
    private ZaiZhuInfo mInfo;
    /**
     * These are the objects at index 0 and 1 of mInfo's attachment list, not copies. A setUrl call
     * on them changes the list.
     */
    private ZaiZhuInfo.MemberAttachmentsBean mFrontBean, mBackBean;
    private ImageView mPhotoResultFront, mPhotoResultBack;
    private AutoLinearLayout mUploadContainerFront, mUploadContainerBack;

    private int mPosition; // 1 front 2 back
    /**
     * The *Url fields feed the image loads and the preview jump events. The *Path fields are what
     * save checks and submits. They start equal to any existing URL, and a successful upload sets
     * both to the returned server path.
     */
    private String mFrontUrl, mBackUrl, mFrontPath, mBackPath;

    /**
     * The bundle is expected to hold the member record under "zaiZhuInfo". Without it mInfo stays
     * null and onLazyInitView fails on its first line.
     */
    public static CardInfoFragment getInstance(Bundle bundle) {
        CardInfoFragment fragment = new CardInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // This runs before the view exists, so mInfo is ready by the time onLazyInitView reads
            // it.
            mInfo = arguments.getParcelable("zaiZhuInfo");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_card_info, container, false);
        initView(root);
        return root;
    }

    /**
     * Only the placeholders, re-upload buttons and save get a listener here. The result images get
     * theirs only once an image is actually shown, so tapping an empty image does nothing.
     */
    private void initView(View root) {
        mUploadContainerFront = root.findViewById(R.id.uploadContainerFront);
        mUploadContainerBack = root.findViewById(R.id.uploadContainerBack);
        mPhotoResultFront = root.findViewById(R.id.photoResultFront);
        mPhotoResultBack = root.findViewById(R.id.photoResultBack);
        View backUploadAgain = root.findViewById(R.id.backUploadAgain);
        backUploadAgain.setOnClickListener(this);
        View frontUploadAgain = root.findViewById(R.id.frontUploadAgain);
        frontUploadAgain.setOnClickListener(this);
        View save = root.findViewById(R.id.save);
        save.setOnClickListener(this);

        mUploadContainerFront.setOnClickListener(this);
        mUploadContainerBack.setOnClickListener(this);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The list must have at least two entries, front at index 0 and back at index 1. A shorter
        // list throws IndexOutOfBoundsException here.
        List<ZaiZhuInfo.MemberAttachmentsBean> list = mInfo.getMemberAttachments();
        mFrontBean = list.get(0);
        mBackBean = list.get(1);
        mFrontUrl = mFrontBean.getUrl();
        mBackUrl = mBackBean.getUrl();
        // With an empty URL the placeholder stays visible and mFrontPath stays empty, so save
        // refuses until a front photo is uploaded. An existing URL seeds mFrontPath, which lets
        // save pass without a new upload.
        if (!TextUtils.isEmpty(mFrontUrl)) {
            mUploadContainerFront.setVisibility(View.GONE);
            mPhotoResultFront.setVisibility(View.VISIBLE);
            mPhotoResultFront.setOnClickListener(this);
            mFrontPath = mFrontUrl;
            showFrontPicture();
        }
        if (!TextUtils.isEmpty(mBackUrl)) {
            mUploadContainerBack.setVisibility(View.GONE);
            mPhotoResultBack.setVisibility(View.VISIBLE);
            mPhotoResultBack.setOnClickListener(this);
            mBackPath = mBackUrl;
            // The back image loads directly, without the blocking progress dialog used for the
            // front.
            Glide.with(_mActivity)
                    .load("http://image-host.example" + mBackUrl)
                    .into(mPhotoResultBack);
        }

    }

    /**
     * Shows a non-cancelable dialog that both Glide callbacks dismiss, so the dialog closes on
     * success and on failure. Returning false lets Glide go on to set the image or its error
     * drawable on the view.
     */
    private void showFrontPicture() {
        ProgressDialog dialog = new ProgressDialog(_mActivity);
        dialog.setMessage("图片加载中...");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Glide.with(_mActivity)
                .load("http://image-host.example" + mFrontUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        dialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        dialog.dismiss();
                        return false;
                    }
                })
                .into(mPhotoResultFront);
    }

    @Override
    public void onClick(View v) {
        // mPosition is set before the sheet opens because the camera result, the gallery
        // subscriber and the upload callback all read it later to pick a side.
        switch (v.getId()) {
            case R.id.uploadContainerFront:
            case R.id.frontUploadAgain:
                this.mPosition = 1;
                showPictureSelectDialog();
                break;
            case R.id.uploadContainerBack:
            case R.id.backUploadAgain:
                this.mPosition = 2;
                showPictureSelectDialog();
                break;
            case R.id.save:
                save();
                break;
            case R.id.photoResultFront:
                // Tapping a shown image posts a jump event carrying that side's current URL, so a
                // subscriber elsewhere can open it.
                JumpEvent event = new JumpEvent(5);
                event.url = mFrontUrl;
                EventBus.getDefault().post(event);
                break;
            case R.id.photoResultBack:
                JumpEvent event1 = new JumpEvent(5);
                event1.url = mBackUrl;
                EventBus.getDefault().post(event1);
                break;
        }
    }

    /**
     * Both sides must have a path, either from an existing URL or from a finished upload. The
     * front is checked first, so with both missing only the front message appears.
     */
    private void save() {
        if (TextUtils.isEmpty(mFrontPath)) {
            ToastUtils.showShort("请先上传身份证正面!");
            return;
        }
        if (TextUtils.isEmpty(mBackPath)) {
            ToastUtils.showShort("请先上传身份证反面!");
            return;
        }
        CardUploadInfoBean bean = new CardUploadInfoBean();
        bean.id = mInfo.getId();
        bean.idCard = mInfo.getIdCard();
        bean.idCardType = mInfo.getIdCardType();
        bean.name = mInfo.getName();

        List<CardUploadInfoBean.CardInfo> memberAttachments = new ArrayList<>();
        CardUploadInfoBean.CardInfo cardInfoFront = new CardUploadInfoBean.CardInfo();
        cardInfoFront.type = "front";
        cardInfoFront.url = mFrontPath;
        memberAttachments.add(cardInfoFront);
        CardUploadInfoBean.CardInfo cardInfoBack = new CardUploadInfoBean.CardInfo();
        cardInfoBack.type = "side";
        cardInfoBack.url = mBackPath;
        memberAttachments.add(cardInfoBack);
        bean.memberAttachments = memberAttachments;
        aldemex.com.oldage.model.repository.DataSource dataSource = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        // The request body is mInfo itself, whose attachment URLs uploadPicture has already
        // updated with the new server paths.
        dataSource.postByBody("member/update", mInfo, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                LogUtils.e(data);
                SimpleBaseModel simpleBaseModel = Convert.fromJson(data, SimpleBaseModel.class);
                // "00" is treated as success. Any other code shows the server's msg, and the
                // attachment objects keep the values uploadPicture already gave them.
                if (simpleBaseModel.code.equals("00")) {
                    ToastUtils.showShort("保存成功");
                    mFrontBean.setUrl(mFrontPath);
                    mBackBean.setUrl(mBackPath);
                } else {
                    ToastUtils.showShort(simpleBaseModel.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, type, _mActivity);
    }

    private AlertView mPhotoDialogView;

    /**
     * A new action sheet is built on every call and kept in mPhotoDialogView so
     * onBackPressedSupport can close it. Item 0 is the camera, and every other index opens the
     * gallery.
     */
    private void showPictureSelectDialog() {
        if (mPhotoDialogView != null) {
            mPhotoDialogView = null;
        }
        mPhotoDialogView = new AlertView("", null, "取消", null, new String[]{"拍照", "从手机相册选择"}, _mActivity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0: // 拍照
                        // The camera path needs the camera and both storage permissions. Once they
                        // are granted, the capture helper is created once, on first use, for the
                        // photo folder, and capture() runs. A denial is only logged, so nothing
                        // visible happens.
                        AndPermission.with(_mActivity)
                                .requestCode(100)
                                .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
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
                                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                        AndPermission.rationaleDialog(_mActivity, rationale).show();
                                    }
                                })
                                .start();
                        break;
                    default: // 选相机相册
                        // The picker is limited to one image, with its own camera button off. Only
                        // the latest subscription is kept in mSubscribe, and that is the one
                        // onDestroy disposes.
                        mSubscribe = RxPicker.of()
                                .single(true)
                                .camera(false)
                                .start(_mActivity)
                                .subscribe(new Consumer<List<ImageItem>>() {
                                    @Override
                                    public void accept(List<ImageItem> paths) throws Exception {
                                        // single(true) means the first item is the chosen image.
                                        // An empty list would throw here.
                                        String path = paths.get(0).getPath();

                                        File filePath = new File(path);
                                        // A compressed copy is made, and that copy's path is what
                                        // gets previewed and uploaded, not the original file.
                                        File file = CompressHelper.getDefault(_mActivity).compressToFile(filePath);
                                        String path1 = file.getAbsolutePath();
                                        // mPosition 1 means front and anything else means back,
                                        // the same split used in onActivityResult and
                                        // uploadPicture.
                                        if (mPosition == 1) {
                                            mPhotoResultFront.setImageBitmap(BitmapFactory.decodeFile(path1));
                                            mPhotoResultFront.setVisibility(View.VISIBLE);
                                            mUploadContainerFront.setVisibility(View.GONE);
                                            mPhotoResultFront.setOnClickListener(CardInfoFragment.this);
                                        } else {
                                            mPhotoResultBack.setImageBitmap(BitmapFactory.decodeFile(path1));
                                            mPhotoResultBack.setVisibility(View.VISIBLE);
                                            mUploadContainerBack.setVisibility(View.GONE);
                                            mPhotoResultBack.setOnClickListener(CardInfoFragment.this);
                                        }
                                        uploadPicture(path1);
                                    }
                                });
                        break;
                }


            }
        });
        mPhotoDialogView.setCancelable(true);
        mPhotoDialogView.show();
    }

    private Disposable mSubscribe;

    /**
     * createPhotoFile must leave a file in mPhotoFile, or the camera is not launched. The
     * FileProvider authority is the package name plus ".provider". The request code must match the
     * one checked in onActivityResult.
     */
    private void capture() {
        if (mCapturePhotoHelper.hasCamera()) {
            mCapturePhotoHelper.createPhotoFile();

            if (mCapturePhotoHelper.mPhotoFile == null) {
                Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(_mActivity, _mActivity.getPackageName() + ".provider", mCapturePhotoHelper.mPhotoFile));
            startActivityForResult(intent, 4369);
        } else {
            Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照返回
        if (requestCode == 4369) {
            // The result is read through the same helper that created the photo file, which is why
            // capture() must have run first in this fragment instance.
            File photo = mCapturePhotoHelper.getPhoto();

            if (photo != null) {
                if (resultCode == Activity.RESULT_OK) {
                    String path1 = photo.getAbsolutePath();

                    // The same compress, preview and upload sequence as the gallery path, applied
                    // to the captured photo.
                    String path2 = CompressHelper.getDefault(_mActivity).compressToFile(new File(path1)).getAbsolutePath();
                    if (mPosition == 1) {
                        mPhotoResultFront.setImageBitmap(BitmapFactory.decodeFile(path2));
                        mPhotoResultFront.setVisibility(View.VISIBLE);
                        mUploadContainerFront.setVisibility(View.GONE);
                        mPhotoResultFront.setOnClickListener(CardInfoFragment.this);
                    } else {
                        mPhotoResultBack.setImageBitmap(BitmapFactory.decodeFile(path2));
                        mPhotoResultBack.setVisibility(View.VISIBLE);
                        mUploadContainerBack.setVisibility(View.GONE);
                        mPhotoResultBack.setOnClickListener(CardInfoFragment.this);
                    }
                    uploadPicture(path2);
                } else if (photo.exists()) {
                    photo.delete();
                }
            }
        }
    }

    /**
     * Uploads one local file with a blocking dialog that both callbacks dismiss. The file path
     * travels in the map under "path", and the reply is parsed as a list of PhotoUploadBean.
     */
    private void uploadPicture(String url) {
        ProgressDialog progressDialog = new ProgressDialog(_mActivity);
        progressDialog.setMessage("正在上传中");
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> map = new WeakHashMap<>();
        map.put("path", url);
        Type type = new TypeToken<BaseModel<List<PhotoUploadBean>>>() {
        }.getType();
        new DataRepository().upload("file/uploadFiles", 4, map, PhotoUploadBean.class, new ProgressCallback() {
            @Override
            public void onProgress(int total) {
                LogUtils.e("progress=" + total);
            }

            @Override
            public void onSuccess(Object onSuccess) {
                progressDialog.dismiss();
                // The success payload is cast to a list, and only its first element is used.
                List<PhotoUploadBean> data = (List<PhotoUploadBean>) onSuccess;
                PhotoUploadBean bean = data.get(0);
                // The side comes from mPosition at the moment the reply arrives.
                if (mPosition == 1) {
                    mFrontPath = bean.getPath();
                    mFrontUrl = mFrontPath;
                    // Writing into mInfo's attachment list is what makes the next save submit this
                    // path.
                    mInfo.getMemberAttachments().get(0).setUrl(mFrontPath);
                } else {
                    mBackPath = bean.getPath();
                    mBackUrl = mBackPath;
                    mInfo.getMemberAttachments().get(1).setUrl(mBackPath);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the path fields keep their previous values, even though the preview
                // already shows the new image.
                progressDialog.dismiss();
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The only subscription disposed is the gallery picker's.
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // A back press first closes an open photo sheet and consumes the event. Otherwise normal
        // handling continues.
        if (mPhotoDialogView != null && mPhotoDialogView.isShowing()) {
            mPhotoDialogView.dismiss();
            return true;
        }
        return super.onBackPressedSupport();
    }
}
