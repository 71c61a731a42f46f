/*
 * A detail screen for one contact, which arrives as a serializable "contactBean" argument and is
 * shown with an avatar chosen by sex, name, phone, department and job. Tapping call with a
 * non-empty number asks for CALL_PHONE through AndPermission and dials once it is granted. The
 * same tap also records the contact in a stored recent list under "contactData", capped at five
 * entries, and then posts a ContactEvent.
 */
package aldemex.com.oldage.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.autolayout.AutoRelativeLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.oldage.R;
import aldemex.com.oldage.event.ContactEvent;
import aldemex.com.oldage.model.entity.ContactBean;
import aldemex.com.oldage.util.SaveListDataUtil;

/**
 * 通讯录详情页面
 */

public class ContactDetailFragment extends SwipeBackFragment {
    private CircleImageView iv_photo;
    private TextView tv_name;
    private TextView tv_department;
    private TextView tv_tel;
    private TextView tv_job;
    private ContactBean contactBean;
    private AutoRelativeLayout mCall;
    /**
     * Reloaded from storage on every save, so this copy is current only during saveContact.
     */
    private List<ContactBean> contactlists;//联系人列表


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // initView dereferences contactBean without a check, so the arguments have to carry
        // "contactBean".
        Bundle bundle = getArguments();
        if (bundle != null) {
            contactBean = (ContactBean) bundle.getSerializable("contactBean");
        }
    }

    /**
     * 获得子实例
     */
    public static ContactDetailFragment getInstance(Bundle bundle) {
        // The caller builds the bundle and must put a ContactBean under "contactBean".
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_contact_desc, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }


    private void initView(View view) {
        iv_photo = (CircleImageView) view.findViewById(R.id.iv_photo);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_department = (TextView) view.findViewById(R.id.tv_department);
        tv_tel = (TextView) view.findViewById(R.id.tv_tel);
        tv_job = (TextView) view.findViewById(R.id.tv_job);
        mCall = (AutoRelativeLayout) view.findViewById(R.id.rl_call);
        // Sex 1 gets the male avatar and any other value gets the female one.
        iv_photo.setImageResource(contactBean.getSex() == 1 ? R.mipmap.pic_avatar_male : R.mipmap.pic_avatar_female);
        tv_name.setText(contactBean.getName());
        tv_tel.setText(contactBean.getTel());
        tv_department.setText(contactBean.getDepartmentName());
        tv_job.setText(contactBean.getJobName());
        view.findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        mCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(contactBean.getTel())) {
                    AndPermission.with(_mActivity)
                            .requestCode(100)//拨打电话
                            .permission(Manifest.permission.CALL_PHONE)
                            .callback(new PermissionListener() {
                                @Override
                                public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                    // ACTION_CALL dials straight away rather than opening the
                                    // dialer, which is why CALL_PHONE must be granted first.
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactBean.getTel()));
                                    startActivity(intent);
                                }

                                @Override
                                public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    // A denied permission is only logged, and the user is given no
                                    // message.
                                    LogUtils.e("PBL", "onFailed");
                                }
                            })
                            .rationale(new RationaleListener() {
                                @Override
                                public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                                    // Shows the library's rationale dialog when the system asks
                                    // for an explanation before requesting again.
                                    AndPermission.rationaleDialog(_mActivity, rationale).show();
                                }
                            }).start();
                    // Runs right after the request starts, whatever its outcome, so the contact is
                    // recorded even if the call never happens.
                    saveContact();
                } else {
                    ToastUtils.showShort("暂无电话号码!");
                }
            }
        });
    }

    private void saveContact() {
        //存联系人
        contactlists = SaveListDataUtil.getDataList(_mActivity, "contactData");
        // A missing or empty stored list is replaced by a new list holding only this contact.
        if (contactlists == null || contactlists.size() <= 0) {
            contactlists = new ArrayList<>();
            contactlists.add(contactBean);
            SaveListDataUtil.setDataList(_mActivity, "contactData", contactlists);
        } else {
            //满五个时删除第一个
            if (contactlists.size() < 5) {
                contactlists.add(contactBean);
            } else {
                contactlists.remove(0);
                contactlists.add(contactBean);
            }
            SaveListDataUtil.setDataList(_mActivity, "contactData", contactlists);
        }
        //发送event
        EventBus.getDefault().post(new ContactEvent());
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);

    }
}
