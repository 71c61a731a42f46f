/*
 * Lets the user pick one service project and hands it back to the fragment that opened it. After
 * the enter animation ends, the list adapter is built and two server requests start: one fills a
 * four-column grid of service classes, the other fills a paged list of projects. Each project load
 * builds its query from shared state: mClassId, set by taps on the grid, mSearchName, set by the
 * search box, and mCurrent as the page. A class change or any search edit resets the page to 1
 * before reloading. Tapping a project returns it as the result and closes the page.
 */
package aldemex.com.oldage.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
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
import com.chad.library.adapter.base.BaseViewHolder;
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
import aldemex.com.oldage.model.entity.ProjectDetailBean;
import aldemex.com.oldage.model.entity.ProjectNameBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class SelectServiceProjectFragment extends SwipeBackFragment implements View.OnClickListener {
    
    
    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;
    private ImageView mSearchIcon;
    private TextView mSearchText;
    /**
     * Next page number to request, starting at 1. A search edit or a class change resets it to 1,
     * and only a successful project load moves it forward.
     */
    private int mCurrent = 1;
    private EditText mSearchInput;
    /**
     * Project list adapter. It is null until onEnterAnimationEnd builds it, and every project-load
     * callback fills it.
     */
    private BaseQuickAdapter<ProjectDetailBean.RecordsBean, BaseViewHolder> mAdapter;
    /**
     * Set only by the load-more listener. It makes the next successful load append rows instead of
     * replacing them, and that load's success or failure clears it.
     */
    private boolean isLoadMore = false;
    
    /**
     * Item clicks read the tapped record from the adapter by position. Each loaded page is added
     * here as well as to the adapter, so positions line up with the rows.
     */
    private List<ProjectDetailBean.RecordsBean> mData = new ArrayList<>();
    /**
     * Service classes shown in the grid, with a made-up all-classes entry at index 0, so a grid
     * position indexes straight into this list.
     */
    private List<ProjectNameBean.RecordsBean> mProjectNameData = new ArrayList<>();
    /**
     * Current search text. While it is null or empty, no name filter is sent.
     */
    private String mSearchName;
    /**
     * Class filter for the project list. The value -1 means no filter, and loadProjectDetail then
     * leaves classId out of the query; the all-classes entry carries the same id.
     */
    private int mClassId = -1;
    /**
     * Grid position drawn as selected. It starts at 0, the all-classes entry, which matches the
     * unfiltered first load.
     */
    private int mPressedPosition = 0;
    
    
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_service_project, container, false);
        
        initView(rootView);
        
        // The view is wrapped so the page can also be closed by swiping.
        return attachToSwipeBack(rootView);
    }
    
    private void initView(View view) {
        mRecyclerView1 = (RecyclerView) view.findViewById(R.id.recyclerView1);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        // Classes go in a four-column grid, and projects go in a vertical list with a divider
        // between rows.
        mRecyclerView1.setLayoutManager(new GridLayoutManager(_mActivity, 4));
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView2.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 30, ResourceUtil.getResourceColor(R.color.color_f0f0f0), 0, 0));
        
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        view.findViewById(R.id.back_container).setOnClickListener(this);
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        mSearchInput = view.findViewById(R.id.searchInput);
        
        
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            
            }
            
            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including one that empties the box, restarts from page 1 with the
                // new text. An empty text drops the name filter, so the list follows the box as
                // the user types.
                mSearchName = editable.toString();
                mCurrent = 1;
                mData.clear();
                loadProjectDetail();
            }
        });
        
        
    }
    
    
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        
        // The adapter is created here, after the transition and before the two loads below, so
        // their callbacks have an adapter to fill.
        mAdapter = new BaseQuickAdapter<ProjectDetailBean.RecordsBean, BaseViewHolder>(R.layout.item_project_detail, mData) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectDetailBean.RecordsBean item) {
                helper.setText(R.id.projectDetail, item.getName());
                helper.setText(R.id.priceStandard, "收费标准: " + item.getPrice() + "元" + "/" + item.getUnitName());
            }
        };
        
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // The record is passed as a Parcelable under the key data, so RecordsBean must
                // implement Parcelable or this cast throws.
                bundle.putParcelable("data", (Parcelable) mAdapter.getItem(position));
                // The opener receives the record with RESULT_OK through the fragment-result
                // mechanism, and then this page is popped.
                setFragmentResult(Activity.RESULT_OK, bundle);
                pop();
                
            }
        });
        
        mRecyclerView2.setAdapter(mAdapter);
        
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks this load as a continuation. mCurrent already holds the next page, set by
                // the previous success.
                isLoadMore = true;
                
                loadProjectDetail();
            }
        }, mRecyclerView2);
        
        
        // Both requests start together, and the grid and the first page of projects fill in
        // independently.
        loadProjectName();
        
        loadProjectDetail();
        
        
    }
    
    private void loadProjectDetail() {
        DataSource mRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<ProjectDetailBean>>() {
        }.getType();
        
        Map<String, Object> params = new WeakHashMap<>();
        // orgId comes from the yl_cache preferences and is sent on every project request.
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        if (mClassId != -1) {
            params.put("classId", mClassId);
        }
        if (!TextUtils.isEmpty(mSearchName)) {
            params.put("name", mSearchName);
        }
        // The page is captured so the success handler moves forward from the page this request
        // asked for, even if mCurrent is reset while the request is in flight.
        final int page = mCurrent;
        params.put("current", page);
        
        mRepository.request("serviceProject/list", 1, params, ProjectDetailBean.class, new ResponseCallback<ProjectDetailBean>() {
            @Override
            public void onSuccess(ProjectDetailBean t) {
                
                mData.addAll(t.getRecords());
                
                // After this mCurrent is the next page to load. For example, with
                // getPages() = 3, the third success makes mCurrent 4, which is greater than 3, so
                // load-more is ended.
                mCurrent = page + 1;
                
                // A load-more appends the page. Any other load, such as the first load, a search
                // or a class change, replaces all rows with this page.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.addData(t.getRecords());
                } else {
                    mAdapter.setNewData(t.getRecords());
                }
                
                // loadMoreEnd(true) stops further load-more requests and hides the end footer.
                // Otherwise loadMoreComplete lets the next scroll to the bottom request page
                // mCurrent.
                if (mCurrent > t.getPages()) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    mAdapter.loadMoreComplete();
                }
                
                
            }
            
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
                // Only a failed load-more has a footer to reset, and loadMoreFail puts it into its
                // retry state. A failed first or filtered load leaves the adapter's rows and
                // mCurrent as they were.
                if (isLoadMore) {
                    isLoadMore = false;
                    mAdapter.loadMoreFail();
                }
            }
        }, false, _mActivity, type);
        
    }
    
    private void loadProjectName() {
        DataSource mRepository = new DataRepository();
        Type type = new TypeToken<BaseModel<ProjectNameBean>>() {
        }.getType();
        
        Map<String, Object> params = new WeakHashMap<>();
        params.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        // Asks for up to 1000 classes so that one request fills the grid, which has no load-more.
        params.put("size", 1000);
        
        mRepository.request("serviceClass/list", 1, params, ProjectNameBean.class, new ResponseCallback<ProjectNameBean>() {
            @Override
            public void onSuccess(ProjectNameBean s) {
                showProjectName(s);
            }
            
            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort(msg);
            }
        }, false, _mActivity, type);
        
    }
    
    private void showProjectName(ProjectNameBean bean) {
        // Made-up entry with id -1, the no-filter value of mClassId, placed first so that position
        // 0 shows projects of all classes.
        ProjectNameBean.RecordsBean recordsBean = new ProjectNameBean.RecordsBean();
        recordsBean.setName("全部项目");
        recordsBean.setId(-1);
        mProjectNameData.add(recordsBean);
        mProjectNameData.addAll(bean.getRecords());
        BaseQuickAdapter adapter = new BaseQuickAdapter<ProjectNameBean.RecordsBean, BaseViewHolder>(R.layout.item_select_service, mProjectNameData) {
            @Override
            protected void convert(BaseViewHolder helper, ProjectNameBean.RecordsBean item) {
                View view = helper.getView(R.id.itemRootView);
                
                // The item at mPressedPosition is highlighted when bound. Selection changes are also
                // applied directly to the item views in the click handler below.
                if (helper.getAdapterPosition() == mPressedPosition) {
                    view.setBackground(ResourceUtil.getResourceDrawable(R.drawable.select_btn_bg));
                    
                    helper.setTextColor(R.id.projectName, ResourceUtil.getResourceColor(R.color.color_ffffff));
                    
                } else {
                    view.setBackground(ResourceUtil.getResourceDrawable(R.drawable.ffffff_oval_bg));
                    helper.setTextColor(R.id.projectName, ResourceUtil.getResourceColor(R.color.color_999999));
                }
                
                helper.setText(R.id.projectName, item.getName());
            }
        };
        
        mRecyclerView1.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The class id is set on every tap. The cleared list, the page reset and the
                // reload run only when a different class is tapped.
                mClassId = mProjectNameData.get(position).getId();
                if (mPressedPosition != position) {
                    mData.clear();
                    mCurrent = 1;
                    view.setBackground(ResourceUtil.getResourceDrawable(R.drawable.select_btn_bg));
                    ((TextView) view.findViewById(R.id.projectName)).setTextColor(ResourceUtil.getResourceColor(R.color.color_ffffff));
                    
                    // When the previously selected item's view is on screen, it is repainted as
                    // unselected directly.
                    View viewByPosition = adapter.getViewByPosition(mRecyclerView1, mPressedPosition, R.id.itemRootView);
                    if (viewByPosition != null) {
                        viewByPosition.setBackground(ResourceUtil.getResourceDrawable(R.drawable.ffffff_oval_bg));
                        ((TextView) viewByPosition.findViewById(R.id.projectName)).setTextColor(ResourceUtil.getResourceColor(R.color.color_999999));
                    } else {
                        // When that item is off screen, it is only marked as changed. The rebind
                        // runs on a later layout pass, after mPressedPosition has moved below, so
                        // convert draws it unselected.
                        adapter.notifyItemChanged(mPressedPosition);
                    }
                    mPressedPosition = position;
                    
                    // Reloads page 1 with the new classId. Any search name stays in the query, so
                    // the two filters combine.
                    loadProjectDetail();
                }
            }
        });
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                // Swaps the search hint and icon for the input box and opens the keyboard. Nothing
                // in this class hides the box again.
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                mSearchInput.setVisibility(View.VISIBLE);
                ResourceUtil.showSoftInputFromWindow(_mActivity, mSearchInput);
                break;
            
            case R.id.back_container:
                pop();
                break;
            
            default:
                break;
            
        }
    }
}
