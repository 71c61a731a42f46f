/*
 * Shows the employee's handover records as a paged list: each request fetches page mCurrent from
 * scheduleReplace/list, and scrolling to the end requests the next page. mFirstIn stays -1 until
 * the enter animation has created the dialog and adapter. After that, every time the fragment
 * becomes visible again, mCurrent resets to 1 and the list is reloaded from the first page. Each
 * row's button opens that record's members through the parent JiaoJieRecordFragment.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class JiaoBanFragment extends SupportFragment {
    private RecyclerView mRecyclerView;
    private ProgressDialog mDialog;
    /**
     * -1 until onEnterAnimationEnd sets it to 1. This keeps onSupportVisible from loading before
     * mDialog and mAdapter exist.
     */
    private int mFirstIn = -1;
    private List<JiaoJieBanBean.RecordsBean> mData = new ArrayList<>();
    private BaseQuickAdapter mAdapter;
    /**
     * Next page to request; it starts at 1 and goes up by one after each successful load.
     */
    private int mCurrent = 1;
    /**
     * True only while a load-more request is pending; it decides between appending rows and
     * replacing them.
     */
    private boolean isLoadMore = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jiao_ban, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        return view;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        mDialog.show();

        mFirstIn = 1;

        setAdapter();
        loadData();
    }

    private void setAdapter() {
        mAdapter = new BaseQuickAdapter<JiaoJieBanBean.RecordsBean, BaseViewHolder>(R.layout.item_jiaoban, mData) {

            @Override
            protected void convert(BaseViewHolder helper, JiaoJieBanBean.RecordsBean item) {
                bindData(helper, item);
            }
        };

        mAdapter.setLoadMoreView(new CustomLoadMoreView());
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is set before loading so the reply is appended, not used to replace the
                // list.
                isLoadMore = true;
                loadData();
            }
        }, mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void bindData(BaseViewHolder helper, final JiaoJieBanBean.RecordsBean item) {
        helper.setText(R.id.date, item.getCreateTime());
        helper.setText(R.id.banCiOne, item.getShiftName());
        helper.setText(R.id.banCiTwo, item.getReceiveShiftName());
        helper.setText(R.id.jieBanPerson, "(接班人:" + item.getReceiveEmployeeName() + ")");
        List<JiaoJieBanBean.RecordsBean.MembersBean> members = item.getMembers();
        StringBuilder sb = new StringBuilder();
        // Names are joined with a tab after each one, trailing tab included. A record with no
        // members shows empty text.
        for (JiaoJieBanBean.RecordsBean.MembersBean m : members) {
            sb.append(m.getMemberName()).append("\t");
        }
        helper.setText(R.id.memberName, sb.toString());

        helper.getView(R.id.jiaoJieOlder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", item.getId());
                // The cast requires this fragment to be hosted as a child of
                // JiaoJieRecordFragment. The record id is passed under "id".
                JiaoJieRecordFragment parent = (JiaoJieRecordFragment) getParentFragment();
                parent.start(JiaoJieOlderFragment.getInstance(bundle));
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Resets to page 1 with isLoadMore false, so the reply replaces the rows via setNewData.
        if (mFirstIn == 1) {
            mCurrent = 1;
            loadData();
        }
    }

    private void loadData() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<JiaoJieBanBean>>() {
        }.getType();
        Map<String, Object> params = new ArrayMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        params.put("employeeId", SPUtils.getInstance("yl_cache").getInt("employeeId"));
        params.put("current", mCurrent);
        repository.request("scheduleReplace/list", 1, params, JiaoJieBanBean.class, new ResponseCallback<JiaoJieBanBean>() {
            @Override
            public void onSuccess(JiaoJieBanBean t) {
                mDialog.dismiss();
                mData.addAll(t.getRecords());

                // Worked case: with 3 pages, loading page 3 moves mCurrent to 4, which is more
                // than 3, so loading more ends. After page 2, mCurrent is 3 and more can still be
                // loaded.
                mCurrent++;

                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(t.getRecords());
                } else {
                    mAdapter.setNewData(t.getRecords());
                }

                if (mCurrent > t.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onFail(int resultCode, String msg) {
                mDialog.dismiss();
                // A failed page load resets the flag and marks the load-more footer as failed. A
                // failed first load only dismisses the dialog and shows the message.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
                ToastUtils.showShort(msg);
            }
        }, type, _mActivity);
    }
}
