/*
 * Shows a staff directory for the organisation whose orgId is cached in the "yl_cache"
 * preferences. After the enter animation it requests up to 1000 employee records and turns each
 * into a ContactBean tagged with an uppercase initial or "#". It sorts them with PinyinComparator
 * and then requests the job list. The adapter is built only once both requests have succeeded. The
 * letter side bar and the search box both work on that adapter, so they do nothing until it
 * exists. Tapping a row turns the contact's job code into a job name and opens
 * ContactDetailFragment.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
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

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.oldage.R;
import aldemex.com.oldage.adapter.ContactAdapter;
import aldemex.com.oldage.model.entity.ContactBean;
import aldemex.com.oldage.model.entity.EmployeeBean;
import aldemex.com.oldage.model.entity.JobBean;
import aldemex.com.oldage.model.entity.PinyinComparator;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.PinyinUtils;
import aldemex.com.oldage.util.ResourceUtil;
import aldemex.com.oldage.widget.SideBar;

/**
 * <p>
 * 通訊錄
 */
public class ContactFragment extends SwipeBackFragment implements View.OnClickListener {


    private SideBar sideBar;
    private TextView dialog;
    /**
     * Full sorted directory, set only when the employee request returns at least one record.
     * filterData uses it as the unfiltered source.
     */
    private List<ContactBean> contactBeans;
    private ContactAdapter adapter;

