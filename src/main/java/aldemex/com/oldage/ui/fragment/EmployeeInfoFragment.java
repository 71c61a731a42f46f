/*
 * Shows one employee's details as a list of label and value rows, lets some rows be edited in
 * child screens, and sends the edited fields back to the server. After the enter animation, the
 * nation list is read from a bundled JSON asset into an id-to-name map. The employee is then
 * fetched by the id from the arguments, and the rows are built from that record. Taps on editable
 * rows open child fragments. Their results arrive through onFragmentResult or, for the province
 * pickers, as a ProvinceEvent on EventBus, and each one updates both the shown row and a pending
 * field. save sends only the pending fields that were changed.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.EmployeeInfoAdapter;
import aldemex.com.oldage.event.ProvinceEvent;
import aldemex.com.oldage.model.entity.EmployeeInfo;
import aldemex.com.oldage.model.entity.EmployeeInfoBean;
import aldemex.com.oldage.model.entity.NationBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class EmployeeInfoFragment extends SwipeBackFragment implements BaseQuickAdapter.OnItemClickListener {


    public EmployeeInfoFragment(){}

    /**
     * Filled from the arguments in onAttach and used in the request path "employee/{id}".
     */
    private int mEmployeeId;
    /**
     * Given by the caller and shown in the job row as it is, instead of being taken from the
     * fetched record.
     */
    private String mJobName;
    private RecyclerView mRecyclerView;
    private List<EmployeeInfoBean> mData = new ArrayList<>();
    private EmployeeInfoAdapter mAdapter;
    /**
     * Stays null until the fetch succeeds, and save does nothing while it is null.
     */
    private EmployeeInfo mInfo;
    /**
     * Maps a nation id to its display name. It is filled from nation.json before the employee is
     * fetched, so both the nation row and the nation picker result can be turned into names.
     */
    private Map<Integer,String> mNationMap = new WeakHashMap<>();
    private Disposable mDisposable;
    /**
     * Position of the last tapped row. onEvent uses it to decide which row a ProvinceEvent belongs
     * to, because every picker posts the same event type.
     */
    private int mClickPostion;

    /**
     * Pending edits. A null or empty string, or -1, means unchanged, and save leaves those keys
     * out of the request.
     */
    private String mNewPhone;
    private String mNationId;
    private int mNationalityId = -1;
    private int mKosekiAreaId = -1;
    private int mAreaId = -1;
    private String mAddress;


    /**
     * The bundle is expected to carry an int employeeId and a String jobName.
     */
    public static EmployeeInfoFragment getInstance(Bundle bundle){
        EmployeeInfoFragment fragment = new EmployeeInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Missing keys leave mEmployeeId at 0 and mJobName null.
        Bundle bundle = getArguments();
        if (bundle != null){
            mEmployeeId = bundle.getInt("employeeId");
            mJobName = bundle.getString("jobName");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lasts until onDestroy, so a ProvinceEvent posted while a picker screen is
        // on top is still delivered.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_employee_info,container,false);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity,LinearLayout.HORIZONTAL,1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),0,0));
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        // The add button works as the save action.
        view.findViewById(R.id.add_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return attachToSwipeBack(view);
    }


    private void save(){
        // Nothing is sent until the employee has been loaded, because its id is required.
        if (mInfo == null){
            return;
        }
        DataSource repository = new DataRepository();
        // The response is read as a raw string and parsed below into SimpleBaseModel, so the token
        // is plain String.
        Type t = new TypeToken<String>(){}.getType();
        Map<String,Object> params = new WeakHashMap<>();
        // orgId comes from the yl_cache shared preferences.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("id",mInfo.getId());
        // Each optional field is sent only when it was changed. For example, after only a nation
        // pick the body holds orgId, id and nation.
        if (!TextUtils.isEmpty(mNewPhone)){
            params.put("tel",mNewPhone);
        }
        if (!TextUtils.isEmpty(mNationId)){
            params.put("nation",mNationId);
        }
        if (mNationalityId != -1){
            params.put("nationality",mNationalityId);

        }
        if (mKosekiAreaId != -1){
            params.put("kosekiAreaId",mKosekiAreaId);

        }
        if (mAreaId != -1){
            params.put("areaId",mAreaId);
        }

        if (!TextUtils.isEmpty(mAddress)){
            params.put("address",mAddress);
        }

        repository.request("employee/employee",2,params,String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String model) {
                LogUtils.e(model);
                SimpleBaseModel simpleBaseModel = Convert.fromJson(model,SimpleBaseModel.class);
                // Code "00" counts as success: a toast is shown and the screen closes. Any other
                // code shows the server's message and keeps the edits on screen.
                if (simpleBaseModel.code.equals("00")){
                    ToastUtils.showShort("修改成功");
                    pop();

                }else {
                    ToastUtils.showShort(simpleBaseModel.msg);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        },false,_mActivity,t);
    }


    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading starts only after the enter animation ends. The employee fetch is chained after
        // the nation map is built, so nation names can be looked up.
        loadNationInfo();

    }

    private void loadNationInfo(){ // 子线程中读取民族列表信息
        // Disposed in onDestroy, so the main-thread callback does not run after the fragment is
        // destroyed.
        mDisposable = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                StringBuilder sb = new StringBuilder();
                AssetManager am = _mActivity.getAssets();
                InputStreamReader isr = new InputStreamReader(am.open("nation.json"));
                BufferedReader bufferedReader = new BufferedReader(isr);
                String line;
                // Lines are joined without newlines, and the JSON parser does not need them.
                while ((line = bufferedReader.readLine()) != null){
                    sb.append(line);
                }
                bufferedReader.close();
                isr.close();

                // Emits a single value and never calls onComplete, so the chain ends only when it
                // is disposed.
                emitter.onNext(sb.toString());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Expects an array of objects with an int nationId and a string nation.
                        // For example, an entry with nationId 1 becomes key 1 in mNationMap.
                        JSONArray jsonArray = new JSONArray(s);
                        int len = jsonArray.length();
                        for (int i=0;i<len;i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            mNationMap.put(jsonObject.getInt("nationId"),jsonObject.getString("nation"));
                        }
                        loadData();

                    }
                });
    }

    private void loadData(){
        getEmployeeInfo();
    }

    private void getEmployeeInfo(){
        DataSource repository = new DataRepository();
        // Unlike save, the token wraps the payload in BaseModel, and the callback receives the
        // EmployeeInfo itself.
        Type t = new TypeToken<BaseModel<EmployeeInfo>>(){}.getType();
        WeakHashMap<String, Object> params = new WeakHashMap<>();
        // The params map is empty because the id is part of the path.
        repository.request("employee/"+mEmployeeId,1,params,EmployeeInfo.class, new ResponseCallback<EmployeeInfo>() {
            @Override
            public void onSuccess(EmployeeInfo model) {
                mInfo = model;
                EmployeeInfoFragment.this.initAdapterData(mInfo);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
                ToastUtils.showShort(msg);
            }
        },false,_mActivity,t);
    }

    private void initAdapterData(EmployeeInfo info){
        String[] stringArray = ResourceUtil.getStringArray(R.array.employeeInfo);
        String[] jobStatus = ResourceUtil.getStringArray(R.array.jobStatus);
        Map<Integer,String> jobStatusMap = new WeakHashMap<>();
        // Status codes map to labels by position. Entry i gets code i+1, except the last entry,
        // which gets 99. For example, four labels give the codes 1, 2, 3 and 99.
        for (int i=0;i<jobStatus.length;i++){
            jobStatusMap.put(i == jobStatus.length - 1 ? 99 : i + 1,jobStatus[i]);
        }
        // An id card type of 1 appends one marker, and any other type appends the other.
        String idCard = info.getIdCard() + (info.getIdCardType() == 1 ? "(身份证)" : "护照");
        int employmentForm = info.getEmploymentForm();
        // Forms 1 and 2 each pick their own label, and every other value falls into the third
        // label.
        String employmentFormStr = employmentForm == 1 ? "在职（试用期)" : employmentForm == 2 ? "在职（已转正)" : "在职（实习)";
        // Entries are matched by index to the labels in R.array.employeeInfo, so both must keep
        // the same order. The blank entries keep the places of rows that show no value. A nation
        // id missing from mNationMap gives null here.
        String [] values = { "",""  ,info.getName(), info.getSex() == 1 ? "男" : "女", info.getTel(), idCard,
                info.getBirthday(), mNationMap.get(info.getNation())  , info.getNationalityName() ,  info.getKosekiAreaName(),  info.getAreaName(),info.getAddress(),
                "", info.getDepartmentName(), mJobName, info.getEntryDate(), jobStatusMap.get(info.getStatus()),info.getTryEndTime(),
                employmentFormStr, info.getContractEndTime()};
        for (int i=0;i<stringArray.length;i++){
            EmployeeInfoBean bean = new EmployeeInfoBean();
            // Indexes 0 and 12 become type 0 rows, and only index 1 shows the head.
            bean.type = i == 0 || i == 12 ? 0 : 1;
            bean.isShowHead = i == 1 ;
            bean.leftText = stringArray[i];
            bean.rightText = values[i];
            // Only the editable rows get an arrow. These positions must match the cases in
            // onItemClick, onFragmentResult and onEvent.
            bean.isShowArrow = i == 4 || i == 7 || i== 8 || i == 9 || i == 10 || i == 11;
            mData.add(bean);
        }
        mAdapter = new EmployeeInfoAdapter(R.layout.item_qj_new,mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mDisposable is still null if the fragment is destroyed before the enter animation ends.
        if (mDisposable != null)
            mDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Recorded for every tap, including rows that can't be edited, so onEvent acts only when
        // the last tap was row 8, 9 or 10.
        mClickPostion = position;
        Bundle bundle;
        switch (position){
            case 4 : // 手机号码
                bundle = new Bundle();
                bundle.putString("phone",mInfo.getTel());
                bundle.putString("title","修改手机号");
                startForResult(UpdatePhoneFragment.getInstance(bundle),1000);
                break;
            case 7: // 民族
                startForResult(NationListFragment.newInstance("民族"),2000);
                break;
            case 8: // 国籍
            case 9: // 户籍
                // Rows 8 and 9 open the same picker with the same arguments. Its result comes back
                // as a ProvinceEvent, not as a fragment result.
                start(ProvinceListFragment.newInstance("省份",2,0,0));
                break;
            case 10: // 地区
                // Row 10 passes 3 instead of 2, and onEvent reads the area fields for it.
                start(ProvinceListFragment.newInstance("省份",3,0,0));
                break;
            case 11: // 地址
                // The phone editor is reused for the address, with the current value stored under
                // the "phone" key and a different title. Request codes 1000 and 3000 tell the two
                // results apart.
                bundle = new Bundle();
                bundle.putString("phone",mInfo.getAddress());
                bundle.putString("title","修改地址");
                startForResult(UpdatePhoneFragment.getInstance(bundle),3000);
                break;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK leaves the rows and the pending fields unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode) {
                case 1000:
                    // Each result updates both the visible row and the pending field that save
                    // sends.
                    mData.get(4).rightText = data.getString("text");
                    mNewPhone = data.getString("text");
                    break;
                case 2000:
                    EmployeeInfoBean bean = mData.get(7);
                    // The picker returns a parcelable NationBean. Its name is looked up in
                    // mNationMap, and its id is stored as a string, so id 3 becomes "3".
                    NationBean bean1 = data.getParcelable("data");
                    bean.rightText = mNationMap.get(bean1.getNationId());
                    mNationId = bean1.getNationId()+"";
                    break;
                case 3000 :
                    mData.get(11).rightText = data.getString("text");
                    mAddress = data.getString("text");
                    break;
            }

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Delivered on the main thread, so the adapter can be refreshed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProvinceEvent event){
        if (mClickPostion == 8){ // 国籍
            // Rows 8 and 9 show the province plus the city and store cityId. Row 10 also adds the
            // area name and stores areaId.
            mData.get(8).rightText = event.provinceName + event.cityName;
            mNationalityId = event.cityId;
        }else if (mClickPostion == 9){ // 户籍
            mData.get(9).rightText = event.provinceName + event.cityName;
            mKosekiAreaId = event.cityId;
        }else if (mClickPostion == 10){ // 地区
            mData.get(10).rightText = event.provinceName + event.cityName+event.areaName;
            mAreaId = event.areaId;
        }
        // Also runs when the last tap was not row 8, 9 or 10, and then it only redraws unchanged
        // rows.
        mAdapter.notifyDataSetChanged();
    }
}
