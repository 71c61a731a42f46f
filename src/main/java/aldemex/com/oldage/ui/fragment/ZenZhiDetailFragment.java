/*
 * Shows one value-added service registration and the resident it belongs to, using the "id" and
 * "memberId" arguments read in onAttach. Once the enter animation ends it sends two independent
 * requests, one for the registration and one for the resident, and each success both stores the
 * bean and fills its part of the screen. The stored beans are later passed to the edit screen, and
 * a confirmed cancel sends a delete-style request whose success hands RESULT_OK back to the caller
 * before closing.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.base.SimpleBaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.SingleOlderInfo;
import aldemex.com.oldage.model.entity.ZenZhiDetailBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.ZXDialogView;

/**
 * @desc   增值服务详情
 */
public class ZenZhiDetailFragment extends SwipeBackFragment implements View.OnClickListener{

    /**
     * Parallel arrays over the seven project-info rows: index i in mProjectInfo, mLeftText and
     * mRightText always refers to the same row, the one whose id is mIds[i].
     */
    private View[] mProjectInfo = new View[7];
    private TextView[] mLeftText = new TextView[7];
    private TextView[] mRightText = new TextView[7];
    /**
     * The order of these ids fixes each row's index, and setProjectInfo writes to rows by index (0
     * price, 1 quantity, 2 pay status, 3 creator, 4 register time, 6 remark).
     */
    private int[] mIds = new int[]{
            R.id.itemOne, R.id.itemTwo, R.id.itemThree,R.id.itemFour, R.id.itemFive,
            R.id.itemSix, R.id.itemSeven
    };

    /**
     * Both stay 0 when the fragment is created without arguments.
     */
    private int mId;
    private int mMemberId;

    private TextView mProjectName;
    private TextView mTotalMoney;

    // 人员信息
    private TextView mName;
    private ImageView mSex;
    private TextView mAge;
    private TextView mBed;
    private TextView mBirthday;
    private TextView mIdCard;

    private AutoRelativeLayout mClearQinJia;
    private AutoRelativeLayout mCancel;

    private TextView mBtnOne;
    private TextView mBtnTwo;
    private AutoRelativeLayout mBtnContainer;

    // 支付状态
    private int mPayStatus;

    /**
     * Hold the last successfully loaded beans and are null until their requests succeed; the edit
     * button passes them on as they are.
     */
    private SingleOlderInfo mSingleOlderInfo;
    private ZenZhiDetailBean mZenZhiDetail;

    public static ZenZhiDetailFragment getInstance(Bundle bundle) {
        ZenZhiDetailFragment fragment = new ZenZhiDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The list screen puts "id" and "memberId" into this bundle when an item is clicked.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt("id");
            mMemberId = bundle.getInt("memberId");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zen_zhi_detail, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mProjectName = view.findViewById(R.id.projectName);
        mTotalMoney = view.findViewById(R.id.totalMoney);

        mName = view.findViewById(R.id.name);
        mSex = view.findViewById(R.id.sex);
        mAge = view.findViewById(R.id.age);
        mBed = view.findViewById(R.id.bed);
        mBirthday = view.findViewById(R.id.birthday);
        mIdCard = view.findViewById(R.id.idCard);
        mClearQinJia = view.findViewById(R.id.clearQinJia);

        mCancel = view.findViewById(R.id.cancel);
        mBtnOne = view.findViewById(R.id.btnOne);
        mBtnTwo = view.findViewById(R.id.btnTwo);
        mBtnContainer = view.findViewById(R.id.btnContainer);

        mClearQinJia.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);

        /*
         * 项目信息
         */
        for (int i = 0; i < mIds.length; ++i) {
            // Each row is an included layout, so its leftText and rightText are looked up inside
            // that row rather than in the whole view.
            mProjectInfo[i] = view.findViewById(mIds[i]);
            mLeftText[i] = mProjectInfo[i].findViewById(R.id.leftText);
            mRightText[i] = mProjectInfo[i].findViewById(R.id.rightText);
        }

        // Fills the row labels from the string array; an array longer than the seven rows would
        // index past mLeftText.
        String[] text = ResourceUtil.getStringArray(R.array.projectInfo);
        for (int i = 0; i < text.length; ++i) {
            mLeftText[i].setText(text[i]);
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The two requests are not chained, so either screen section may be filled first.
        getOlderInfo();
        loadData();
    }

