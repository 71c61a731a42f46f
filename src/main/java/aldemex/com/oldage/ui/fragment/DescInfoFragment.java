/*
 * Shows and edits the descriptive profile details of a ZaiZhuInfo record (faith, education,
 * marriage, local account, economic situation and sources, living arrangement, care level, fee
 * payment, social security number and job) and posts the edited record back to the server. The
 * record arrives in the fragment arguments, is read in onAttach, and initView fills the widgets
 * from it. Option lists are loaded asynchronously from JSON assets into paired code-to-name maps
 * and name lists. The lists feed the pickers opened from onClick, while the maps turn the bean's
 * numeric codes into display names and, in saveData, turn the chosen names back into codes. The
 * two multi-choice fields are kept as slash-joined strings, not codes.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.widget.CustomMultiChoiceDialog;
import aldemex.com.oldage.widget.ItemEditTextView;
import aldemex.com.oldage.widget.ItemTextView;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * The fragment is the click listener for the save button and for every picker row, so onClick
 * dispatches on view id.
 */
public class DescInfoFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Picker-backed rows whose text is chosen through dialogs rather than typed.
     */
    private ItemTextView et_religion, et_education_level, et_marital_status, et_is_local, et_economic_conditions, et_economic_sources, et_living_conditions, et_look_after, et_payment_method;
    /**
     * Free-text rows whose lengths are capped in initView.
     */
    private ItemEditTextView et_security_card, et_job;
    private TextView tv_save;

    /**
     * Record being edited. It is read from the arguments in onAttach, changed in place by
     * saveData, and then sent as the request body.
     */
    private ZaiZhuInfo bean;
    /**
     * Each map is filled together with the list of the same topic by readLocationJson. Keys are
     * the asset's "val" codes and values are the display names.
     */
    private Map<Integer, String> mFaithMap = new WeakHashMap<>();
    private Map<Integer, String> culturalLevelsMap = new WeakHashMap<>();
    private Map<Integer, String> marriedMap = new WeakHashMap<>();
    private Map<Integer, String> economicConditionsMap = new WeakHashMap<>();
    private Map<Integer, String> economicSourcesMap = new WeakHashMap<>();
    private Map<Integer, String> inhabitingInformationMap = new WeakHashMap<>();
    private Map<Integer, String> emergencyMap = new WeakHashMap<>();
    private Map<Integer, String> feePaymentMethodsMap = new WeakHashMap<>();
    /**
     * Display names in the order they appear in the asset file; these are the picker options for
     * the matching row.
     */
    private List<String> faithList = new ArrayList<>();
    private List<String> culturalLevelsList = new ArrayList<>();
    private List<String> marriedList = new ArrayList<>();
    private List<String> economicConditionsList = new ArrayList<>();
    private List<String> economicSourcesList = new ArrayList<>();
    private List<String> inhabitingInformationList = new ArrayList<>();
    private List<String> emergencyList = new ArrayList<>();
    private List<String> feePaymentMethodsList = new ArrayList<>();

    /**
     * Checked flags for the economic-sources and payment-method multi-choice dialogs. Each is
     * sized to its option list when the dialog opens and replaced with the builder's checked items
     * on confirm.
     */
    private boolean[] boos;
    private boolean[] payBoos;

    /**
     * Numeric codes for the single-choice fields, seeded from the bean in initView and updated in
     * saveData from the names currently shown.
     */
    private int faithId, culturalLevelId, marriedId, cityAccountId, economicConditionsId, inhabitingInformationId, emergencyId;
    private ProgressDialog mProgressDialog;

    /**
     * Puts the record under the "data" key. initView dereferences bean without a null check, so
     * the fragment must be built here with a non-null record.
     */
    public static DescInfoFragment newInstance(ZaiZhuInfo bean) {
        Bundle args = new Bundle();
        args.putParcelable("data", bean);
        DescInfoFragment fragment = new DescInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the record before onCreateView runs, so bean is set by the time initView uses it.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            bean = args.getParcelable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_desc_info, container, false);
        initView(view);
        return view;
    }

    /**
     * Binds the widgets, starts the asset loads, and then fills the rows that do not depend on
     * loaded maps straight from the bean.
     */
    private void initView(View view) {
        mProgressDialog = new ProgressDialog(_mActivity);

        tv_save = view.findViewById(R.id.tv_save);

        et_religion = view.findViewById(R.id.et_religion);
        et_education_level = view.findViewById(R.id.et_education_level);
        et_marital_status = view.findViewById(R.id.et_marital_status);
        et_is_local = view.findViewById(R.id.et_is_local);
        et_economic_conditions = view.findViewById(R.id.et_economic_conditions);
        et_economic_sources = view.findViewById(R.id.et_economic_sources);
        et_living_conditions = view.findViewById(R.id.et_living_conditions);
        et_look_after = view.findViewById(R.id.et_look_after);
        et_payment_method = view.findViewById(R.id.et_payment_method);

        et_security_card = view.findViewById(R.id.et_security_card);
        et_job = view.findViewById(R.id.et_job);
        // Caps job input at 18 characters and the social security number at 30.
        et_job.setMaxLength(18);
        et_security_card.setMaxLength(30);
        et_security_card.setEditType();

        et_religion.isShow(true);
        et_education_level.isShow(true);
        et_marital_status.isShow(true);
        et_is_local.isShow(true);
        et_economic_conditions.isShow(true);
        et_economic_sources.isShow(true);
        et_living_conditions.isShow(true);
        et_look_after.isShow(true);
        et_payment_method.isShow(true);

        tv_save.setOnClickListener(this);
        et_religion.setOnClickListener(this);
        et_education_level.setOnClickListener(this);
        et_marital_status.setOnClickListener(this);
        et_is_local.setOnClickListener(this);
        et_economic_conditions.setOnClickListener(this);
        et_economic_sources.setOnClickListener(this);
        et_living_conditions.setOnClickListener(this);
        et_look_after.setOnClickListener(this);
        et_payment_method.setOnClickListener(this);

        // Each call only schedules an asset read and returns at once. Parsing and setting the row
        // text happen later on the main thread, after initView has returned.
        getReligionData();
        getCulturalLevelsData();
        getMarriedData();
        getEconomicConditionsData();
        getEconomicSourcesData();
        getInhabitingInformationData();
        getEmergencyData();
        getFeePaymentMethodsData();

        // A cityAccount code of 1 shows yes ("是"); any other value shows no ("否"). saveData maps
        // these back to 1 and 2.
        et_is_local.setDesc(bean.getCityAccount() == 1 ? "是" : "否");
        // Multi-choice and free-text values are stored in the bean as plain strings, so they are
        // shown directly with no map lookup.
        et_economic_sources.setDesc(bean.getEconomicSources());
        et_security_card.setDesc(bean.getSocialSecurityNum());
        et_payment_method.setDesc(bean.getFeePaymentMethod());
        et_job.setDesc(bean.getProfession());

        // Kept in fields so saveData can fall back to them; each is overwritten only when its row
        // has text.
        faithId = bean.getFaith();
        culturalLevelId = bean.getCulturalLevel();
        marriedId = bean.getMarried();
        cityAccountId = bean.getCityAccount();
        economicConditionsId = bean.getEconomicConditions();
        inhabitingInformationId = bean.getInhabitingInformation();
        emergencyId = bean.getEmergency();

        // The readLocationJson callback for this row also sets the same text once
        // inhabitingInformation.json has been parsed.
        et_living_conditions.setDesc(getNameById(inhabitingInformationMap, inhabitingInformationId));

    }

    /**
     * Single-choice rows open a UserOptionsDialog over their name list and write the chosen name
     * into the row. The two multi-choice rows build a CustomMultiChoiceDialog instead.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:
                saveData();
                break;
            case R.id.et_religion:
                // The picker's options come from faithList, which is empty until the asynchronous
                // asset load has finished.
                UserOptionsDialog dialog = new UserOptionsDialog(faithList, et_religion.getTitle(), _mActivity);
                dialog.whellShow();
                dialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_religion.setDesc(result);
                    }
                });
                break;
            case R.id.et_education_level:
                UserOptionsDialog dialog2 = new UserOptionsDialog(culturalLevelsList, et_education_level.getTitle(), _mActivity);
                dialog2.whellShow();
                dialog2.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_education_level.setDesc(result);
                    }
                });
                break;
            case R.id.et_marital_status:
                UserOptionsDialog dialog3 = new UserOptionsDialog(marriedList, et_marital_status.getTitle(), _mActivity);
                dialog3.whellShow();
                dialog3.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_marital_status.setDesc(result);
                    }
                });
                break;
            case R.id.et_is_local:
                // Local account has no asset file; the options are built inline as yes ("是") and
                // no ("否") to match the mapping in saveData.
                List<String> mList = new ArrayList<>();
                mList.add("是");
                mList.add("否");
                UserOptionsDialog dialog4 = new UserOptionsDialog(mList, et_is_local.getTitle(), _mActivity);
                dialog4.whellShow();
                dialog4.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_is_local.setDesc(result);
                    }
                });
                break;
            case R.id.et_economic_conditions:
                UserOptionsDialog dialog5 = new UserOptionsDialog(economicConditionsList, et_economic_conditions.getTitle(), _mActivity);
                dialog5.whellShow();
                dialog5.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_economic_conditions.setDesc(result);
                    }
                });
                break;
            case R.id.et_economic_sources:
                // The row's current text is passed to setCheckItems along with the options when
                // the dialog is built.
                boos = new boolean[economicSourcesList.size()];
                final CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder = new CustomMultiChoiceDialog.Builder(_mActivity);
                multiChoiceDialogBuilder.setCheckItems(economicSourcesList, et_economic_sources.getDesc_on()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Joins the checked names with "/". For example, options
                                        // [A, B, C] checked [true, false, true] build "A/C/",
                                        // which trims to "A/C".
                                        boos = multiChoiceDialogBuilder.getCheckedItems();
                                        String source = "";
                                        for (int i = 0; i < boos.length; i++) {
                                            if (boos[i]) {
                                                source += economicSourcesList.get(i) + "/";
                                            }
                                        }
                                        // drop the trailing "/" only when something was selected
                                        if (!TextUtils.isEmpty(source)) {
                                            source = source.substring(0, source.length() - 1);
                                        }

                                        et_economic_sources.setDesc(source);
                                    }
                                }).setNegativeButton("取消", null)
                        .create("选择" + et_economic_sources.getTitle() + "(多选)").show();
                break;
            case R.id.et_living_conditions:
                UserOptionsDialog dialog6 = new UserOptionsDialog(inhabitingInformationList, et_living_conditions.getTitle(), _mActivity);
                dialog6.whellShow();
                dialog6.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_living_conditions.setDesc(result);
                    }
                });
                break;
            case R.id.et_look_after:
                UserOptionsDialog dialog7 = new UserOptionsDialog(emergencyList, et_look_after.getTitle(), _mActivity);
                dialog7.whellShow();
                dialog7.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String result) {
                        et_look_after.setDesc(result);
                    }
                });
                break;
            case R.id.et_payment_method:
                // Same flow as the economic-sources row, but over feePaymentMethodsList and
                // payBoos.
                payBoos = new boolean[feePaymentMethodsList.size()];
                final CustomMultiChoiceDialog.Builder multiChoiceDialogBuilder2 = new CustomMultiChoiceDialog.Builder(_mActivity);
                multiChoiceDialogBuilder2.setCheckItems(feePaymentMethodsList, et_payment_method.getDesc_on()).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        payBoos = multiChoiceDialogBuilder2.getCheckedItems();
                                        String source = "";
                                        for (int i = 0; i < payBoos.length; i++) {
                                            if (payBoos[i]) {
                                                source += feePaymentMethodsList.get(i) + "/";
                                            }
                                        }
                                        // drop the trailing "/" only when something was selected
                                        if (!TextUtils.isEmpty(source)) {
                                            source = source.substring(0, source.length() - 1);
                                        }

                                        et_payment_method.setDesc(source);
                                    }
                                }).setNegativeButton("取消", null)
                        .create("选择" + et_payment_method.getTitle() + "(多选)").show();
                break;
        }
    }

    /**
     * Copies each non-empty row into the bean, then posts the whole bean. An empty row leaves the
     * bean's previous value untouched rather than clearing it.
     */
    private void saveData() {
        String faith = et_religion.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(faith)) {
            // Converts the shown name back to its code through the map loaded from the asset.
            faithId = getKey(mFaithMap, faith);
            bean.setFaith(faithId);
        }
        String culturalLevel = et_education_level.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(culturalLevel)) {
            culturalLevelId = getKey(culturalLevelsMap, culturalLevel);
            bean.setCulturalLevel(culturalLevelId);
        }
        String married = et_marital_status.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(married)) {
            marriedId = getKey(marriedMap, married);
            bean.setMarried(marriedId);
        }
        // Anything other than yes ("是") is stored as 2, so the only codes written here are 1 and
        // 2.
        String account = et_is_local.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(account)) {
            if (account.equals("是")) {
                cityAccountId = 1;
            } else {
                cityAccountId = 2;
            }
            bean.setCityAccount(cityAccountId);
        }
        String conditions = et_economic_conditions.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(conditions)) {
            economicConditionsId = getKey(economicConditionsMap, conditions);
            bean.setEconomicConditions(economicConditionsId);
        }
        // Stored as the slash-joined text built by the multi-choice dialog, not as codes.
        String sources = et_economic_sources.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(sources)) {
            bean.setEconomicSources(sources);
        }
        String support = et_living_conditions.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(support)) {
            inhabitingInformationId = getKey(inhabitingInformationMap, support);
            bean.setInhabitingInformation(inhabitingInformationId);
        }
        String watch = et_look_after.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(watch)) {
            emergencyId = getKey(emergencyMap, watch);
            bean.setEmergency(emergencyId);
        }
        String fee = et_payment_method.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(fee)) {
            bean.setFeePaymentMethod(fee);
        }
        String security = et_security_card.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(security)) {
            bean.setSocialSecurityNum(security);
        }
        String profession = et_job.getDesc_on().toString().trim();
        if (!TextUtils.isEmpty(profession)) {
            bean.setProfession(profession);
        }
        // The progress dialog is not cancelable by outside touch; both callbacks below dismiss it.
        showLoadingDialog();
        DataSource dataSource = new DataRepository();
        // Type token for String, passed to postByBody together with String.class.
        Type listType = new TypeToken<String>() {
        }.getType();
        // Sends the updated bean to "member/update". The raw response string arrives in onSuccess.
        dataSource.postByBody("member/update", bean, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                LogUtils.e(data);
                // This local shadows the bean field; it holds the parsed response, not the edited
                // record.
                SimpleBaseModel bean = Convert.fromJson(data, SimpleBaseModel.class);
                // Only code "00" counts as a successful save; any other code shows the server's
                // msg.
                if (bean.code.equals("00")) {
                    ToastUtils.showShort("保存成功");
                } else {
                    ToastUtils.showShort(bean.msg);
                }
            }

            // Transport or request failure: hides the progress dialog and shows the failure
            // message.
            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                ToastUtils.showShort(msg);
            }
        }, listType, _mActivity);
    }

    /**
     * Reverse lookup by linear scan of all entries. When several codes share the name, the last
     * one seen wins; when the name is absent (for example, the map is not loaded yet), the result
     * is -1.
     */
    private int getKey(Map<Integer, String> map, String name) {
        int key = -1;
        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if (name.equals(entry.getValue())) {
                key = entry.getKey();
            }
        }
        return key;
    }

    /**
     * Loads the faith options and sets the religion row to the name of the bean's faith code once
     * parsed.
     */
    private void getReligionData() {
        readLocationJson(et_religion, bean.getFaith(), "faith.json", mFaithMap, faithList);
    }

    /**
     * 获得文化信息
     */
    private void getCulturalLevelsData() {
        readLocationJson(et_education_level, bean.getCulturalLevel(), "culturalLevels.json", culturalLevelsMap, culturalLevelsList);
    }

    /**
     * 获得婚姻状态
     */
    private void getMarriedData() {
        readLocationJson(et_marital_status, bean.getMarried(), "married.json", marriedMap, marriedList);
    }

    /**
     * 获得经济状况
     */
    private void getEconomicConditionsData() {
        readLocationJson(et_economic_conditions, bean.getEconomicConditions(), "economicConditions.json", economicConditionsMap, economicConditionsList);
    }

    /**
     * 获得经济来源
     */
    private void getEconomicSourcesData() {
        // Uses the overload without a view because this row's text comes straight from the bean's
        // string, not from a code.
        readLocationJson("economicSources.json", economicSourcesMap, economicSourcesList);
    }

    /**
     * 获得寄居情况
     */
    private void getInhabitingInformationData() {
        readLocationJson(et_living_conditions, bean.getInhabitingInformation(), "inhabitingInformation.json", inhabitingInformationMap, inhabitingInformationList);
    }

    /**
     * 获得看护等级
     */
    private void getEmergencyData() {
        readLocationJson(et_look_after, bean.getEmergency(), "emergency.json", emergencyMap, emergencyList);
    }

    /**
     * 获得费用缴纳方式
     */
    private void getFeePaymentMethodsData() {
        // Same as the economic-sources load: fills the map and list only, since the row shows the
        // bean's stored string.
        readLocationJson("feePaymentMethods.json", feePaymentMethodsMap, feePaymentMethodsList);
    }

    /**
     * 读取json文件
     */
    private void readLocationJson(ItemTextView view, int id, String fileName, Map<Integer, String> map, List<String> list) {
        // Reads the whole asset on the IO scheduler and emits it as one string, then parses it on
        // the main thread, where the widgets can be touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Lines are appended without separators. That is harmless for JSON, because
                // newlines between tokens are not needed.
                StringBuilder builder = new StringBuilder();
                InputStreamReader isr;
                AssetManager am = _mActivity.getAssets();
                isr = new InputStreamReader(am.open(fileName));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                // The reader is closed only after a complete read. If open or readLine throws, the
                // exception leaves subscribe before these calls run.
                br.close();
                isr.close();
                emitter.onNext(builder.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                // Expects an array of objects, each with an int "val" and a string "name". Each
                // object adds one map entry and one list name, so the list keeps file order.
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    JSONObject cityObject = jsonArray.getJSONObject(i);
                    map.put(cityObject.getInt("val"), cityObject.getString("name"));
                    list.add(cityObject.getString("name"));
                }
                // Shows the name for the code passed in at call time; map.get returns null if that
                // code is not in the file.
                view.setDesc(map.get(id));
            }
        });
    }

    /**
     * 读取json文件
     */
    private void readLocationJson(String fileName, Map<Integer, String> map, List<String> list) {
        // Variant for multi-choice topics: it fills the map and list the same way but sets no row
        // text.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder builder = new StringBuilder();
                InputStreamReader isr;
                AssetManager am = _mActivity.getAssets();
                isr = new InputStreamReader(am.open(fileName));
                BufferedReader br = new BufferedReader(isr);
                String line;
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
                br.close();
                isr.close();
                emitter.onNext(builder.toString());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                JSONArray jsonArray = new JSONArray(s);
                for (int i = 0, length = jsonArray.length(); i < length; i++) {
                    JSONObject cityObject = jsonArray.getJSONObject(i);
                    map.put(cityObject.getInt("val"), cityObject.getString("name"));
                    list.add(cityObject.getString("name"));
                }
            }
        });
    }

    /**
     * key 对应的value
     */
    private String getNameById(Map<Integer, String> educationLevelsList, int educationLevelsId) {
        // Scans every key and returns the value of the one equal to the requested code, or null
        // when none matches (including when the map is still empty).
        String educationLevels = null;
        for (int level : educationLevelsList.keySet()) {
            if (level == educationLevelsId) {
                educationLevels = educationLevelsList.get(level);
            }
        }
        return educationLevels;
    }

    /**
     * Sets the message and blocks outside-touch cancel before showing, so the user waits for the
     * save result.
     */
    private void showLoadingDialog() {
        mProgressDialog.setMessage("正拼命加载...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Guards with isShowing so that calling it from either callback is harmless when the dialog is
     * already gone.
     */
    private void dismissDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
