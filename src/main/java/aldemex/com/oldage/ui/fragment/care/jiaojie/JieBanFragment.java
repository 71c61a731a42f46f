/*
 * A paged list of shift handover records, requested for the employee cached in "yl_cache" as the
 * receiving employee. onLazyInitView builds the dialog and adapter and loads page 1, and later
 * visits through onSupportVisible reload from page 1. mCurrent holds the next page, and isLoadMore
 * tells loadData whether to append or replace. Reaching the list end sets that flag and fetches
 * the next page. Each row shows both shift names, the handing-over employee and the member names.
 * A button opens JiaoJieOlderFragment for the record id through the parent JiaoJieRecordFragment.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.model.entity.JiaoJieBanBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.widget.CustomLoadMoreView;

/**
 * 描述：交班记录
 */
public class JieBanFragment extends SupportFragment {
    /**
     * Stays -1 until onLazyInitView sets it to 1, so onSupportVisible does not load before the
     * dialog and adapter exist.
     */
    private int mFirstIn = -1;
    private List<JiaoJieBanBean.RecordsBean> mData = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    private ProgressDialog mDialog;
    private RecyclerView mRecyclerView;
    /**
     * The next page to request, starting at 1.
     */
    private int mCurrent = 1;
    private boolean isLoadMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jiao_ban, container, false);
        mRecyclerView = inflate.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        return inflate;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        mDialog.show();
        mFirstIn = 1;
        setAdapter();
        loadData();
    }

    private void setAdapter() {
        mAdapter = new BaseQuickAdapter<JiaoJieBanBean.RecordsBean, BaseViewHolder>(R.layout.item_jieban, mData) {
            @Override
            protected void convert(BaseViewHolder helper, JiaoJieBanBean.RecordsBean item) {
                bindData(helper, item);
            }
        };
        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag keeps loadData from resetting mCurrent, so the next page is requested
                // and appended.
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void bindData(BaseViewHolder helper, JiaoJieBanBean.RecordsBean item) {
        helper.setText(R.id.date, item.getCreateTime());
        helper.setText(R.id.banCiOne, item.getShiftName());
        helper.setText(R.id.banCiTwo, item.getReceiveShiftName());
        helper.setText(R.id.jieBanPerson, "(交班人:" + item.getEmployeeName() + ")");
        List<JiaoJieBanBean.RecordsBean.MembersBean> members = item.getMembers();
        StringBuilder builder = new StringBuilder();
        // Member names are joined with tabs and keep a trailing tab: members A and B give
        // "A\tB\t".
        for (JiaoJieBanBean.RecordsBean.MembersBean memberBean :
                members) {
            builder.append(memberBean.getMemberName()).append("\t");
        }

        helper.setText(R.id.memberName, builder.toString());
        helper.getView(R.id.jiaoJieOlder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id",item.getId());
                ((JiaoJieRecordFragment) getParentFragment()).start(JiaoJieOlderFragment.getInstance(bundle));
            }
        });

    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mFirstIn == 1) {
            loadData();
        }
    }

    private void loadData() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<JiaoJieBanBean>>() {
        }.getType();
        // Any request that is not a load-more goes back to page 1.
        if (!isLoadMore) {
            mCurrent = 1;
        }
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        // The cached employeeId is sent as the receiving employee, so the list holds handovers
        // received by this user.
        params.put("receiveEmployeeId",SPUtils.getInstance("yl_cache").getInt("employeeId"));
        params.put("current", mCurrent);
        repository.request("scheduleReplace/list", 1, params, JiaoJieBanBean.class, new ResponseCallback<JiaoJieBanBean>() {
            @Override
            public void onSuccess(JiaoJieBanBean value) {
                mDialog.dismiss();
                // mData is appended on every success, refreshes included.
                mData.addAll(value.getRecords());
                // The page number moves on only after a success, so a failed load-more asks for
                // the same page next time.
                mCurrent++;
                if (isLoadMore){
                    isLoadMore = false;
                    mAdapter.addData(value.getRecords());
                }else {
                    mAdapter.setNewData(value.getRecords());
                }

                // With 3 pages, loading page 3 makes mCurrent 4, which is greater than 3, so
                // load-more ends with its footer hidden. A single page ends at once.
                if (mCurrent > value.getPages()){
                    mAdapter.loadMoreEnd(true);
                }else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A toast is shown and the loading state is cleared.
                ToastUtils.showShort(msg);
                mDialog.dismiss();
                // Only a failed load-more puts the footer in its failed state. A failed refresh
                // leaves the shown rows as they were.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, type, _mActivity);

    }

}