    private void loadData() {
        // 1. get DataSource
        DataSource dataSource = new DataRepository();

        // 2. build params
        String url = "serviceIncrementRegister/" + mId;
        Type type = new TypeToken<BaseModel<ZenZhiDetailBean>>() {}.getType();
        // The record id is part of the path and no query parameters are sent; method code 1
        // matches the resident lookup.
        Map<String, Object> params = new WeakHashMap<>();

        // 3. start request
        dataSource.request(url, 1, params, ZenZhiDetailBean.class,
                new ResponseCallback<ZenZhiDetailBean>() {
            @Override
            public void onSuccess(ZenZhiDetailBean data) {
                // Kept for the edit screen opened from onClick.
                mZenZhiDetail = data;
                setProjectInfo(data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    /*
     * 设置项目信息
     */
    @SuppressLint("SetTextI18n")
    private void setProjectInfo(ZenZhiDetailBean bean) {
        // Example: price 50 and unit name "hour" make the first row read "50元/hour".
        mProjectName.setText(bean.getServiceName());
        mRightText[0].setText(bean.getPrice() + "元/" + bean.getUnitName());
        mRightText[1].setText(String.valueOf(bean.getQuantity()));

        // Pay status 1 is the only case that shows the action buttons; statuses 2 and any other
        // value only change the label and leave the container as the layout set it.
        mPayStatus = bean.getPayStatus();
        if (mPayStatus == 1) { // 未支付
            mRightText[2].setText("未支付");
            mBtnContainer.setVisibility(View.VISIBLE);
        } else if (mPayStatus == 2) { // 已支付
            mRightText[2].setText("已支付");
        } else { // 已取消
            mRightText[2].setText("已取消");
        }

        mRightText[3].setText(bean.getCreateBy());
        mRightText[4].setText(bean.getRegisterTime());

        // Row 5 keeps its label but hides the value, and row 6 uses its left text for the remark,
        // replacing the label set in initView and drawn in a darker color.
        mRightText[5].setVisibility(View.GONE);
        mLeftText[6].setText(bean.getRemark());
        mLeftText[6].setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));

        // Example: amount 120 gives "合计：¥ 120" of length 8; the span covers indices 3 to 8, so "¥
        // 120" is colored and the leading label stays plain.
        String str = "合计：¥ " + bean.getAmount();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtil.getResourceColor(R.color.color_f74f2e));
        // With SPAN_EXCLUSIVE_INCLUSIVE, text later appended at the end would also take the color.
        builder.setSpan(span, 3, str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mTotalMoney.setText(builder);
    }

    private void getOlderInfo() {
        // 1. get DataSource
        DataSource dataSource = new DataRepository();

        // 2. build params
        Type type = new TypeToken<BaseModel<SingleOlderInfo>>() {}.getType();

        // 组装 url
        SPUtils spUtils = SPUtils.getInstance("yl_cache");
        // Example: stored orgId "12" and mMemberId 5 give the path "org/member/12/5".
        StringBuilder url = new StringBuilder();
        url.append("org/member/");
        url.append(spUtils.getString("orgId"));
        url.append("/");
        url.append(mMemberId);

        Map<String, Object> params = new WeakHashMap<>();

        // 3. start request
        dataSource.request(url.toString(), 1, params, SingleOlderInfo.class,
                new ResponseCallback<SingleOlderInfo>() {
            @Override
            public void onSuccess(SingleOlderInfo data) {
                // Kept so the edit screen can show the same resident.
                mSingleOlderInfo = data;
                setOlderInfo(data);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }

    @SuppressLint("SetTextI18n")
    private void setOlderInfo(SingleOlderInfo bean) {
        mName.setText(bean.getName());
        // Sex 1 shows the man icon and every other value the woman icon.
        mSex.setImageResource(bean.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
        mAge.setText(String.valueOf(bean.getAge()));
        mBed.setText("床位：" + bean.getBedName());
        mBirthday.setText("出生日期：" + bean.getBirthday());
        // Document type 1 is labeled with the first document name; any other value falls to the
        // second.
        mIdCard.setText("证件号码：" + bean.getIdCard() + " ("
                + (bean.getIdCardType() == 1 ? "身份证" : "护照") + ")");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.back_container:
                pop();
                break;

            // Opens the edit screen with both loaded beans and "from" set to 2; it is started
            // without a request code, so no result comes back here.
            case R.id.clearQinJia: // 修改
                Bundle bundle = new Bundle();
                bundle.putParcelable("olderInfo", mSingleOlderInfo);
                bundle.putParcelable("zenZhiDetail", mZenZhiDetail);
                bundle.putInt("from", 2);
                bundle.putString("title", "增值服务修改");
                start(NewZenFragment.getInstance(bundle));
                break;

            case R.id.cancel: // 取消登记
                // Two-button confirmation; only the right button is wired to cancel().
                ZXDialogView dialogView = new ZXDialogView.Builder(_mActivity)
                        .titleIconGone(true)
                        .title("温馨提示")
                        .content("确定要取消该登记项目吗？")
                        .btnNum(2)
                        .titleGone(false)
                        .leftBtnTitle("取消")
                        .rightBtnTitle("确定")
                        .build();
                dialogView.show();

                // The listener is attached after show(), before the user can tap.
                dialogView.setOnRightBtnListener(new ZXDialogView.OnRightBtnListener() {
                    @Override
                    public void rightBtnClick() {
                        cancel();
                    }
                });
                break;

            default:
                break;
        }
    }

    /**
     * Sends method code 2 to the same path used to load the record; the response arrives as a raw
     * string and is parsed by hand.
     */
    private void cancel() {
        // 1. get DataSource
        DataSource dataSource = new DataRepository();

        // 2. build params
        Type type = new TypeToken<String>() {}.getType();
        String url = "serviceIncrementRegister/" + mId;
        Map<String, Object> params = new WeakHashMap<>();

        // 3. start request
        dataSource.request(url, 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // Success is decided by the "00" code inside the body, not just by the request
                // completing; other codes show the server message and keep the screen open.
                SimpleBaseModel baseModel = Convert.fromJson(data, SimpleBaseModel.class);
                if (baseModel.code.equals("00")) {
                    // The list screen started this fragment for a result, and a RESULT_OK there
                    // reloads the list from page 1.
                    setFragmentResult(RESULT_OK, new Bundle());
                    pop();
                } else {
                    ToastUtils.showShort(baseModel.msg);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
    }
}
