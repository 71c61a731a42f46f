/*
 * Shows a member's basic record and lets the user edit phone, nationality, ethnic group,
 * household-register area, residence area and street address, then posts the updated record to the
 * "member/update" endpoint. The record arrives as a Parcelable argument, is read in onAttach and
 * fills the views in initView. Nation and country name tables are read from bundled JSON assets on
 * an IO thread and merged on the main thread into two id-to-name maps, which turn stored ids into
 * display names and, on save, names back into ids. Picker screens are opened by posting JumpEvent,
 * and their choices come back as EventBus events that update the views and the pending ids.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.event.NationEvent;
import aldemex.com.oldage.event.NationalityEvent;
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.StrUtils;
import aldemex.com.oldage.widget.ItemEditTextView;
import aldemex.com.oldage.widget.ItemTextView;

/**
 *
 * 描述：基本信息业面
 */
public class PersonalInfoFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Row views; the four pickers are ItemTextView and only phone and address are editable
     * ItemEditTextView.
     */
    private ItemTextView itv_name, itv_card_num, itv_birthday, itv_sex, et_country, et_group, et_koseki, et_live;
    private ItemEditTextView et_tel, et_address;
    /**
     * Subscriptions for the two asset loads, disposed in onDestroyView so their callbacks do not
     * touch views that are gone.
     */
    private Disposable mDisposable;
    private Disposable mNationalityDisposable;
    /**
     * Nation id to display name, filled from nation.json's "nationId" and "nation" fields; empty
     * until the asset load finishes.
     */
    private Map<Integer, String> mNationMap = new HashMap<>();
    /**
     * Country id to Chinese name, filled from country.json's "id" and "chineseName" fields; empty
     * until that load finishes.
     */
    private Map<Integer, String> mNationalityMap = new HashMap<>();
    /**
     * Pending ids sent on save, first copied from the record and then changed by picker events or
     * by the name lookups in saveData.
     */
    private int nationalityId;
    private String nationId;
    private String areaId;
    private int kosekiAreaId;
    private TextView tv_save;
    /**
     * The record being edited; initView dereferences it, so the fragment must be built by
     * newInstance with a non-null record.
     */
    private ZaiZhuInfo bean;
    private ProgressDialog mProgressDialog;

    /**
     * Builds the fragment with the record stored under the "data" key, which onAttach reads back.
     */
    public static PersonalInfoFragment newInstance(ZaiZhuInfo bean) {
        Bundle args = new Bundle();
        args.putParcelable("data", bean);
        PersonalInfoFragment fragment = new PersonalInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Must run before onCreateView, because initView reads bean at once.
            bean = bundle.getParcelable("data");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard avoids a second registration when the view is recreated while the fragment
        // lives on; unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the rows, fills them from the record, starts both asset loads and sets click handling;
     * the nation and nationality rows are filled later by those loads, not here.
     */
    private void initView(View view) {
        mProgressDialog = new ProgressDialog(_mActivity);
        itv_name = (ItemTextView) view.findViewById(R.id.itv_name);
        itv_card_num = (ItemTextView) view.findViewById(R.id.itv_card_num);
        itv_birthday = (ItemTextView) view.findViewById(R.id.itv_birthday);
        itv_sex = (ItemTextView) view.findViewById(R.id.itv_sex);
        et_tel = (ItemEditTextView) view.findViewById(R.id.et_tel);
        et_country = (ItemTextView) view.findViewById(R.id.et_nationality);
        et_group = (ItemTextView) view.findViewById(R.id.et_nation);
        et_koseki = (ItemTextView) view.findViewById(R.id.et_koseki);
        et_live = (ItemTextView) view.findViewById(R.id.et_live);
        et_address = (ItemEditTextView) view.findViewById(R.id.et_address);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        et_country.isShow(true);
        et_group.isShow(true);
        et_koseki.isShow(true);
        et_live.isShow(true);
        et_address.setMaxLength(30);

        itv_name.setDesc(bean.getName());
        itv_card_num.setDesc(bean.getIdCard());
        itv_birthday.setDesc(bean.getBirthday());
        // Sex code 1 shows "男"; any other value shows "女".
        itv_sex.setDesc(bean.getSex() == 1 ? "男" : "女");
        et_tel.setDesc(bean.getPhone());
        loadNationInfo();
        getNationality();
        et_koseki.setDesc(bean.getKosekiAreaName());
        et_live.setDesc(bean.getAreaName());
        et_address.setDesc(bean.getAddress());

        // Seeds the pending ids from the record so an unchanged picker still saves its original
        // value.
        kosekiAreaId = bean.getKosekiAreaId();
        areaId = bean.getAreaId();
        nationalityId = bean.getNationality();
        nationId = bean.getNation();

        tv_save.setOnClickListener(this);
        et_group.setOnClickListener(this);
        et_country.setOnClickListener(this);
        et_live.setOnClickListener(this);
        et_koseki.setOnClickListener(this);

        et_tel.setEditType();

    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);


    }

    /**
     * 获取民族信息
     */
    private void loadNationInfo() {
        // Reads the whole asset into one string off the main thread, then parses and fills
        // mNationMap on the main thread, so map writes and view updates stay on one thread.
        mDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                AssetManager assetManager = _mActivity.getAssets();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        assetManager.open("nation.json")));
                String line;
                while ((line = bf.readLine()) != null) {
                    // Lines are joined with no separator; the JSON parser does not need the line
                    // breaks.
                    stringBuilder.append(line);
                }
                bf.close();
                e.onNext(stringBuilder.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONArray jsonArray = new JSONArray(s);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            mNationMap.put(object.getInt("nationId"), object.getString("nation"));
                        }
                        // The record keeps the nation id as a string, so it is parsed to an int
                        // for the lookup; an empty id leaves the row unset.
                        if (!TextUtils.isEmpty(bean.getNation())) {
                            et_group.setDesc(mNationMap.get(Integer.valueOf(bean.getNation())));
                        }
                    }
                });
    }

    /**
     * 获取国籍信息
     */
    private void getNationality() {
        // Same pattern as loadNationInfo, but for country.json and mNationalityMap.
        mNationalityDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuilder stringBuilder = new StringBuilder();
                AssetManager assetManager = _mActivity.getAssets();
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                        assetManager.open("country.json")));
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bf.close();
                e.onNext(stringBuilder.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        JSONArray jsonArray = new JSONArray(s);
                        int len = jsonArray.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            mNationalityMap.put(object.getInt("id"), object.getString("chineseName"));
                        }
                        // The record's nationality is already an int id, so it looks the name up
                        // directly.
                        et_country.setDesc(mNationalityMap.get(bean.getNationality()));
                    }
                });
    }

    /**
     * Picker rows do not open screens themselves; they post a JumpEvent with code 1 for ethnic
     * group, 2 for nationality, 3 for household register and 4 for residence, for a listener
     * elsewhere to act on.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveData();
                break;
            case R.id.et_nation://民族
                EventBus.getDefault().post(new JumpEvent(1));
                break;
            case R.id.et_nationality://国籍
                EventBus.getDefault().post(new JumpEvent(2));
                break;
            case R.id.et_koseki://户籍地址
                EventBus.getDefault().post(new JumpEvent(3));
                break;
            case R.id.et_live://居住地址
                EventBus.getDefault().post(new JumpEvent(4));
                break;
        }
    }

    /**
     * Checks run in this order and stop at the first failure: phone, nationality, nation, address,
     * residence. An empty phone is accepted; a non-empty one must pass StrUtils.matchCheck with
     * TYPE_PHONE. The household register is not checked.
     */
    private void saveData() {
        String tel = et_tel.getDesc_on().toString().trim();
        if (TextUtils.isEmpty(tel) || StrUtils.matchCheck(tel, StrUtils.TYPE_PHONE)) {
            String nation = et_country.getDesc_on().toString().trim();
            if (TextUtils.isEmpty(nation)) {
                ToastUtils.showShort("国籍不能为空");
                return;
            }
            // The nationality id comes from the shown name, not from the picker event; for a map
            // {3:"A", 5:"B"} and the name "B" this gives 5, and a name not in the map gives -1.
            nationalityId = getKey(mNationalityMap, nation);
            String nationality = et_group.getDesc_on().toString().trim();
            if (TextUtils.isEmpty(nationality)) {
                ToastUtils.showShort("民族不能为空");
                return;
            }
            // The nation id is also derived from the shown name here, which replaces any id set by
            // the NationEvent handler.
            nationId = String.valueOf(getKey(mNationMap, nationality));
            String address = et_address.getDesc_on().toString().trim();
            if (TextUtils.isEmpty(address)) {
                ToastUtils.showShort("详细地址不能为空");
                return;
            }
            String live = et_live.getDesc_on().toString().trim();
            if (TextUtils.isEmpty(live)) {
                ToastUtils.showShort("居住地不能为空");
                return;
            }
            // The record is changed in place before the request, so these values stay on it
            // whatever the server replies.
            bean.setPhone(tel);
            bean.setNationality(nationalityId);
            bean.setNation(nationId);
            bean.setKosekiAreaId(kosekiAreaId);
            bean.setAreaId(areaId);
            bean.setAddress(address);
            showLoadingDialog();
            DataSource dataRepository = new DataRepository();
            Type type = new TypeToken<String>() {
            }.getType();
            dataRepository.postByBody("member/update", bean, String.class, new ResponseCallback<String>() {
                @Override
                public void onSuccess(String myBaseModel) {
                    LogUtils.e(myBaseModel);
                    dismissDialog();
                    SimpleBaseModel baseModel = Convert.fromJson(myBaseModel, SimpleBaseModel.class);
                    // A reply code of "00" counts as success; any other code shows the server's
                    // msg text.
                    if (baseModel.code.equals("00")) {
                        ToastUtils.showShort("保存成功");
                    } else {
                        ToastUtils.showShort(baseModel.msg);
                    }
                }

                @Override
                public void onFail(int code, String errorMsg) {
                    dismissDialog();
                    ToastUtils.showShort(errorMsg);
                }
            }, type, _mActivity);
        } else {
            ToastUtils.showShort("请输出有效的手机号");
        }
    }

    /**
     * Linear scan of the map for an entry whose value equals value; with duplicate names the last
     * entry met in iteration order wins, and with no match, or an empty map, the result is -1.
     */
    private int getKey(Map<Integer, String> map, String value) {
        int key = -1;
        Set<Map.Entry<Integer, String>> entrySet = map.entrySet();
        for (Map.Entry<Integer, String> entry : entrySet) {
            if (value.equals(entry.getValue())) {
                key = entry.getKey();
            }
        }
        return key;
    }

    /**
     * Only the shown name changes here; saveData turns that name back into an id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NationalityEvent event) {
        et_country.setDesc(event.getName());
    }

    /**
     * Stores the picker's id as a string, matching the record's nation field type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NationEvent event) {
        et_group.setDesc(event.getName());
        nationId = String.valueOf(event.getId());
    }

    /**
     * Type 1 fills the household-register row with province and city and keeps the city id; any
     * other type fills the residence row with province, city and area and keeps the area id as a
     * string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProvinceEvent event) {
        if (event.type == 1) {
            et_koseki.setDesc(event.provinceName + event.cityName);
            kosekiAreaId = event.cityId;
        } else {
            et_live.setDesc(event.provinceName + event.cityName + event.areaName);
            areaId = String.valueOf(event.areaId);
        }

    }

    /**
     * Disposing before super stops pending asset callbacks from writing to views that are being
     * torn down.
     */
    @Override
    public void onDestroyView() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        if (mNationalityDisposable != null) {
            mNationalityDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void showLoadingDialog() {
        mProgressDialog.setMessage("正拼命加载...");
        //设置点击提示框外部，提示框不消失
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Checks isShowing so a callback that comes after the dialog is gone does not dismiss it
     * again.
     */
    private void dismissDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
