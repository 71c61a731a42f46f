/*
 * Lists residents page by page from "org/member/list", filtered by an optional name, and opens
 * ZhaoHuFragment for a tapped row. onCreateView builds the views and shows a progress dialog;
 * onEnterAnimationEnd sets up the adapter and sends the first request. The text watcher, the
 * load-more listener and the response callback share mCurrent, isLoadMore, mSearchName and mData.
 * Editing the search text restarts at page 1, reaching the list end requests mCurrent, and each
 * success moves mCurrent past the page just received. The tapped row travels as the "data"
 * argument, the one ZhaoHuFragment prefers.
 */
package aldemex.com.oldage.ui.fragment.care.zhaohu;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ZhaoHuRecordAdapter;
import aldemex.com.oldage.model.entity.SelectOlderBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class ZhaoHuRecordFragment extends SwipeBackFragment implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Holds the records of all pages received since the last reset; its size decides between the
     * list and the empty view.
     */
    private List<SelectOlderBean.RecordsBean> mData = new ArrayList<>();
    private ZhaoHuRecordAdapter mAdapter;
    private ImageView mSearchIcon;
    private TextView mSearchText;
    private EditText mSearchInput;
    /**
     * The 1-based page number the next request asks for.
     */
    private int mCurrent = 1;
    /**
     * Marks that the pending response belongs to a load-more, so it is appended instead of
     * replacing the list. It is cleared on success, when a load-more fails, or when the search
     * text changes.
     */
    private boolean isLoadMore = false;
    private View mEmptyView;
    private ImageView mErrorView;
    private TextView mErrorTips;
    /**
     * Null until the first edit; while null or empty, no "name" filter is sent.
     */
    private String mSearchName;

    private ProgressDialog mDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhaohu_record, container, false);
        initView(view);
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        // Shown as soon as the view is built and dismissed by the first response, success or
        // failure.
        mDialog = new ProgressDialog(_mActivity);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("正在加载中...");
        mDialog.show();

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);

        mEmptyView = view.findViewById(R.id.empty_view);
        mErrorView = view.findViewById(R.id.error_img);
        mErrorTips = view.findViewById(R.id.error_tips);

        view.findViewById(R.id.back_container).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit resets to page 1 and sends a new request, so typing several characters
                // sends several requests.
                mSearchName = s.toString();
                mCurrent = 1;
                isLoadMore = false;
                mData.clear();
                getOlderList();
            }
        });
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, LinearLayoutManager.HORIZONTAL, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        mAdapter = new ZhaoHuRecordAdapter(R.layout.item_care, mData);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Set before the request so a successful response is appended rather than
                // replacing the list.
                isLoadMore = true;
                getOlderList();
            }
        }, mRecyclerView);
        // Sent only after mAdapter exists, because the response callback writes to it.
        getOlderList();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The row is a SelectOlderBean.RecordsBean; it is passed under "data", the key
                // ZhaoHuFragment reads.
                bundle.putParcelable("data", (Parcelable) mAdapter.getItem(position));
                start(ZhaoHuFragment.getInstance(bundle));
            }
        });
    }

    private void getOlderList() {
        DataSource repository = new DataRepository();
        Type type = new TypeToken<BaseModel<SelectOlderBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        // The page is captured so the callback handles the page it asked for, even if mCurrent
        // changes before the response arrives.
        final int page = mCurrent;
        map.put("current", page);
        // Fixed filters sent with every request, alongside the organisation id from the "yl_cache"
        // preferences.
        map.put("memberStatus", 1);
        map.put("sort", "desc");
        if (!TextUtils.isEmpty(mSearchName)) {
            map.put("name", mSearchName);
        }
        repository.request("org/member/list", 1, map,
                SelectOlderBean.class, new ResponseCallback<SelectOlderBean>() {
                    @Override
                    public void onSuccess(SelectOlderBean data) {
                        mDialog.dismiss();
                        // A page-1 response starts the accumulated list afresh, so overlapping
                        // page-1 requests are not added together.
                        if (page == 1) {
                            mData.clear();
                        }
                        mData.addAll(data.getRecords());

                        if (mData != null && mData.size() > 0) {
                            mEmptyView.setVisibility(View.GONE);
                            // Counts from the requested page, not from mCurrent; for example, a
                            // successful page 2 sets mCurrent to 3.
                            mCurrent = page + 1;
                            if (isLoadMore) {
                                isLoadMore = false;
                                mAdapter.addData(data.getRecords());
                            } else {
                                mAdapter.setNewData(data.getRecords());
                            }
                            // With 2 pages in total, after page 2 mCurrent is 3 > 2, so load-more
                            // ends; after page 1 it is 2, not greater, so more can load.
                            if (mCurrent > data.getPages()) {
                                mAdapter.loadMoreEnd(true);
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else {
                            // Reached only when nothing has accumulated, such as an empty page 1,
                            // so the adapter is cleared and the no-data view shown.
                            mAdapter.setNewData(data.getRecords());
                            mEmptyView.setVisibility(View.VISIBLE);
                            mErrorView.setImageResource(R.mipmap.img_nodata);
                            mErrorTips.setText("暂无数据");
                        }

                    }

                    // On failure, mCurrent is left unchanged, so a retry requests the same page
                    // again.
                    @Override
                    public void onFail(int code, String msg) {
                        mDialog.dismiss();
                        ToastUtils.showShort(msg);
                        // Only a failed load-more is reported to the adapter; a failed first page
                        // just shows the toast.
                        if (isLoadMore) {
                            isLoadMore = false;
                            mAdapter.loadMoreFail();
                        }
                    }
                }, false, _mActivity, type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;
            case R.id.rl_search:
                // Tapping search swaps the icon and hint for the input field and raises the
                // keyboard; nothing here switches them back.
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;
        }
    }
}
