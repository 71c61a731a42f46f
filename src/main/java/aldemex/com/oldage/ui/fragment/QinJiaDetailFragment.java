/*
 * Shows one resident's profile and one of their leave records, and offers actions on that record
 * according to its status. onAttach reads the record id and member id from the arguments. After
 * the enter animation, two independent requests run: one fills the profile, the other fills the
 * leave record and sets `status`. `status` then sets the button labels and decides what a click on
 * clearQinJia does. Cancelling or deleting the record posts a LatestEventBean(1) and pops back
 * when the server answers code "00". The edit button passes both fetched objects on to
 * NewQinJiaFragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.LatestEventBean;
import aldemex.com.oldage.model.entity.OlderQinJiaInfo;
import aldemex.com.oldage.model.entity.SingleOlderInfo;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class QinJiaDetailFragment extends SwipeBackFragment implements View.OnClickListener {

    private AutoRelativeLayout mTitleContainer;
    private TextView mTitle;
    private AutoRelativeLayout mBackContainer;
    private AutoRelativeLayout mAddContainer;
    private TextView mName;
    private ImageView mSex;
    private TextView mAge;
    private TextView mBed;
    private TextView mBirthday;
    private TextView mIdCard;
    private TextView mCheckIn;
    private TextView mContractType;
    private TextView mServiceLevel;
    private TextView mStatus;
    private TextView mDate;
    private TextView mAllTime;
    private TextView mReason;
    private TextView mIsFamily;
    private TextView mFamilyName;
    private TextView mPhone;
    private TextView mIsOrg;
    private TextView mRemark;
    private AutoRelativeLayout mClearQinJia;
    private AutoRelativeLayout mCancel;
    /**
     * Id of the leave record, read from the "id" argument; used in the fetch and delete paths and
     * sent as the "id" parameter.
     */
    private int mId;
    private TextView mOrgName;
    private DataSource mSource;
    /**
     * Member id from the "memberId" argument; it forms the last segment of the profile request
     * path.
     */
    private int mMemberId;
    /**
     * Null until getQinJiaInfo succeeds; onClick reads its id and also passes it to the edit
     * screen.
     */
    private OlderQinJiaInfo mQinJiaInfo;
    /**
     * Null until getOlderInfo succeeds; it is only passed on to the edit screen.
     */
    private SingleOlderInfo mOlderInfo;
    private TextView mBtnOne;
    private TextView mBtnTwo;
    private AutoRelativeLayout mBtnContainer;
    private ImageView mBtnIconOne;
    private ImageView mBtnIconTwo;
    /**
     * Status of the loaded leave record; it is 0 until setQinJiaInfo runs, and onClick branches on
     * it.
     */
    private int status;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mId = bundle.getInt("id");
            mMemberId = bundle.getInt("memberId");
        }
    }

    /**
     * Callers should put the int keys "id" and "memberId" into the bundle, because onAttach reads
     * only those.
     */
    public static QinJiaDetailFragment getInstance(Bundle bundle) {
        QinJiaDetailFragment fragment = new QinJiaDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qin_jia_detail, container, false);
        intView(view);
        return attachToSwipeBack(view);
    }


    /**
     * Looks up every view once and wires clicks only on clearQinJia, cancel and back; the button
     * labels are filled in later by setQinJiaInfo.
     */
    private void intView(View view) {
        mTitleContainer = (AutoRelativeLayout) view.findViewById(R.id.titleContainer);
        mTitle = (TextView) view.findViewById(R.id.title);
        mBackContainer = (AutoRelativeLayout) view.findViewById(R.id.back_container);
        mAddContainer = (AutoRelativeLayout) view.findViewById(R.id.add_container);
        mName = (TextView) view.findViewById(R.id.name);
        mSex = (ImageView) view.findViewById(R.id.sex);
        mAge = (TextView) view.findViewById(R.id.age);
        mBed = (TextView) view.findViewById(R.id.bed);
        mBirthday = (TextView) view.findViewById(R.id.birthday);
        mIdCard = (TextView) view.findViewById(R.id.idCard);
        mCheckIn = (TextView) view.findViewById(R.id.checkIn);
        mContractType = (TextView) view.findViewById(R.id.contractType);
        mServiceLevel = (TextView) view.findViewById(R.id.serviceLevel);
        mStatus = (TextView) view.findViewById(R.id.status);
        mDate = (TextView) view.findViewById(R.id.date);
        mAllTime = (TextView) view.findViewById(R.id.allTime);
        mReason = (TextView) view.findViewById(R.id.reason);
        mIsFamily = (TextView) view.findViewById(R.id.isFamily);
        mFamilyName = (TextView) view.findViewById(R.id.familyName);
        mPhone = (TextView) view.findViewById(R.id.phone);
        mIsOrg = (TextView) view.findViewById(R.id.isOrg);
        mRemark = (TextView) view.findViewById(R.id.remark);
        mClearQinJia = (AutoRelativeLayout) view.findViewById(R.id.clearQinJia);
        mCancel = (AutoRelativeLayout) view.findViewById(R.id.cancel);
        mOrgName = (TextView) view.findViewById(R.id.orgName);
        mBtnOne = view.findViewById(R.id.btnOne);
        mBtnTwo = view.findViewById(R.id.btnTwo);
        mBtnContainer = view.findViewById(R.id.btnContainer);
        mBtnIconOne = view.findViewById(R.id.btnIconOne);
        mBtnIconTwo = view.findViewById(R.id.btnIconTwo);

        mClearQinJia.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mSource = new DataRepository();
        getOlderInfo();
        getQinJiaInfo();

    }

    private void getOlderInfo() {
        // The TypeToken captures the generic BaseModel<SingleOlderInfo> type, which is passed to
        // the repository along with the entity class.
        Type type = new TypeToken<BaseModel<SingleOlderInfo>>() {
        }.getType();
        // The org id comes from the "yl_cache" preferences; with orgId "7" and mMemberId 42 the
        // path becomes "org/member/7/42".
        String orgId = SPUtils.getInstance("yl_cache").getString("orgId");
        mSource.request("org/member/" + orgId + "/" + mMemberId, 1, new WeakHashMap<>(), SingleOlderInfo.class, new ResponseCallback<SingleOlderInfo>() {
            @Override
            public void onSuccess(SingleOlderInfo singleOlderInfo) {
                mOlderInfo = singleOlderInfo;
                setOlderInfo(singleOlderInfo);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed load is only logged, so the profile views keep their layout defaults
                // and mOlderInfo stays null.
                LogUtils.e("PBL", errMsg);
            }
        }, false, _mActivity, type);
    }

    @SuppressLint("SetTextI18n")
    private void setOlderInfo(SingleOlderInfo olderInfo) {

        mName.setText(olderInfo.getName());
        // Sex code 1 selects the man icon; any other value shows the woman icon.
        mSex.setImageResource(olderInfo.getSex() == 1 ? R.mipmap.icon_man : R.mipmap.icon_woman);
        mAge.setText(String.valueOf(olderInfo.getAge()));
        mBed.setText("床位：" + olderInfo.getBedName());
        mBirthday.setText("出生日期：" + olderInfo.getBirthday());
        // Id type 1 is labelled as an identity card; every other type is shown with the passport
        // label.
        mIdCard.setText("证件号码：" + olderInfo.getIdCard() + " (" + (olderInfo.getIdCardType() == 1 ? "身份证" : "护照") + ")");
        mCheckIn.setText("入住时间：" + olderInfo.getCheckinDate());
        mContractType.setText("合同类型：" + olderInfo.getContractName());
        mServiceLevel.setText("服务等级：" + olderInfo.getNurseLevelName());
    }

    private void getQinJiaInfo() {
        Type type = new TypeToken<BaseModel<OlderQinJiaInfo>>() {
        }.getType();
        mSource.request("leaveManager/" + mId, 1, new WeakHashMap<>(), OlderQinJiaInfo.class, new ResponseCallback<OlderQinJiaInfo>() {
            @Override
            public void onSuccess(OlderQinJiaInfo olderQinJiaInfo) {
                mQinJiaInfo = olderQinJiaInfo;
                setQinJiaInfo(olderQinJiaInfo);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtils.e("PBL", errMsg);
            }
        }, false, _mActivity, type);
    }

    @SuppressLint("SetTextI18n")
    private void setQinJiaInfo(OlderQinJiaInfo info) {
        // Shows the button row first; status 2 hides it again further down.
        mBtnContainer.setVisibility(View.VISIBLE);
        status = info.getStatus();
        // The status code is mapped to its display text through ResourceUtil's map; a code that is
        // not in the map prints "null".
        mStatus.setText("请假状态：" + ResourceUtil.getStatusBackMap().get(status));
        mDate.setText("请假时间：" + info.getLeaveBegin() + "到" + info.getLeaveEnd());
        mAllTime.setText("请假时长：" + info.getLeaveLong() + "天");
        mReason.setText("请假原因：" + info.getReasonName());
        // Family-escort details are shown only when families is 1; otherwise the name and phone
        // rows are hidden. Nothing here makes them visible again.
        if (info.getFamilies() == 1) {
            mIsFamily.setText("亲属陪同：是");
            mFamilyName.setText("家属姓名：" + info.getFamilyName());
            mPhone.setText("手机号码：" + info.getFamilyPhone());
        } else {
            mIsFamily.setText("亲属陪同：否");
            mFamilyName.setVisibility(View.GONE);
            mPhone.setVisibility(View.GONE);
        }
        // The same rule applies to the in-home escort: the escort name row is shown only when
        // homes is 1.
        if (info.getHomes() == 1) {
            mIsOrg.setText("院内陪同：是");
            mOrgName.setText("陪同人姓名：" + info.getHomesName());
        } else {
            mIsOrg.setText("院内陪同：否");
            mOrgName.setVisibility(View.GONE);
        }

        // An empty or null remark is shown as "无".
        mRemark.setText("备注：" + (TextUtils.isEmpty(info.getRemark()) ? "无" : info.getRemark()));

        // mBtnOne labels the clearQinJia action, so each case here must match the branch onClick
        // takes for the same status. Status 2 has no actions and hides the row, status 3 offers
        // only delete and hides the edit button, and any other code keeps the layout's defaults.
        switch (status) {
            case 0:
                mBtnOne.setText("取消");
                mBtnTwo.setText("修改");
                //设置文字颜色
                mBtnOne.setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));
                mClearQinJia.setBackground(ResourceUtil.getResourceDrawable(R.drawable.ffffff_oval_bg));
                break;
            case 1:
                mBtnOne.setText("销假");
                mBtnTwo.setText("修改");
                break;
            case 2:
                mBtnContainer.setVisibility(View.GONE);
                break;
            case 3:

                mBtnOne.setText("删除");
                mBtnIconOne.setImageResource(R.mipmap.delete_history);
                //设置文字颜色
                mBtnOne.setTextColor(ResourceUtil.getResourceColor(R.color.color_333333));
                mCancel.setVisibility(View.GONE);
                mClearQinJia.setBackground(ResourceUtil.getResourceDrawable(R.drawable.ffffff_oval_bg));
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Both action buttons depend on data set by the leave request: status picks the
        // clearQinJia action, and mQinJiaInfo supplies the record id.
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.clearQinJia:

                //销假
                if (status == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", mQinJiaInfo.getId());
                    start(UnregisterQinJiaFragment.getInstance(bundle));
                    //删除
                } else if (status == 3) {
                    deleteQinJiaInfo();
                    //取消
                } else if (status == 0) {
                    unregisterAndCancel(3);

                }

                break;
            case R.id.cancel:
                //修改
                Bundle bundle = new Bundle();
                bundle.putParcelable("olderInfo", mOlderInfo);
                bundle.putParcelable("qinJiaInfo", mQinJiaInfo);
                bundle.putInt("from", 2);
                bundle.putString("title", "修改请假");
                start(NewQinJiaFragment.getInstance(bundle));
                break;
        }

    }


    /**
     * Sends the record id both in the path and as the "id" parameter. The reply is read as a raw
     * JSON string rather than a BaseModel.
     */
    private void deleteQinJiaInfo() {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", mId);
        mSource.request("leaveManager/" + mId, 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only code "00" counts as success: the list screen is notified through
                    // EventBus and this page is popped.
                    if (jsonObject.getString("code").equals("00")) {
                        EventBus.getDefault().post(new LatestEventBean(1));
                        pop();
                    }
                    // The server's msg is shown whether or not the code was "00". A reply without
                    // "code" or "msg" throws JSONException, which is only printed.
                    ToastUtils.showShort(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtils.e(errMsg);
                ToastUtils.showShort(errMsg);
            }
        }, false, _mActivity, type);
    }

    /**
     * The parameter hides the status field, so the value sent is the caller's argument; for
     * example, mId 15 with argument 3 sends {id: 15, status: 3} to "leaveManager/complete".
     */
    private void unregisterAndCancel(int status) {
        Type type = new TypeToken<String>() {
        }.getType();
        Map<String, Object> params = new WeakHashMap<>();
        params.put("id", mId);
        params.put("status", status);
        mSource.request("leaveManager/complete", 2, params, String.class, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.e(s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Success handling matches deleteQinJiaInfo: on "00" it posts the refresh
                    // event and pops, and the msg is toasted in every case.
                    if (jsonObject.getString("code").equals("00")) {
                        EventBus.getDefault().post(new LatestEventBean(1));
                        pop();
                    }
                    ToastUtils.showShort(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Transport failures show the error text but keep the page open, so the user can
                // try again.
                LogUtils.e(errMsg);
                ToastUtils.showShort(errMsg);
            }
        }, false, _mActivity, type);
    }

}
