/*
 * Shows and edits the proxy and information-provider section of a resident record, which arrives
 * as a Parcelable ZaiZhuInfo in the arguments. On view creation the plain fields are filled from
 * that record at once. A relation list is read from the asset relaCont.json on an IO thread and
 * parsed on the main thread into an id-to-name map and a name list; the map turns the record's
 * relation ids into shown names, and the list feeds the pick dialogs. Tapping the place field
 * posts a JumpEvent, and a region chosen elsewhere comes back through onEvent. Saving turns the
 * chosen names back into ids, writes them into the same record and posts it to member/update.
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
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.ZaiZhuInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.widget.ItemEditTextView;
import aldemex.com.oldage.widget.ItemTextView;
import aldemex.com.oldage.widget.UserOptionsDialog;

/**
 * 代理信息
 */
public class AgentInfoFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Key under which newInstance stores the record and onAttach reads it back.
     */
    private static final String ARG_PARAM = "data";

    private ItemTextView et_koseki;//籍贯
    private ItemEditTextView et_address;//详细地址

    private ItemTextView itv_agent_name;//代理人姓名
    private ItemTextView et_agent_relation;//代理人关系
    private ItemTextView et_tel;//联系电话
    private TextView tv_save;//保存按钮

    private ItemTextView et_provider_name; //信息提供者姓名
    private ItemTextView et_provider_relation;//信息提供者关系
    /**
     * Relation id (the asset's "val") to display name ("name"). getNameById reads it from id to
     * name, and getKey reads it from name to id. It is empty until the asset has been parsed.
     */
    private Map<Integer, String> relationMap = new WeakHashMap<>();
    /**
     * Relation names in asset order, used as the options of both relation dialogs. It is empty
     * until the asset has been parsed.
     */
    private List<String> relationList = new ArrayList<>();
    /**
     * Record read in onAttach. initView reads from it, and saveData writes the edited values into
     * this same object before posting it.
     */
    private ZaiZhuInfo bean;
    private ProgressDialog mProgressDialog;

    /**
     * The two relation ids start as the record's values and are replaced in saveData by the ids of
     * the names currently shown. kosekiId changes only when a ProvinceEvent arrives.
     */
    private int proxyRelationship;//代理人关系id
    private int infoRelationship;//信息提供者关系id
    private int kosekiId;//籍贯id

    /**
     * The record goes into the arguments Bundle, which the framework keeps across fragment
     * recreation.
     */
    public static AgentInfoFragment newInstance(ZaiZhuInfo bean) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_PARAM, bean);
        AgentInfoFragment fragment = new AgentInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The record is read here, before onCreateView runs, because initView uses bean
            // straight away.
            bean = bundle.getParcelable(ARG_PARAM);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView can run more than once while the fragment lives. EventBus throws if an
        // already registered subscriber registers again, so the check is needed. The matching
        // unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.fragment_agent_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mProgressDialog = new ProgressDialog(_mActivity);
        itv_agent_name = (ItemTextView) view.findViewById(R.id.itv_name);
        et_agent_relation = (ItemTextView) view.findViewById(R.id.et_agent_relation);
        et_provider_name = (ItemTextView) view.findViewById(R.id.et_provider_name);
        et_provider_relation = (ItemTextView) view.findViewById(R.id.et_provider_relation);
        et_koseki = (ItemTextView) view.findViewById(R.id.et_place);
        et_address = (ItemEditTextView) view.findViewById(R.id.et_address);
        et_tel = (ItemTextView) view.findViewById(R.id.et_tel);
        tv_save = (TextView) view.findViewById(R.id.tv_save);
        // Passes 30 as the address field's maximum length.
        et_address.setMaxLength(30);
        et_agent_relation.isShow(true);
        et_koseki.isShow(true);
        et_provider_relation.isShow(true);
        et_agent_relation.setOnClickListener(this);
        et_provider_relation.setOnClickListener(this);
        et_koseki.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        // The load is asynchronous, so the two relation fields get their text only after parsing
        // ends. The fields set below are filled at once.
        getRelationShip();
        itv_agent_name.setDesc(bean.getProxyName());//代理人姓名
        et_tel.setDesc(bean.getProxyPhone());//代理人电话
        et_provider_name.setDesc(bean.getInfoName());//信息提供者姓名
        et_koseki.setDesc(bean.getProxyAreaName());//籍贯
        et_address.setDesc(bean.getProxyArea());//详细地址

        // kosekiId is kept as is unless a region is picked, and it is sent back unchanged on save.
        proxyRelationship = bean.getProxyRelationship();//代理人关系id
        infoRelationship = bean.getRelationship();//信息提供者关系Id
        kosekiId = bean.getProxyAreaId();//籍贯

    }

    /**
     * Scans every key and keeps the name of the one equal to the given id, or null when none
     * matches. Example: with map {1:"A", 2:"B"}, id 2 gives "B" and id 5 gives null.
     */
    private String getNameById(Map<Integer, String> relationMap, int proxyRelationship) {
        String relationName = null;
        for (int key : relationMap.keySet()) {
            if (key == proxyRelationship) {
                relationName = relationMap.get(key);
            }
        }
        return relationName;

    }

    private void getRelationShip() {
        // The emitter reads the whole asset into one string, appending lines without separators,
        // then emits it once.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuilder sb = new StringBuilder();
                AssetManager am = _mActivity.getAssets();
                // relaCont.json is opened from the app's assets through the host activity.
                InputStreamReader inputReader = new InputStreamReader(am.open("relaCont.json"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                String line;
                while ((line = bufReader.readLine()) != null) {
                    sb.append(line);
                }
                bufReader.close();
                inputReader.close();
                e.onNext(sb.toString());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Expects a JSON array of objects, each with an int "val" and a string
                        // "name". Example: [{"val":1,"name":"X"},{"val":2,"name":"Y"}] gives the
                        // map {1:X, 2:Y} and the list [X, Y]. If a val repeats, the later name
                        // replaces the earlier one in the map, while the list keeps both.
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0, len = jsonArray.length(); i < len; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            relationMap.put(jsonObject.getInt("val"), jsonObject.getString("name"));
                            relationList.add(jsonObject.getString("name"));
                        }
                        // Runs on the main thread after the map is complete, so the record's
                        // stored ids can now be shown as names.
                        et_agent_relation.setDesc(getNameById(relationMap, bean.getProxyRelationship()));
                        et_provider_relation.setDesc(getNameById(relationMap, bean.getRelationship()));
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_agent_relation://代理人关系
                // Lists relationList. If the asset has not been parsed yet, the list is still
                // empty.
                final UserOptionsDialog proxyDialog = new UserOptionsDialog(relationList, et_agent_relation.getTitle(), _mActivity);
                proxyDialog.whellShow();
                proxyDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String s) {
                        // Only the shown text changes here. saveData later derives the id from
                        // this text.
                        et_agent_relation.setDesc(s);
                    }
                });
                break;
            case R.id.et_provider_relation://信息提供者关系
                final UserOptionsDialog infoDialog = new UserOptionsDialog(relationList, et_provider_relation.getTitle(), _mActivity);
                infoDialog.whellShow();
                infoDialog.setOnSelectListener(new UserOptionsDialog.OnSelectListener() {
                    @Override
                    public void onSure(String s) {
                        et_provider_relation.setDesc(s);
                    }
                });
                break;
            case R.id.et_place://籍贯
                // This fragment does not navigate by itself. The picked region arrives through
                // onEvent as a ProvinceEvent.
                EventBus.getDefault().post(new JumpEvent(4));
                break;
            case R.id.tv_save:
                saveData();
                break;
        }

    }

    private void saveData() {
        // Checks run in order, and the first empty field stops the save with a toast.
        String desc_on = et_agent_relation.getDesc_on();//与入住人关系描述
        if (TextUtils.isEmpty(desc_on)) {
            ToastUtils.showShort("请选择与入住人关系");
            return;
        }
        // getKey returns -1 when the shown name is not in the map.
        proxyRelationship = getKey(relationMap, desc_on);
        String desc_no = et_provider_relation.getDesc_on();//与入住人关系描述
        if (TextUtils.isEmpty(desc_no)) {
            ToastUtils.showShort("请选择与入住人关系");
            return;
        }
        infoRelationship = getKey(relationMap, desc_no);


        String address = et_address.getDesc_on();//详细地址
        // Only the two relations and the address are checked. Name, phone and place are sent as
        // they stand.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.showShort("详细地址不能为空");
            return;
        }

        // These values are written into the shared record before the request, whatever its
        // outcome.
        bean.setProxyRelationship(proxyRelationship);//代理人关系
        bean.setRelationship(infoRelationship);//信息提供者关系
        bean.setProxyArea(address);//代理人详细地址
        bean.setProxyAreaId(kosekiId);//籍贯
        showLoadingDialog();
        DataSource dataSource = new DataRepository();
        // The request receives both String.class and this type.
        Type type = new TypeToken<String>() {
        }.getType();
        // Posts the whole record as the body to member/update. Both callbacks close the loading
        // dialog before they show a toast.
        dataSource.postByBody("member/update", bean, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                dismissDialog();
                LogUtils.e(data);
                // The response is parsed as SimpleBaseModel. Code "00" means the save succeeded;
                // any other code shows the server's msg.
                SimpleBaseModel s = Convert.fromJson(data, SimpleBaseModel.class);
                if (s.code.equals("00")) {
                    ToastUtils.showShort("保存成功");
                } else {
                    ToastUtils.showShort(s.msg);
                }
            }

            @Override
            public void onFail(int code, String err) {
                dismissDialog();
                ToastUtils.showShort(err);
            }
        }, type, _mActivity);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreateView, so the subscription lasts for the fragment's whole
        // life rather than just its view's.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The reverse of getNameById. It scans all entries and keeps the key of the last one whose
     * name equals the text, or -1 if none does. Example: {1:"X", 2:"Y"} with "Y" gives 2.
     */
    private int getKey(Map<Integer, String> relationMap, String desc_on) {
        int key = -1;
        for (Map.Entry<Integer, String> m : relationMap.entrySet()) {
            if (desc_on.equals(m.getValue())) {
                key = m.getKey();
            }
        }
        return key;
    }

    /**
     * MAIN thread mode means the field is updated on the UI thread, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProvinceEvent event) {//省市区选择
        // The three names are joined with no separator, so for example "A", "B" and "C" show as
        // "ABC". Only the area id is kept, and it is sent as the place id on save.
        et_koseki.setDesc(event.provinceName + event.cityName + event.areaName);
        kosekiId = event.areaId;


    }

    /**
     * Touches outside the dialog do not close it while the request runs.
     */
    private void showLoadingDialog() {
        mProgressDialog.setMessage("正拼命加载...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * Hides the dialog only if it is showing.
     */
    private void dismissDialog() {
        if (mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }
}
