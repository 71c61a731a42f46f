/*
 * Lists organizations for the user to pick. On a tap it stores the chosen orgId and orgName in the
 * "yl_cache" preferences, returns them as a fragment result, posts a JumpEvent and closes. When a
 * JSON string is cached under "orgList", the list is built from it at once. Otherwise, after the
 * enter animation, a progress dialog is shown and an OrganizationPresenter is created with this
 * view. The request itself is issued in setPresenter, and results arrive in getSuccess or
 * getFailure. A successful fetch is written back to the cache before display.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cjt2325.cameralibrary.util.LogUtil;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoRelativeLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.util.CacheUtil;
import aldemex.com.corelibrary.util.Convert;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.OrgListAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.OrganizationBean;
import aldemex.com.oldage.model.entity.OrganizationResult;
import aldemex.com.oldage.presenter.organization.OrganizationContract;
import aldemex.com.oldage.presenter.organization.OrganizationPresenter;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 机构列表选择Fragment
 */
public class OrganizationListFragment extends SwipeBackFragment implements OrganizationContract.View, View.OnClickListener {


    /**
     * Created only in onEnterAnimationEnd when there is no cached list. getSuccess and getFailure
     * dismiss it, so they rely on that path having run.
     */
    private ProgressDialog mDialog;
    private RecyclerView mOrgRecyclerView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    private View mEmptyView;
    /**
     * Used only for the empty state in getFailure; showOrgList builds its own local adapter each
     * time.
     */
    private OrgListAdapter mAdapter;
    /**
     * Raw cached JSON. When it is empty, onEnterAnimationEnd fetches from the network.
     */
    private String mOrgString;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_organization_list, container, false);

        initView(view);

        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        AutoRelativeLayout container = view.findViewById(R.id.back_container);
        mOrgRecyclerView = view.findViewById(R.id.org_recycler_view);
        TextView levelTitleText = (TextView) view.findViewById(R.id.text_address);
        // The header shows the previously chosen organization name, or nothing if none was saved.
        String orgName = SPUtils.getInstance("yl_cache").getString("orgName", "");
        levelTitleText.setText(orgName);

        container.setOnClickListener(this);

        mOrgRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity, LinearLayoutManager.VERTICAL, false));
        mOrgRecyclerView
                .addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));

        // Inflated against the RecyclerView's parent for layout params but not attached. It
        // appears only through setEmptyView in getFailure.
        mEmptyView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mOrgRecyclerView.getParent(), false);
        mErrorView = mEmptyView.findViewById(R.id.error_img);
        mErrorTips = mEmptyView.findViewById(R.id.error_tips);

        mOrgString = CacheUtil.get(_mActivity).getAsString("orgList");
        LogUtil.e("666666666666" + mOrgString);
        // With a cached list, rows show immediately and onEnterAnimationEnd skips the fetch
        // entirely.
        if (!TextUtils.isEmpty(mOrgString)) {

            Type type = new TypeToken<List<OrganizationResult>>() {
            }.getType();
            List<OrganizationResult> listData = Convert.fromJson(mOrgString, type);
            showOrgList(listData);
        }
    }

    @Override
    public void setPresenter(OrganizationContract.Presenter presenter) {
        // The organization list is requested with an empty parameter map.
        Map<String, Object> params = new WeakHashMap<>();
        presenter.getOrgList(params, _mActivity);
    }

    @Override
    public void getSuccess(List<OrganizationResult> result) {
        mDialog.dismiss();
        // Saves the result as JSON under "orgList", the key initView reads, so later openings of
        // this screen use the cache instead of the network.
        String listString = Convert.toJson(result);
        CacheUtil.get(_mActivity).put("orgList", listString);

        showOrgList(result);


    }

    /**
     * Flattens the results into one list: each top-level entry adds its own row only when its id
     * is at least 100000, followed by every child from getOrgs(). A parent with id 100001 and two
     * children gives three rows, parent first; a parent with id 5 and two children gives only the
     * two children. Ids are stored as strings.
     */
    private void showOrgList(final List<OrganizationResult> result) {
        final List<OrganizationBean> orgList = new ArrayList<>();
        for (OrganizationResult bean : result) {
            boolean isBiggerIndex = bean.getId() >= 100000;
            int id = bean.getId();
            if (isBiggerIndex) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.orgId = (id + "");
                organizationBean.name = (bean.getName());
                orgList.add(organizationBean);
            }

            for (OrganizationResult.OrgsBean orgsBean : bean.getOrgs()) {
                OrganizationBean organizationBean = new OrganizationBean();
                organizationBean.orgId = (orgsBean.getId() + "");
                organizationBean.name = (orgsBean.getName());
                orgList.add(organizationBean);
            }

        }

        // A fresh adapter is built on every call, and the click listener reads from the same
        // orgList it displays.
        OrgListAdapter adapter = new OrgListAdapter(R.layout.item_org_list, orgList);

        mOrgRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String orgId = orgList.get(position).orgId;
                String orgName = orgList.get(position).name;

                Bundle bundle = new Bundle();
                bundle.putString("orgId", orgId);
                bundle.putString("name", orgName);
                setFragmentResult(RESULT_OK, bundle);
                // These keys are read again by this screen's header and by OlderSelectFragment's
                // member request.
                SPUtils.getInstance("yl_cache").put("orgName", orgName);
                SPUtils.getInstance("yl_cache").put("orgId", orgId);
                // Notifies EventBus subscribers of the new selection before the page closes.
                EventBus.getDefault().post(new JumpEvent(9));
                pop();
            }
        });
    }

    @Override
    public void getFailure(int errorCode, String message) {
        mDialog.dismiss();
        // For code 1002, an empty list with the empty-state view is shown, reusing mAdapter on
        // repeated failures; any other code shows the message as a toast.
        if (errorCode == 1002) {
            List<OrganizationBean> list = new ArrayList<>();
            if (mAdapter == null) {
                mAdapter = new OrgListAdapter(R.layout.item_org_list, list);
            }
            mOrgRecyclerView.setAdapter(mAdapter);
            mAdapter.setEmptyView(mEmptyView);
        } else {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back_container) {
            pop();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The fetch runs only when no list is cached, so within this screen a cached list is shown
        // without being refreshed.
        if (TextUtils.isEmpty(mOrgString)) {
            mDialog = new ProgressDialog(_mActivity);
            mDialog.setMessage("正在加载中...");
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

            // The presenter is not kept in a field; setPresenter is where the request goes out.
            new OrganizationPresenter(this);
        }
    }
}