    private List<EmployeeBean.RecordsBean> contactList;
    private PinyinComparator pinyinComparator;//拼音比较器
    private RecyclerView mRecyclerView;
    private TextView mSearchText;
    private ImageView mSearchIcon;
    private EditText searchInput;
    private ProgressDialog mProgressDialog;
    /**
     * Job name for the most recently tapped row. It is reset to null before each lookup, so a job
     * code with no matching entry leaves it null.
     */
    private String mJobName;
    /**
     * Created in the employee success callback. The side bar handler scrolls through it, which is
     * safe because the adapter it checks for is created later.
     */
    LinearLayoutManager manager;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initView(view);
        // The inflated view is wrapped so the fragment can be closed with a swipe gesture.
        return attachToSwipeBack(view);
    }

    private void initView(View view) {
        mProgressDialog = new ProgressDialog(_mActivity);
        pinyinComparator = new PinyinComparator();
        sideBar = view.findViewById(R.id.sideBar);
        dialog = view.findViewById(R.id.dialog);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mSearchIcon = view.findViewById(R.id.icon_search);
        mSearchText = view.findViewById(R.id.search_text);
        searchInput = view.findViewById(R.id.searchInput);
        view.findViewById(R.id.fl_back).setOnClickListener(this);
        view.findViewById(R.id.rl_search).setOnClickListener(this);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter exists only after both requests succeed, so touches before that are
                // ignored.
                if (adapter == null) {
                    return;
                }
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    // An offset of 0 puts that first row at the top of the list instead of just
                    // bringing it into view.
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        /**
         * 根据输入框输入值的改变来过滤搜索
         */
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit, deletions included, refilters the list. Clearing the box therefore
                // restores the full directory.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showLoadingDialog() {
        mProgressDialog.setMessage("正拼命加载...");
        // The dialog cannot be dismissed by touching outside it while the request runs.
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    private void dismissDialog() {
        // Both request callbacks call this, so it checks that the dialog is showing before
        // dismissing it.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The employee request is started here, after the transition in has ended, rather than in
        // onCreateView.
        getEmployeeList();
    }

    /**
     * 获取员工列表
     */

    private void getEmployeeList() {
        showLoadingDialog();
        DataSource dataSource = new DataRepository();
        // A TypeToken keeps the generic type BaseModel<EmployeeBean>, which a plain Class object
        // cannot express. It is passed as the last argument to request.
        Type type = new TypeToken<BaseModel<EmployeeBean>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        map.put("scope", SPUtils.getInstance("yl_cache").getString("orgId"));
        // Asks for up to 1000 records in one request. The directory shows only what this single
        // response returns.
        map.put("size", 1000);
        dataSource.request("employee/list", 1, map, EmployeeBean.class, new ResponseCallback<EmployeeBean>() {

            @Override
            public void onSuccess(EmployeeBean data) {
                dismissDialog();
                List<EmployeeBean.RecordsBean> employeeBeans = data.getRecords();
                // A null or empty record list leaves contactBeans, manager and adapter unset. The
                // list then stays blank, and the side bar and search stay inert.
                if (employeeBeans != null && employeeBeans.size() > 0) {
                    contactBeans = filledData(employeeBeans);
                    // 根据a-z进行排序源数据
                    Collections.sort(contactBeans, pinyinComparator);
                    manager = new LinearLayoutManager(_mActivity);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(manager);
                    mRecyclerView.addItemDecoration(new DividerItemDecoration(_mActivity, DividerItemDecoration.VERTICAL));
                    // The job request is chained here so the adapter is built only after the
                    // contacts are converted and sorted.
                    getJobMapValue();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissDialog();
                // On failure the dialog is hidden and only the message is logged. The list stays
                // empty.
                LogUtils.e(msg);
            }
        }, false, _mActivity, type);
    }

    public void getJobMapValue() {
        DataSource dataSource = new DataRepository();
        // This response is a list of jobs, so the token describes BaseModel<List<JobBean>> while
        // the class argument is JobBean.
        Type type = new TypeToken<BaseModel<List<JobBean>>>() {
        }.getType();
        Map<String, Object> map = new WeakHashMap<>();
        map.put("orgId", SPUtils.getInstance("yl_cache").getString("orgId"));
        dataSource.request("employee/jobs", 1, map, JobBean.class, new ResponseCallback<List<JobBean>>() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(final List<JobBean> data) {

                // The adapter receives both the sorted contacts and the job list fetched here.
                adapter = new ContactAdapter(_mActivity, contactBeans, data);
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new ContactAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Bundle bundle = new Bundle();
                        ContactBean contact = (ContactBean) adapter.getItem(position);
                        mJobName = null;
                        // Scans every job. If several entries share the contact's code, the last
                        // one wins.
                        for (JobBean bean : data) {
                            if (bean.getVal() == contact.getJob()) {
                                mJobName = bean.getName();
                            }
                        }
                        contact.setJobName(mJobName);
                        // The contact is passed under the key "contactBean", and its job name is
                        // filled in just before.
                        bundle.putSerializable("contactBean", (Serializable) contact);
                        start(ContactDetailFragment.getInstance(bundle));
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.e(msg);
            }
        }, false, _mActivity, type);
    }

    /**
     * 将员工记录转换为通讯录数据
     *
     * @param data 员工记录
     * @return {List<ContactBean>}
     */
    private List<ContactBean> filledData(List<EmployeeBean.RecordsBean> data) {
        // Produces exactly one ContactBean per record, in input order, including records without a
        // name.
        List<ContactBean> mSortList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ContactBean contactBean = new ContactBean();
            // A record with an empty name yields a bean with no name, sex, department, job or
            // phone. Its letter becomes "#".
            if (!TextUtils.isEmpty(data.get(i).getName())) {
                contactBean.setName(data.get(i).getName());
                contactBean.setSex(data.get(i).getSex());
                contactBean.setDepartmentName(data.get(i).getDepartmentName());
                contactBean.setJob(data.get(i).getJob());
                contactBean.setTel(data.get(i).getTel());


            }
            // 汉字转换成拼音，取首字母
            String pinyin = TextUtils.isEmpty(data.get(i).getName()) ? "" : PinyinUtils.getPingYin(data.get(i).getName());
            // Takes the first pinyin character and uppercases it. For example, a pinyin starting
            // with "zhang" gives "Z", and an empty pinyin gives "#".
            String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
            // Only a single letter A–Z is kept as a section. Any other first character, such as a
            // digit, falls into "#".
            if (sortString.matches("[A-Z]")) {
                contactBean.setLetters(sortString.toUpperCase());
            } else {
                contactBean.setLetters("#");
            }
            mSortList.add(contactBean);
        }
        return mSortList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新列表
     *
     * @param filterString 输入框中的值
     */

    private void filterData(String filterString) {
        // Typing before the adapter exists does nothing.
        if (adapter == null) {
            return;
        }
        List<ContactBean> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterString)) {
            //没有过滤的内容，则使用源数据
            filterDateList = contactBeans;
        } else {
            filterDateList.clear();
            for (ContactBean sortContactBean : contactBeans) {
                String name = sortContactBean.getName();
                // A contact matches if its name contains the input, or if its initials from
                // getFirstSpell start with the input as written, lowercased or uppercased. Typing
                // "zs" therefore matches either "ZS" or "zs" initials.
                if (name.indexOf(filterString.toString()) != -1 || PinyinUtils.getFirstSpell(name).startsWith(filterString.toString()) || PinyinUtils.getFirstSpell(name).toLowerCase().startsWith(filterString.toString()) || PinyinUtils.getFirstSpell(name).toUpperCase().startsWith(filterString.toString())) {
                    filterDateList.add(sortContactBean);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateList(filterDateList);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_back:
                // Closes this fragment and returns to the previous one.
                pop();
                break;
            case R.id.rl_search:
                // The search placeholder icon and text are hidden and replaced by the real input.
                // The keyboard is then opened on it.
                mSearchIcon.setVisibility(View.GONE);
                mSearchText.setVisibility(View.GONE);
                searchInput.setVisibility(View.VISIBLE);
                //打开键盘
                ResourceUtil.showSoftInputFromWindow(_mActivity, searchInput);
                break;
        }
    }
}
