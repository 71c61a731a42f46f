/*
 * Lets the user register one or more value-added service rows for a chosen older person and post
 * them to the server. The "from" argument picks the mode: 2 edits one existing registration, with
 * the person and row prefilled, and 3 starts with the person fixed. Any other value lets the user
 * pick the person. The rows live in mData, a list shared with NewServiceAdapter. Adapter callbacks
 * set mClickPosition before child fragments return through onFragmentResult, which updates that
 * row. The running total is summed again over all rows after a project pick, a delete, or a
 * LatestEventBean of type 2.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.NewServiceAdapter;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.NewServiceBean;
import aldemex.com.oldage.model.entity.NewZenZhiBean;
import aldemex.com.oldage.model.entity.ProjectDetailBean;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.entity.SingleOlderInfo;
import aldemex.com.oldage.model.entity.ZenZhiDetailBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.ZXDialogView;

/**
 * 新的增值服务
 */
public class NewZenFragment extends SwipeBackFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;

    /**
     * Same list object the adapter draws from, so any add or remove here must be followed by a
     * notify call. save turns each row into one request item.
     */
    private List<NewServiceBean> mData = new ArrayList<>();
    private NewServiceAdapter mAdapter;

    /**
     * Placeholder row shown until a person is known; mOlderSelectResult replaces it once a person
     * is chosen or passed in.
     */
    private View mOlderSelect;
    private View mOlderSelectResult;

    private TextView mOlderName;
    private ImageView mOlderSex;
    private TextView mOlderAge;
    private TextView mOlderIdNum;
    private TextView mOlderBedNum;

    /**
     * Shows the summed total as "¥ " plus the double value.
     */
    private TextView mAllMoney;

    /**
     *     入口来源
     *      - 2 修改已有登记
     *      - 3 已带入长者信息
     */
    private int mFrom;

    /**
     * Row index written by the adapter's project and time callbacks; onFragmentResult for request
     * 2000 reads it to find the row to update.
     */
    private int mClickPosition;

    private String mTitle;
    private View mHelpView1;
    private View mHelpView2;
    private View mDividerView2;

    /**
     * -1 means no person chosen yet; the save button refuses to continue while it stays -1.
     */
    private int mMemberId=-1;
    /**
     * Filled only from arguments; mode 2 reads mSingleOlderInfo and mZenZhiDetail, mode 3 reads
     * mRecordBean.
     */
    private SingleOlderInfo mSingleOlderInfo;
    private ZenZhiDetailBean mZenZhiDetail;
    private SelectOlderBean.RecordsBean mRecordBean;

    public NewZenFragment() {
    }

    /**
     * Builds the fragment with its arguments; the keys read in onAttach must be present in the
     * bundle for the chosen mode.
     */
    public static NewZenFragment getInstance(Bundle bundle){
        NewZenFragment fragment = new NewZenFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null){
            mSingleOlderInfo = bundle.getParcelable("olderInfo");
            mZenZhiDetail = bundle.getParcelable("zenZhiDetail");
            mRecordBean = bundle.getParcelable("info");
            mFrom = bundle.getInt("from");
            mTitle = bundle.getString("title");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lets onEvent receive LatestEventBean posts on the main thread.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_new_zen, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    /**
     * Hidden in modes 2 and 3, where the person row is made unclickable, so it does not look
     * tappable.
     */
    private ImageView mRightArrow;

    /**
     * Dereferences mAdapter, so it may only run after onEnterAnimationEnd has created the adapter.
     */
    private void initListener() {
        mAdapter.setOnDeleteListener(new NewServiceAdapter.OnDeleteListener() {
            @Override
            public void onDelete(final int position) {

                showDeleteDialog(position);
            }
        });
        mAdapter.setOnGetListener(new NewServiceAdapter.OnGetProjectListener() {
            @Override
            public void onGet(int position) {
                mClickPosition = position;
                // Request code 2000 is matched in onFragmentResult, which writes the picked
                // project into row mClickPosition.
                startForResult(new SelectServiceProjectFragment(),2000);
            }
        });
        mAdapter.setOnTimeSelectListener(new NewServiceAdapter.OnTimeSelectListener() {
            @Override
            public void onSelect(String time, int position) {
                mClickPosition = position;
                // Keeps only the latest time picked in any row; onClick uses it just as a
                // non-empty check before checking each row.
                mRecordTime = time;
            }
        });
    }

    /**
     * Asks for confirmation and removes the row at position only if the right button is pressed;
     * the left button just closes the dialog.
     */
    private void showDeleteDialog(final int position) {
        ZXDialogView zxDialogView = new ZXDialogView.Builder(_mActivity)
                .titleIconGone(true)
                .title("温馨提示")
                .content("确定要取消该登记项目吗？")
                .btnNum(2)
                .titleGone(false)
                .leftBtnTitle("取消")
                .rightBtnTitle("确定").build();
        if (!zxDialogView.isShowing()) {
            zxDialogView.show();
        }
        zxDialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
            @Override
            public void rightBtnClick() {
                // The position is the one captured when the dialog was built. A full refresh
                // follows so the positions of the rows below are rebuilt, and the total is summed again.
                mData.remove(position);
                mAdapter.notifyDataSetChanged();
                // Calls the handler directly instead of posting on the bus, so the total is
                // recomputed at once for this fragment only.
                onEvent(new LatestEventBean(2));
            }
        });
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 20, ResourceUtil.getResourceColor(R.color.color_f0f0f0),
                0, 0));
        view.findViewById(R.id.addNewContainer).setOnClickListener(this);
        mOlderSelect = view.findViewById(R.id.selectOlder);
        TextView leftText = (TextView) mOlderSelect.findViewById(R.id.leftText);
        TextView rightText = (TextView) mOlderSelect.findViewById(R.id.rightText);
        leftText.setText("选择长者");
        rightText.setText("请选择长者");
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(mTitle);
        mOlderSelectResult = view.findViewById(R.id.selectOlderResult);
        mHelpView1 = mOlderSelectResult.findViewById(R.id.helpView1);
        mHelpView2 = mOlderSelectResult.findViewById(R.id.helpView2);

        mOlderName = (TextView) view.findViewById(R.id.name);
        mOlderAge = (TextView) view.findViewById(R.id.age);
        mOlderIdNum= (TextView) view.findViewById(R.id.cardNumber);
        mOlderBedNum = (TextView) view.findViewById(R.id.bedNumber);
        mOlderSex = (ImageView) view.findViewById(R.id.icon_sex);
        mOlderSelect.setOnClickListener(this);
        mOlderSelectResult.setOnClickListener(this);

        mAllMoney = (TextView) view.findViewById(R.id.allMoney);
        view.findViewById(R.id.add_container).setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);
        mDividerView2 = view.findViewById(R.id.dividerView2);
        mRightArrow = (ImageView) mOlderSelectResult.findViewById(R.id.right_arrow);

        // Mode 2 is applied before the mode 3 check; both fill the same person views from
        // different argument objects.
        updateNewRegister(view);
        // Mode 3 fills the person views from mRecordBean and disables the row click, so the person
        // passed in cannot be swapped.
        if (mFrom == 3){
            mOlderSelect.setVisibility(View.GONE);
            mOlderSelectResult.setVisibility(View.VISIBLE);
            mRightArrow.setVisibility(View.GONE);
            mDividerView2.setVisibility(View.VISIBLE);
            mOlderSelectResult.setClickable(false);
            mOlderName.setText(mRecordBean.getName());
            // Sex 1 picks the man icon; any other value picks the woman icon.
            mOlderSex.setImageResource(mRecordBean.getSex() == 1?R.mipmap.icon_man : R.mipmap.icon_woman);
            mOlderAge.setText(String.valueOf(mRecordBean.getAge()));
            // ID type 1 is labelled as an identity card; any other value is labelled as a
            // passport.
            mOlderIdNum.setText("证件号："+mRecordBean.getIdCard()+"("+(mRecordBean.getIdCardType() == 1 ? "身份证" : "护照")+")");
            mOlderBedNum.setText("床位号："+mRecordBean.getBedName());
            mMemberId = mRecordBean.getMemberId();
        }
    }

    /**
     * In edit mode the add-row button is hidden, so the edit keeps exactly the one row from
     * mZenZhiDetail.
     */
    private void updateNewRegister(View view) {
        if (mFrom == 2){
            setOlderInfo();
            view.findViewById(R.id.addNewContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Needs mSingleOlderInfo to be non-null; it is only reached when mFrom is 2.
     */
    @SuppressLint("SetTextI18n")
    private void setOlderInfo() {
        mOlderSelect.setVisibility(View.GONE);
        mOlderSelectResult.setVisibility(View.VISIBLE);
        mRightArrow.setVisibility(View.GONE);
        mDividerView2.setVisibility(View.VISIBLE);
        mOlderSelectResult.setClickable(false);
        mOlderName.setText(mSingleOlderInfo.getName());
        mOlderSex.setImageResource(mSingleOlderInfo.getSex() == 1?R.mipmap.icon_man : R.mipmap.icon_woman);
        mOlderAge.setText(String.valueOf(mSingleOlderInfo.getAge()));
        mOlderIdNum.setText("证件号："+mSingleOlderInfo.getIdCard()+"("+(mSingleOlderInfo.getIdCardType() == 1 ? "身份证" : "护照")+")");
        mOlderBedNum.setText("床位号："+mSingleOlderInfo.getBedName());
        mMemberId = mSingleOlderInfo.getMemberId();
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        loadData();
        mAdapter = new NewServiceAdapter(R.layout.item_new_service,mData,mFrom);
        mRecyclerView.setAdapter(mAdapter);
        initListener(); // 监听一定要放到adapter有值之后
    }

    private String mServiceName;
    private String mRecordTime;

    @SuppressLint("SetTextI18n")
    private void loadData() {
        mServiceName = "";
        mRecordTime = "";
        NewServiceBean bean = new NewServiceBean();
        bean.projectName = "服务项目";
        bean.projectResult = "请选择服务项目";
        bean.priceStandard = "收费标准";
        bean.priceResult = "服务项目收费标准";
        bean.quantity = "数量";
        bean.quantityResult = "请输入数量";
        bean.recordTime = "登记时间";
        bean.timeResult = "请选择登记时间";
        bean.remark = "备注";
        bean.remarkHint = "请输入备注(选填)";
        bean.remarkResult = "";
        bean.total = "合计";
        // Rows cannot be deleted in edit mode, because the edit has a single row.
        bean.isDeleteIconShow = mFrom != 2;
        // Quantity 0 tells onFragmentResult to skip the row total until a quantity exists.
        bean.quantityNumber = 0;
        if (mFrom == 2){
            bean.projectResult = mZenZhiDetail.getServiceName();
            mServiceName = mZenZhiDetail.getServiceName();
            mRecordTime = mZenZhiDetail.getRegisterTime();
            bean.priceResult = mZenZhiDetail.getPrice()+"元/"+mZenZhiDetail.getUnitName();
            bean.timeResult = mZenZhiDetail.getRegisterTime();
            bean.remarkResult = mZenZhiDetail.getRemark();
            bean.totalResult = "¥ "+String.valueOf(mZenZhiDetail.getAmount());
            mAllMoney.setText("¥ "+mZenZhiDetail.getAmount());
            bean.quantityNumber=mZenZhiDetail.getQuantity();
            bean.price = mZenZhiDetail.getPrice();
            bean.serviceId = mZenZhiDetail.getServiceId();
        }
        mData.add(bean);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectOlder:
            case R.id.selectOlderResult:
                // Placeholder and result rows share request 1000; in modes 2 and 3 the result row
                // is made unclickable, so only the other modes reach here through it.
                startForResult(new OlderSelectFragment(),1000);
                break;
            case R.id.add_container:
                if (mMemberId == -1){
                    ToastUtils.showShort("请先选择长者！");
                    return;
                }
                // These checks look at the last picked project and time, then at every row.
                if (TextUtils.isEmpty(mServiceName)){
                    ToastUtils.showShort("请先选择服务项目！");
                    return;
                }
                if (TextUtils.isEmpty(mRecordTime)){
                    ToastUtils.showShort("请先选择登记时间！");
                    return;
                }
                // A row whose serviceId is 0, or whose time is empty or still the placeholder text
                // set in loadData, blocks the save.
                for (NewServiceBean row : mData) {
                    if (row.serviceId == 0){
                        ToastUtils.showShort("请先选择服务项目！");
                        return;
                    }
                    if (TextUtils.isEmpty(row.timeResult) || "请选择登记时间".equals(row.timeResult)){
                        ToastUtils.showShort("请先选择登记时间！");
                        return;
                    }
                }
                save();
                break;
            case R.id.back_container:
                // Leaves without saving; unsaved rows are dropped.
                pop();
                break;
            case R.id.addNewContainer:
                // Adds another row and redraws the whole list.
                loadData();
                mAdapter.notifyDataSetChanged();
                break;
            default:break;
        }
    }

    /**
     * Builds one request item per row, all sharing mMemberId, and reads orgId from the "yl_cache"
     * preferences for each item.
     */
    private void save() {
        List<NewZenZhiBean> list = new ArrayList<>();
        int size = mData.size();
        for (int i = 0; i < size; i++) {
            NewServiceBean newServiceBean = mData.get(i);
            NewZenZhiBean bean = new NewZenZhiBean();
            bean.setOrgId(SPUtils.getInstance("yl_cache").getString("orgId"));
            bean.setMemberId(mMemberId);
            bean.setServiceId(newServiceBean.serviceId);
            bean.setQuantity(newServiceBean.quantityNumber);
            bean.setRegisterTime(newServiceBean.timeResult);
            bean.setRemark(newServiceBean.remarkResult);
            list.add(bean);
        }
        DataRepository repository = new DataRepository();
        // Posts the whole list as the request body; the reply arrives as a raw string and is
        // parsed in onSuccess.
        repository.postByBody("serviceIncrementRegister/serviceIncrementRegister",list,String.class,new ResponseCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(result);
                SimpleBaseModel model = Convert.fromJson(result, SimpleBaseModel.class);
                // Code "00" counts as success; any other code shows the server's msg and keeps the
                // form open.
                if (model.code.equals("00")){
                    // After an edit, a type 3 event is posted and the stack pops back to
                    // ZenZhiListFragment, keeping that fragment. A new registration returns
                    // RESULT_OK with an empty bundle to its caller instead.
                    if (mFrom == 2){
                        ToastUtils.showShort("修改成功");
                        EventBus.getDefault().post(new LatestEventBean(3));
                        popTo(ZenZhiListFragment.class,false);
                    }else{
                        ToastUtils.showShort("新增成功");
                        setFragmentResult(RESULT_OK,new Bundle());
                        pop();
                    }
                }else{
                    ToastUtils.showShort(model.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Transport or server failures only show the message; rows stay as entered so the
                // user can retry.
                ToastUtils.showShort(msg);
            }
        },new TypeToken<String>(){}.getType(),_mActivity);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case 1000:
                    // Replaces the shown person and mMemberId; rows already entered stay as they
                    // are.
                    SelectOlderBean.RecordsBean recordsBean = data.getParcelable("data");
                    mOlderSelect.setVisibility(View.GONE);
                    mOlderSelectResult.setVisibility(View.VISIBLE);
                    mOlderName.setText(recordsBean.getName());
                    mOlderSex.setImageResource(recordsBean.getSex() == 1?R.mipmap.icon_man : R.mipmap.icon_woman);
                    mOlderAge.setText(String.valueOf(recordsBean.getAge()));
                    mOlderIdNum.setText("证件号："+recordsBean.getIdCard()+"("+(recordsBean.getIdCardType() == 1?"身份证":"护照")+")");
                    mOlderBedNum.setText("床位号："+recordsBean.getBedName());
                    mMemberId = recordsBean.getMemberId();
                    break;
                case 2000:
                    // mServiceId, mServiceName and mPrice keep the last pick made in any row; the
                    // row itself gets its own copies of price and serviceId.
                    ProjectDetailBean.RecordsBean bean = (ProjectDetailBean.RecordsBean) data.getParcelable("data");
                    mServiceId = bean.getId();
                    mServiceName = bean.getName();
                    mPrice = bean.getPrice();
                    NewServiceBean adapterData = mData.get(mClickPosition);
                    adapterData.projectResult = mServiceName;
                    adapterData.priceResult = mPrice+"元/"+bean.getUnitName();
                    adapterData.price = mPrice;
                    adapterData.serviceId = mServiceId;
                    // Row and grand totals are computed only once a quantity exists. For example,
                    // quantity 2 at price 30.0 gives a row total of "¥ 60.0".
                    if (adapterData.quantityNumber >0){
                        adapterData.totalResult = "¥ "+String.valueOf(adapterData.quantityNumber * mPrice);
                        // 计算合计
                        int size = mData.size();
                        mTotalMoney = 0;
                        for (int i = 0; i < size; i++) {
                            NewServiceBean newServiceBean = mData.get(i);
                            double amount = newServiceBean.price*newServiceBean.quantityNumber;
                            mTotalMoney += amount;
                        }
                        mAllMoney.setText("¥ "+mTotalMoney);
                    }
                    // Only the updated row is redrawn.
                    mAdapter.notifyItemChanged(mClickPosition);
                    break;
            }
        }
    }
    private double mPrice;
    /**
     * Rebuilt from zero on each recompute, so it never carries over values from deleted rows.
     */
    private double mTotalMoney;
    /**
     * Starts at -1 and is never written anywhere in this fragment.
     */
    private int mQuantity = -1;
    private int mServiceId = -1;

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onEvent(LatestEventBean event){
        // Type 2 means rows changed and the total must be summed again; other types are ignored
        // here. Rows 30.0×2 and 15.5×1 give 75.5, shown as "¥ 75.5".
        if (event.type == 2){
            // 计算合计
            int size = mData.size();
            mTotalMoney = 0;
            for (int i = 0; i < size; i++) {
                NewServiceBean newServiceBean = mData.get(i);
                double amount = newServiceBean.price*newServiceBean.quantityNumber;
                mTotalMoney += amount;
            }
            mAllMoney.setText("¥ "+mTotalMoney);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus that onCreateView registered with.
        EventBus.getDefault().unregister(this);
    }
}
