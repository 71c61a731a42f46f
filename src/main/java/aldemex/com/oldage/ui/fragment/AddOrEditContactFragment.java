/*
 * A form screen that adds a new contact for a member or edits or deletes an existing one, then
 * hands the changed contact list back to other screens through EventBus. The factory methods pack
 * the mode into the arguments, and onAttach reads them back. A null bean means add mode, and the
 * other values come from list and position. initView builds the form, getRelationShip fills the
 * relation options in the background, and saveData and delContact send the request and then post a
 * ContactListEvent and pop. ID-card photos come from the camera or the gallery. mPosition decides
 * which side a photo belongs to. Each photo is compressed, shown, and uploaded, and the returned
 * server path is what saveData sends as imga or imgb.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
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
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ProgressCallback;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.manager.CapturePhotoHelper;
import aldemex.com.corelibrary.manager.FolderManager;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.ContactListEvent;
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.PhotoUploadBean;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.util.StrUtils;
import aldemex.com.oldage.widget.ItemEditTextView;
import aldemex.com.oldage.widget.ItemTextView;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * Works in one of two modes, chosen by whether bean is null after onAttach. Add mode posts to the
 * insert endpoint with memberId, and edit mode posts to the update endpoint with the contact's own
 * id and memberId.
 */
public class AddOrEditContactFragment extends SwipeBackFragment implements View.OnClickListener {
    private ItemEditTextView et_name, et_phone, et_address, et_id_card;
    private ItemTextView et_fosterCare, et_sex, et_relation, et_area, et_card_type;
    private TextView tv_title;
    private AutoFrameLayout fl_save, fl_back;
    /**
     * The caller's contact list. A successful save or delete changes it in place and posts it
     * again as a ContactListEvent.
     */
    private List<ZaiZhuInfo.MemberContactsBean> list;
    /**
     * url is the endpoint chosen in initView. mFrontPath and mBackPath are server paths of the
     * photos, either taken from the stored contact or returned by uploadPicture, and they are sent
     * as imga and imgb.
     */
    private String sex, url, mFrontPath, mBackPath, orgId, imgaUrl, imgbUrl;
    /**
     * Read from the arguments only in add mode and sent as memberId for a new contact.
     */
    private int memberId;
    /**
     * Index of the edited contact in list. Bundle.getInt gives 0 when it was not supplied.
     */
    private int position;
    /**
     * Null in add mode. Otherwise it is the list entry at position, and it drives the title, the
     * delete button and the prefilled fields.
     */
    private ZaiZhuInfo.MemberContactsBean bean;
    private TextView del_contact;
    private String cardType;
    private String fosterCare;
    private String address;
    private String relation;
    private String area;
    /**
     * 1 means male and 2 means female. It is set from the stored contact in edit mode and from the
     * sex field in saveData.
     */
    private int sexId;
    private String idCard;
    private int relationId;
    private int areaId;
    /**
     * 1 means ID card and 2 means any other card type. A zero value, the int default in add mode,
     * skips the ID-card format check in saveData.
     */
    private int cardTypeId;
    private CapturePhotoHelper mCapturePhotoHelper;
    private ImageView mPhotoResultFront, mPhotoResultBack;
    private AutoLinearLayout mUploadContainerFront, mUploadContainerBack;
    private AlertView mPhotoDialogView;
    private Disposable mSubscribe;
    /**
     * 1 targets the front photo and 2 the back. It is set by onClick before the picture dialog
     * opens and read again when a picked or captured image returns and when its upload finishes.
     */
    private int mPosition;
    /**
     * Maps each "val" from the relation asset to its display name. saveData reverses it to turn
     * the chosen name back into a number.
     */
    private Map<Integer, String> relationMap = new WeakHashMap<>();
    /**
     * Relation names in asset order, used as the options of the relation wheel.
     */
    private List<String> relationList = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    /**
     * Puts only the contact under "data", so onAttach sees a non-null bean and treats the screen
     * as edit mode.
     */
    public static AddOrEditContactFragment getInstance(ZaiZhuInfo.MemberContactsBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("data", bean);
        AddOrEditContactFragment fragment = new AddOrEditContactFragment();
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Edit-mode factory. It stores the list, the contact and its index so that save and delete can
     * update the list entry at that index.
     */
    public static AddOrEditContactFragment getInstance(List<ZaiZhuInfo.MemberContactsBean> list, ZaiZhuInfo.MemberContactsBean bean, int position) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        args.putParcelable("data", bean);
        args.putInt("position", position);
        AddOrEditContactFragment fragment = new AddOrEditContactFragment();
        fragment.setArguments(args);

        return fragment;

    }

