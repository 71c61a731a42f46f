/*
 * Shows a paged list of check-in evaluation records fetched from "evaluation/statics", ten per
 * page, filtered by the cached orgId and an optional member name. A fresh load starts from page 1
 * and replaces the adapter's rows; it is triggered by typing a search, by the fragment becoming
 * visible, or by a JumpEvent of type 9. Load-more requests set isLoadMore so the response is
 * appended instead. Tapping a row opens CapabilityAssessmentFragment for that member on the
 * grandparent MainFragment.
 */
package aldemex.com.oldage.ui.fragment.pinggu;

import android.os.Bundle;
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

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.EvaluateListAdapter;
import aldemex.com.oldage.event.JumpEvent;
import aldemex.com.oldage.model.entity.EvaluateListBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.ui.fragment.MainFragment;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.CustomLoadMoreView;

/**
 * 入住评估列表页
 */
public class EvaluateListFragment extends SupportFragment implements View.OnClickListener {

  private RecyclerView mRecyclerView;
  private EvaluateListAdapter mAdapter;
  /**
   * Backing list handed to the adapter; every fresh load clears it before requesting page 1.
   */
  private List<EvaluateListBean.EvaluationInfoBean> mData = new ArrayList<>();
  /**
   * Next page to request, starting at 1. Every successful response sets it to the page after the one it answered.
   */
  private int mCurrent = 1;
  /**
   * True only while a load-more request is pending; it decides append versus replace in onSuccess
   * and whether a failure is reported to the adapter.
   */
  private boolean isLoadMore = false;
  private TextView mSearchText;
  private EditText mSearchInput;
  private ImageView mSearchIcon;
  /**
   * Null or empty means the memberName parameter is left out.
   */
  private String mSearchName;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    // Registered here and unregistered in onDestroy, so events keep arriving for the whole
    // fragment lifetime.
    EventBus.getDefault().register(this);
    View view = inflater.inflate(R.layout.fragment_ruzhu_evaluate, container, false);

    initView(view);

    return view;
  }

  private void initView(View view) {
    mSearchIcon = view.findViewById(R.id.icon_search);
    mSearchText = view.findViewById(R.id.search_text);
    mSearchInput = view.findViewById(R.id.searchInput);
    mRecyclerView = view.findViewById(R.id.recycler_view);
    view.findViewById(R.id.rl_search).setOnClickListener(this);

    mSearchInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Each edit resets paging and issues a new request, so typing a name sends one request per
      // change.
      @Override public void afterTextChanged(Editable s) {
        mSearchName = s.toString();
        mCurrent = 1;
        isLoadMore = false;
        mData.clear();
        loadData();
      }
    });
  }

  @Override public void onLazyInitView(Bundle savedInstanceState) {
    super.onLazyInitView(savedInstanceState);
    // The adapter is created only here, so mAdapter is null until the first lazy init; the event
    // handler checks for that.
    mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
    mRecyclerView.addItemDecoration(
        new CustomRecyclerViewDivider(_mActivity, 0, 1,
            ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
    mAdapter = new EvaluateListAdapter(R.layout.item_evaluate_list, mData);
    mRecyclerView.setAdapter(mAdapter);
    mAdapter.setLoadMoreView(new CustomLoadMoreView());
    mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        // The flag is set before loadData so the response for the next page is appended rather
        // than replacing the list.
        isLoadMore = true;
        loadData();
      }
    }, mRecyclerView);
    mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("memberId", mAdapter.getItem(position).getMemberId());
        ((MainFragment) getParentFragment().getParentFragment()).start(
            CapabilityAssessmentFragment.getInstance(bundle));
      }
    });

  }

  private void loadData() {
    DataSource repository = new DataRepository();
    Type type = new TypeToken<BaseModel<EvaluateListBean>>() {
    }.getType();
    Map<String, Object> params = new WeakHashMap<>();
    params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
    // The page is captured per request, so the callback advances from the page it actually asked
    // for. Example: a request for page 2 sets mCurrent to 3 on success.
    final int page = mCurrent;
    params.put("current", page);
    params.put("size", "10");
    if (!TextUtils.isEmpty(mSearchName)) {
      params.put("memberName", mSearchName);
    }
    repository.request("evaluation/statics", 1, params, EvaluateListBean.class,
        new ResponseCallback<EvaluateListBean>() {
          @Override public void onSuccess(EvaluateListBean data) {
            mData.addAll(data.getRecords());
            mCurrent = page + 1;
            if (isLoadMore) {
              isLoadMore = false;
              mAdapter.addData(data.getRecords());
            } else {
              mAdapter.setNewData(data.getRecords());
            }

            // Example: with 3 pages, loading page 3 sets mCurrent to 4, which is greater than 3,
            // so load-more ends and its footer is hidden; otherwise more scrolling can trigger the
            // next page.
            if (mCurrent > data.getPages()) {
              mAdapter.loadMoreEnd(true);
            } else {
              mAdapter.loadMoreComplete();
            }
          }

          @Override public void onFail(int code, String message) {
            ToastUtils.showShort(message);
            // A failed fresh load only shows the message; a failed load-more also lets the adapter
            // show its retry state.
            if (isLoadMore) {
              isLoadMore = false;
              mAdapter.loadMoreFail();
            }
          }
        }, false, _mActivity, type);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rl_search:
        // 去查询
        mSearchIcon.setVisibility(View.GONE);
        mSearchText.setVisibility(View.GONE);
        mSearchInput.setVisibility(View.VISIBLE);
        ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
        break;
      default:
        break;
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(JumpEvent event) {
    // Event type 9 reloads the list from page 1; a tab not yet shown loads when first shown.
    if (event.type == 9 && mAdapter != null) {
      mCurrent = 1;
      mData.clear();
      loadData();
    }
  }

  @Override public void onSupportVisible() {
    super.onSupportVisible();
    // Every time the fragment becomes visible, the list reloads from page 1.
    mCurrent = 1;
    mData.clear();
    loadData();
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }
}