    /**
     * Add-mode factory. No "data" is stored, so bean stays null and memberId is what identifies
     * the owner of the new contact.
     */
    public static AddOrEditContactFragment getInstance(List<ZaiZhuInfo.MemberContactsBean> list, int memberId) {
        Bundle args = new Bundle();
        args.putInt("memberId", memberId);
        args.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) list);
        AddOrEditContactFragment fragment = new AddOrEditContactFragment();
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * Restores the mode from the arguments before the view is built, since initView and
     * onLazyInitView both branch on bean.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        if (args != null) {
            list = args.getParcelableArrayList("list");
            position = args.getInt("position");
            bean = args.getParcelable("data");
            if (bean == null) {
                memberId = args.getInt("memberId");
            } else {
                // Swaps the parcelled bean for the list element at position, so that later reads
                // of bean and writes to list.get(position) address the same entry in this
                // fragment.
                bean = list.get(position);
            }
        }
    }

    /**
     * Registers with EventBus before the view exists, so a ProvinceEvent from the area picker
     * reaches onEvent. onDestroy unregisters it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_add_or_edit_contact, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    /**
     * Binds every view, reads orgId from the "yl_cache" preferences (empty string when absent),
     * starts the relation load and, in edit mode, fills the fields from bean.
     */
    private void initView(View view) {
        orgId = SPUtils.getInstance("yl_cache").getString("orgId", "");
        mProgressDialog = new ProgressDialog(_mActivity);
        tv_title = view.findViewById(R.id.tv_title);
        fl_save = view.findViewById(R.id.fl_save);
        del_contact = view.findViewById(R.id.del_contact);
        et_name = view.findViewById(R.id.et_name);
        et_fosterCare = view.findViewById(R.id.et_fosterCare);
        fl_back = view.findViewById(R.id.fl_back);
        et_card_type = view.findViewById(R.id.et_card_type);
        et_phone = view.findViewById(R.id.et_phone);
        et_sex = view.findViewById(R.id.et_sex);
        et_relation = view.findViewById(R.id.et_relation);
        et_area = view.findViewById(R.id.et_area);
        et_address = view.findViewById(R.id.et_address);
        et_id_card = view.findViewById(R.id.et_id_card);
        et_address.setMaxLength(30);
        mUploadContainerFront = view.findViewById(R.id.uploadContainerFront);
        mUploadContainerBack = view.findViewById(R.id.uploadContainerBack);
        mPhotoResultFront = view.findViewById(R.id.photoResultFront);
        mPhotoResultBack = view.findViewById(R.id.photoResultBack);
        view.findViewById(R.id.backUploadAgain).setOnClickListener(this);
        view.findViewById(R.id.frontUploadAgain).setOnClickListener(this);
        mUploadContainerFront.setOnClickListener(this);
        mUploadContainerBack.setOnClickListener(this);
        et_id_card.setEditType();
        et_phone.setEditType();
        // Runs asynchronously. The relation field is filled in its callback rather than in the
        // edit branch below, because relationMap is still empty at this point.
        getRelationShip();

        // Add mode uses the insert endpoint, hides the delete button and marks name and phone as
        // required in their hints.
        if (bean == null) {
            url = "memberContact/insert";
            tv_title.setText("新增联系人");
            del_contact.setVisibility(View.GONE);
            et_name.setHint("请输入联系人姓名(必填)");
            et_phone.setHint("请输入手机号(必填)");
        } else {
            url = "memberContact/update";
            tv_title.setText("修改联系人");
            del_contact.setVisibility(View.VISIBLE);
            et_name.setDesc(bean.getName());
            et_fosterCare.setDesc(bean.getFosterCare());
            sexId = bean.getSex();
            // Any stored sex other than 1 shows as female, and any card type other than 1 shows as
            // passport. For example, sex 2 with card type 3 displays female and passport.
            et_sex.setDesc(sexId == 1 ? "男" : "女");
            relationId = bean.getRelation();
            areaId = bean.getAreaId();
            et_area.setDesc(bean.getAreaName());
            et_address.setDesc(bean.getAddress());
            cardTypeId = bean.getIdCardType();
            et_phone.setDesc(bean.getPhone());
            et_card_type.setDesc(cardTypeId == 1 ? "身份证" : "护照");
            et_id_card.setDesc(bean.getIdCard());
            fosterCare = bean.getFosterCare();
            // The stored value "1" shows as yes and anything else as no. saveData maps yes back to
            // "1" and no to "2".
            if (fosterCare.equals("1")) {
                et_fosterCare.setDesc("是");
            } else {
                et_fosterCare.setDesc("否");
            }
        }
        et_fosterCare.isShow(true);
        et_card_type.isShow(true);
        et_sex.isShow(true);
        et_relation.isShow(true);
        et_area.isShow(true);
        fl_save.setOnClickListener(this);
        del_contact.setOnClickListener(this);
        fl_back.setOnClickListener(this);
        et_area.setOnClickListener(this);
        et_fosterCare.setOnClickListener(this);
        et_card_type.setOnClickListener(this);
        et_sex.setOnClickListener(this);
        et_relation.setOnClickListener(this);
    }

    /**
     * In edit mode, shows the stored ID photos and copies their paths into mFrontPath and
     * mBackPath, so that a save without a new upload still sends the existing photos.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (bean != null) {
            imgaUrl = bean.getImga();
            imgbUrl = bean.getImgb();
            if (!TextUtils.isEmpty(imgaUrl)) {
                mUploadContainerFront.setVisibility(View.GONE);
                mPhotoResultFront.setVisibility(View.VISIBLE);
                mPhotoResultFront.setOnClickListener(this);
                mFrontPath = imgaUrl;
                // The front image loads behind a blocking progress dialog. The back image below
                // loads without one.
                showFrontPicture();

            }
            if (!TextUtils.isEmpty(imgbUrl)) {
                mUploadContainerBack.setVisibility(View.GONE);
                mPhotoResultBack.setVisibility(View.VISIBLE);
                mPhotoResultBack.setOnClickListener(this);
                mBackPath = imgbUrl;
                // The stored path is appended to a fixed host prefix to form the image address.
                Glide.with(_mActivity).load("http://images.example" + imgbUrl).into(mPhotoResultBack);
            }
        }

    }

    /**
     * Shows a non-cancelable dialog, then loads imgaUrl into the front preview. Both listener
     * callbacks return false, so Glide still sets the image or the error state on the target
     * itself.
     */
    private void showFrontPicture() {
        ProgressDialog pd = new ProgressDialog(_mActivity);
        pd.setMessage("图片加载中...");
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        Glide.with(_mActivity).load("http://images.example" + imgaUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                pd.dismiss();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The blocking dialog is dismissed here once the image is ready, or on a failure.
                pd.dismiss();
                return false;
            }
        }).into(mPhotoResultFront);

    }

    /**
     * A single click handler for every control on the form, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back:
                pop();
                break;
            case R.id.et_area:
                // Opens the province picker. The chosen area comes back through onEvent rather
                // than as a return value.
                start(ProvinceListFragment.newInstance("省份", 6, 0, 0));
                break;
            case R.id.et_fosterCare:

                // The selection wheels only set the label text. saveData converts the chosen
                // labels into the numeric or "1"/"2" values the request needs.
                ArrayList<String> isMale = new ArrayList<>();
                isMale.add("是");
                isMale.add("否");
                UserOptionsDialog userOptionsDialog = new UserOptionsDialog(isMale, et_fosterCare.getTitle(), _mActivity);
                userOptionsDialog.whellShow();
                userOptionsDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String data) {
                        et_fosterCare.setDesc(data);
                    }
                });

                break;
            case R.id.et_card_type:
                ArrayList<String> cardList = new ArrayList<>();
                cardList.add("身份证");
                cardList.add("护照");
                UserOptionsDialog cardDialog = new UserOptionsDialog(cardList, et_card_type.getTitle(), _mActivity);
                cardDialog.whellShow();
                cardDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String data) {
                        et_card_type.setDesc(data);
                    }
                });
                break;
            case R.id.et_sex:
                ArrayList<String> sexList = new ArrayList<>();
                sexList.add("男");
                sexList.add("女");
                UserOptionsDialog sexDialog = new UserOptionsDialog(sexList, et_sex.getTitle(), _mActivity);
                sexDialog.whellShow();
                sexDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String data) {
                        et_sex.setDesc(data);
                    }
                });
                break;
            case R.id.et_relation:
                // Uses relationList as filled by getRelationShip. If the asset has not finished
                // loading, the wheel has no options.
                UserOptionsDialog relationShip = new UserOptionsDialog(relationList, et_relation.getTitle(), _mActivity);
                relationShip.whellShow();
                relationShip.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String data) {
                        et_relation.setDesc(data);
                    }
                });
                break;
            case R.id.backUploadAgain:
            case R.id.uploadContainerBack:
                // mPosition must be set before the dialog opens, because the picker callback,
                // onActivityResult and uploadPicture all read it to choose the front or back slot.
                mPosition = 2;
                showPictureSelectDialog();
                break;
            case R.id.frontUploadAgain:
            case R.id.uploadContainerFront:
                mPosition = 1;
                showPictureSelectDialog();
                break;
            case R.id.photoResultFront:
                Bundle args2 = new Bundle();
                // Opens the preview with imgaUrl, which holds either the stored path or the path
                // returned by the latest front upload.
                args2.putString("url", imgaUrl);
                start(ViewPictureFragment.getInstance(args2));
                break;
            case R.id.photoResultBack:
                Bundle args3 = new Bundle();
                args3.putString("url", imgbUrl);
                start(ViewPictureFragment.getInstance(args3));
                break;
            case R.id.fl_save:
                saveData();
                break;
            case R.id.del_contact:
                delContact();
                break;
        }
    }

    /**
     * Only reachable in edit mode, since the button is hidden otherwise. A contact with id 15, for
     * example, posts to "memberContact/delete/15". On a "00" code it removes the entry at
     * position, rebroadcasts the list and closes the screen.
     */
    private void delContact() {
        int id = bean.getId();
        String url = "memberContact/delete/" + id;
        showLoadingDialog();
        DataRepository repository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        repository.request(url, 2, new WeakHashMap<String, Object>(), String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                LogUtils.e(data);
                SimpleBaseModel model = Convert.fromJson(data, SimpleBaseModel.class);
                // "00" is the success code. Any other code shows the server's msg and leaves the
                // screen open.
                if (model.code.equals("00")) {
                    ToastUtils.showShort("删除成功");
                    // Removes by index, which is the same entry that onAttach made into bean.
                    list.remove(position);
                    EventBus.getDefault().post(new ContactListEvent(list));
                    pop();
                } else {
                    ToastUtils.showShort(model.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                ToastUtils.showShort(msg);

            }
        }, false, _mActivity, type);
    }

    /**
     * Validates fields in order and stops at the first failure with a toast. When guardian is yes,
     * card type, sex, relation, area, address and card number are all required. When it is no,
     * each of them is added only if filled. Name, phone, orgId, fosterCare and any photo paths are
     * then sent to url.
     */
    private void saveData() {
        Map<String, Object> params = new WeakHashMap<>();
        String name = et_name.getDesc_on();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("联系人姓名不能为空");
            return;
        }

        String phone = et_phone.getDesc_on();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showShort("请输入手机号");
            return;
        } else if (!StrUtils.matchCheck(phone, StrUtils.TYPE_PHONE)) {
            ToastUtils.showShort("请输入有效的手机号");
            return;
        }
        String fosterCareText = et_fosterCare.getDesc_on();
        // The field's placeholder text counts as no choice.
        if (TextUtils.isEmpty(fosterCareText) || fosterCareText.equals("请选择(必填)")) {
            ToastUtils.showShort("请选择是否为监护人!");
            return;
        } else {
            if (fosterCareText.equals("是")) {
                fosterCare = "1";
                cardType = et_card_type.getDesc_on();
                if (TextUtils.isEmpty(cardType)) {
                    ToastUtils.showShort("请选择证件类型");
                    return;
                } else {
                    // Any card label other than ID card maps to 2.
                    if (cardType.equals("身份证")) {
                        cardTypeId = 1;
                    } else {
                        cardTypeId = 2;
                    }
                    params.put("idCardType", cardTypeId);
                }
                sex = et_sex.getDesc_on();
                // The sex field's placeholder is treated the same as an empty value.
                if (TextUtils.isEmpty(sex) || sex.equals("请选择")) {
                    ToastUtils.showShort("请选择性别");
                    return;
                } else {
                    if (sex.equals("男")) {
                        sexId = 1;
                    } else {
                        sexId = 2;
                    }
                    params.put("sex", sexId);
                }
                relation = et_relation.getDesc_on();
                if (TextUtils.isEmpty(relation)) {
                    ToastUtils.showShort("请选择与长者关系");
                    return;
                } else {
                    // Turns the displayed relation name back into its "val". getKey returns -1 if
                    // the name is not in relationMap.
                    relationId = getKey(relationMap, relation);
                    params.put("relation", relationId);
                }
                area = et_area.getDesc_on();
                if (TextUtils.isEmpty(area)) {
                    ToastUtils.showShort("请选择居住地");
                    return;
                } else {
                    // areaId is whatever the last ProvinceEvent set, or the stored contact's area
                    // in edit mode. areaName is the text shown in the field.
                    params.put("areaId", areaId);
                    params.put("areaName", area);
                }

                address = et_address.getDesc_on();
                if (TextUtils.isEmpty(address)) {
                    ToastUtils.showShort("请输入详细地址");
                    return;
                } else {
                    params.put("address", address);
                }
                idCard = et_id_card.getDesc_on();
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showShort("证件号码不能为空");
                    return;
                } else {
                    // The format check runs only for ID cards. Other card types are sent as typed.
                    if (cardTypeId == 1) {
                        if (!StrUtils.matchCheck(idCard, StrUtils.TYPE_ID_CARD)) {
                            ToastUtils.showShort("请输入有效的身份证");
                            return;
                        }
                    }
                    params.put("idCard", idCard);
                }
            } else {
                // Non-guardian branch. A missing field is simply not added, but a filled card
                // number of type 1 is still format-checked and can stop the save.
                fosterCare = "2";
                cardType = et_card_type.getDesc_on();
                if (!TextUtils.isEmpty(cardType)) {
                    if (cardType.equals("身份证")) {
                        cardTypeId = 1;
                    } else {
                        cardTypeId = 2;
                    }
                    params.put("idCardType", cardTypeId);
                }

                sex = et_sex.getDesc_on();
                if (!TextUtils.isEmpty(sex) && !sex.equals("请选择")) {
                    if (sex.equals("男")) {
                        sexId = 1;
                    } else {
                        sexId = 2;
                    }
                    params.put("sex", sexId);
                }
                relation = et_relation.getDesc_on();
                if (!TextUtils.isEmpty(relation)) {
                    relationId = getKey(relationMap, relation);
                    params.put("relation", relationId);
                }
                area = et_area.getDesc_on();
                if (!TextUtils.isEmpty(area)) {
                    params.put("areaId", areaId);
                    params.put("areaName", area);
                }
                address = et_address.getDesc_on();
                if (!TextUtils.isEmpty(address)) {
                    params.put("address", address);
                }
                idCard = et_id_card.getDesc_on();
                if (!TextUtils.isEmpty(idCard)) {
                    // If no card type was chosen in this branch, cardTypeId keeps its earlier
                    // value: the stored type in edit mode, or 0 in add mode, which skips the
                    // check.
                    if (cardTypeId == 1) {
                        if (!StrUtils.matchCheck(idCard, StrUtils.TYPE_ID_CARD)) {
                            ToastUtils.showShort("请输入有效的身份证");
                            return;
                        }
                    }
                    params.put("idCard", idCard);
                }
            }

        }
        // ID card photos are optional
        TextUtils.isEmpty(mFrontPath);
        TextUtils.isEmpty(mBackPath);


        DataRepository repository = new DataRepository();
        Type type = new TypeToken<String>() {
        }.getType();
        // Edit mode identifies the record by its id and its memberId. Add mode uses the memberId
        // from the arguments.
        if (bean != null) {
            params.put("id", bean.getId());
            params.put("memberId", bean.getMemberId());
        } else {
            params.put("memberId", memberId);
        }
        params.put("orgId", orgId);
        params.put("name", name);
        params.put("phone", phone);
        params.put("fosterCare", fosterCare);

        // Each photo path is sent only when present, so a missing side is left out of the request.
        if (!TextUtils.isEmpty(mFrontPath)) {
            params.put("imga", mFrontPath);
        }
        if (!TextUtils.isEmpty(mBackPath)) {
            params.put("imgb", mBackPath);
        }
        // The shared loader stays up until onSuccess or onFail dismisses it.
        showLoadingDialog();
        repository.request(url, 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                SimpleBaseModel model = Convert.fromJson(data, SimpleBaseModel.class);
                if (model.code.equals("00")) {
                    // Copies the values read during validation into the edited entry. Ids that
                    // were not set in this pass, such as sexId when sex was left empty, keep their
                    // earlier values.
                    if (bean != null) {
                        ToastUtils.showShort("修改成功");
                        list.get(position).setAddress(address);
                        list.get(position).setImga(mFrontPath);
                        list.get(position).setImgb(mBackPath);
                        list.get(position).setIdCard(idCard);
                        list.get(position).setFosterCare(fosterCare);
                        list.get(position).setIdCardType(cardTypeId);
                        list.get(position).setAreaId(areaId);
                        list.get(position).setAreaName(area);
                        list.get(position).setRelation(relationId);
                        list.get(position).setPhone(phone);
                        list.get(position).setSex(sexId);
                        list.get(position).setName(name);
                    } else {
                        // Add mode builds a new entry from the same values and appends it to the
                        // end of list.
                        ToastUtils.showShort("新增成功");
                        ZaiZhuInfo.MemberContactsBean contactsBean = new ZaiZhuInfo.MemberContactsBean();
                        contactsBean.setAddress(address);
                        contactsBean.setImga(mFrontPath);
                        contactsBean.setImgb(mBackPath);
                        contactsBean.setIdCard(idCard);
                        contactsBean.setFosterCare(fosterCare);
                        contactsBean.setIdCardType(cardTypeId);
                        contactsBean.setAreaId(areaId);
                        contactsBean.setAreaName(area);
                        contactsBean.setRelation(relationId);
                        contactsBean.setPhone(phone);
                        contactsBean.setSex(sexId);
                        contactsBean.setName(name);
                        list.add(contactsBean);
                    }
                    // Posts the updated list so other screens can refresh, then leaves the form.
                    EventBus.getDefault().post(new ContactListEvent(list));
                    pop();
                } else {
                    ToastUtils.showShort(model.msg);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                // A failed save closes the loader and shows the message; the form keeps what was
                // entered.
                dismissDialog();
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    private void showPictureSelectDialog() {
        if (mPhotoDialogView != null) {
            mPhotoDialogView = null;
        }
        // Builds a fresh action sheet on every call. Item 0 takes a photo with the camera, and any
        // other item picks a single image from the gallery.
        mPhotoDialogView = new AlertView("", null,
                "取消", null, new String[]{"拍照", "从手机相册选择"}, _mActivity, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // The camera path needs camera and storage permissions first. capture runs only
                // from the granted callback.
                if (position == 0) {
                    AndPermission.with(_mActivity)
                            .requestCode(100)
                            .permission(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // The helper is created on the first granted request and
                                    // reused afterwards. onActivityResult depends on it already
                                    // existing.
                                    if (mCapturePhotoHelper == null) {
                                        mCapturePhotoHelper = new CapturePhotoHelper(_mActivity, FolderManager.getPhotoFolder());
                                    }
                                    capture();
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    // A denial is only logged, and no photo flow starts.
                                    LogUtils.e("onFailed");
                                }
                            }).rationale(new RationaleListener() {
                        @Override
                        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                            AndPermission.rationaleDialog(_mActivity, rationale).show();
                        }
                    }).start();
                } else {
                    // The subscription is kept so onDestroy can dispose it if the screen closes
                    // while the picker is open.
                    mSubscribe = RxPicker.of()
                            .single(true)
                            .camera(false)
                            .start(_mActivity)
                            .subscribe(new Consumer<List<ImageItem>>() {
                                @Override
                                public void accept(List<ImageItem> imageItems) throws Exception {
                                    // single(true) limits the result to one image, so only the
                                    // first item is read.
                                    String path = imageItems.get(0).getPath();
                                    // The compressed copy is what gets displayed and uploaded, not
                                    // the original file.
                                    String compress = CompressHelper.getDefault(_mActivity).compressToFile(new File(path)).getAbsolutePath();
                                    if (mPosition == 1) {
                                        mPhotoResultFront.setImageBitmap(BitmapFactory.decodeFile(compress));
                                        mPhotoResultFront.setVisibility(View.VISIBLE);
                                        mUploadContainerFront.setVisibility(View.GONE);
                                        mPhotoResultFront.setOnClickListener(AddOrEditContactFragment.this);
                                    } else {
                                        mPhotoResultBack.setImageBitmap(BitmapFactory.decodeFile(compress));
                                        mPhotoResultBack.setVisibility(View.VISIBLE);
                                        mUploadContainerBack.setVisibility(View.GONE);
                                        mPhotoResultBack.setOnClickListener(AddOrEditContactFragment.this);
                                    }
                                    uploadPicture(compress);
                                }
                            });
                }
            }
        });
        mPhotoDialogView.setCancelable(true);
        mPhotoDialogView.show();
    }

    private void capture() {
        if (mCapturePhotoHelper.hasCamera()) {
            // createPhotoFile leaves mPhotoFile null on failure, which is checked before the
            // intent is built.
            mCapturePhotoHelper.createPhotoFile();
            if (mCapturePhotoHelper.mPhotoFile == null) {
                Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Hands the camera a content URI from the app's FileProvider, whose authority is the
            // package name plus ".provider". The camera writes the full image into that file, so
            // no data extra is read back.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(_mActivity,
                    _mActivity.getPackageName() + ".provider",
                    mCapturePhotoHelper.mPhotoFile));
            // onActivityResult matches on this same request code.
            startActivityForResult(intent, 4369);
        } else {
            Toast.makeText(_mActivity, "启动相机失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4369:

                // getPhoto is read only for the camera request code. A null file means there is
                // nothing to process.
                File photoFile = mCapturePhotoHelper.getPhoto();
                if (photoFile != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        String path = photoFile.getAbsolutePath();
                        String compress = CompressHelper.getDefault(_mActivity).compressToFile(new File(path)).getAbsolutePath();
                        if (mPosition == 1) {
                            mPhotoResultFront.setImageBitmap(BitmapFactory.decodeFile(compress));
                            mPhotoResultFront.setVisibility(View.VISIBLE);
                            mUploadContainerFront.setVisibility(View.GONE);
                            mPhotoResultFront.setOnClickListener(this);
                        } else {
                            mPhotoResultBack.setImageBitmap(BitmapFactory.decodeFile(compress));
                            mPhotoResultBack.setVisibility(View.VISIBLE);
                            mUploadContainerBack.setVisibility(View.GONE);
                            mPhotoResultBack.setOnClickListener(this);
                        }
                        uploadPicture(compress);
                    } else {
                        if (photoFile.exists()) {
                            // A cancelled or failed capture deletes the file that was prepared for
                            // it, so unused captures do not build up.
                            photoFile.delete();
                        }
                    }
                }

                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProvinceEvent event) {
        // The label joins the three names without separators. For example, provinceName A,
        // cityName B and areaName C show as "ABC". areaId is kept for saveData.
        et_area.setDesc(event.provinceName + event.cityName + event.areaName);
        areaId = event.areaId;
    }

    private void uploadPicture(String path) {
        // A new non-cancelable dialog is created for each upload and blocks the form until the
        // server answers.
        final ProgressDialog pd = new ProgressDialog(_mActivity);
        pd.setMessage("正在上传中");
        if (pd.isShowing()) {
            pd.dismiss();
        }
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        Map<String, Object> param = new WeakHashMap<>();
        // The compressed file path is passed under "path" to the "file/uploadFiles" endpoint.
        param.put("path", path);
        Type type = new TypeToken<BaseModel<List<PhotoUploadBean>>>() {
        }.getType();
        DataRepository repository = new DataRepository();
        repository.upload("file/uploadFiles", 4, param, PhotoUploadBean.class, new ProgressCallback() {
            @Override
            public void onProgress(int progress) {
                LogUtils.e("progress=" + progress);
            }

            @Override
            public void onSuccess(Object data) {
                pd.dismiss();
                List<PhotoUploadBean> list = (List<PhotoUploadBean>) data;
                PhotoUploadBean bean = list.get(0);
                // The response carries a list, and only its first item's path is used. mPosition
                // is read when the response arrives, and the path is stored both as the preview
                // url and as the value saveData sends.
                if (mPosition == 1) {
                    mFrontPath = bean.getPath();
                    imgaUrl = mFrontPath;
                } else {
                    mBackPath = bean.getPath();
                    imgbUrl = mBackPath;
                }
            }

            @Override
            public void onFail(int code, String msg) {
                pd.dismiss();
                ToastUtils.showShort(msg);

            }
        }, false, _mActivity, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mSubscribe is only set once the gallery has been used, hence the null check.
        if (mSubscribe != null) {
            mSubscribe.dispose();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressedSupport() {
        // A back press first closes an open photo action sheet and consumes the event. Otherwise
        // the normal back handling runs.
        if (mPhotoDialogView != null && mPhotoDialogView.isShowing()) {
            mPhotoDialogView.dismiss();
            return true;
        }
        return super.onBackPressedSupport();
    }

    /**
     * Reads the "relaCont.json" asset on an io thread, joining its lines without separators, then
     * parses it on the main thread. Each array item supplies an int "val" and a "name", which go
     * into relationMap and relationList. In edit mode the stored relation is then shown.
     */
    private void getRelationShip() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder sb = new StringBuilder();
                //获得AssetManager对象
                AssetManager assetManager = _mActivity.getAssets();
                // An IOException from opening or reading the asset is thrown inside subscribe, so
                // it goes to the error path instead of emitting.
                InputStreamReader isReader = new InputStreamReader(assetManager.open("relaCont.json"));
                BufferedReader bufReader = new BufferedReader(isReader);
                String line = "";
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                bufReader.close();
                isReader.close();
                // Emits exactly one string, the whole file contents.
                emitter.onNext(sb.toString());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONArray array = new JSONArray(s);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);
                            relationMap.put(object.getInt("val"), object.getString("name"));
                            relationList.add(object.getString("name"));

                        }
                        // Runs after parsing so that the relation id can be resolved. getNameById
                        // returns null when the stored id has no entry.
                        if (bean != null) {
                            et_relation.setDesc(getNameById(relationMap, bean.getRelation()));
                        }

                    }
                });
    }

    private int getKey(Map<Integer, String> map, String value) {
        // A linear reverse lookup. It starts at -1, so a name with no match, for example one typed
        // before the asset loaded, yields -1.
        int key = -1;
        Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
        for (Map.Entry<Integer, String> item : entrySet) {
            // The loop never stops early, so if two vals share a name, the last one met in
            // iteration order wins.
            if (value.equals(item.getValue())) {
                key = item.getKey();
            }
        }
        return key;
    }

    private String getNameById(Map<Integer, String> map, int id) {
        String value = null;

        // Scans the keys for an exact match and returns null when none matches. For example, id 3
        // returns the name stored under 3.
        Set<Integer> sets = map.keySet();
        for (int i : sets) {
            if (i == id) {
                value = map.get(i);
            }
        }
        return value;
    }

    private void showLoadingDialog() {
        // One shared dialog serves both save and delete, with an empty message. It cannot be
        // closed by touching outside, so the request finishes before the user can act again.
        mProgressDialog.setMessage("");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
