/*
 * Shows a titled list of countries fetched from the server, which can be dismissed by swiping and
 * is labelled by Chinese name, and returns the tapped country. The list is requested only after
 * the enter animation ends. When from is 1, the choice is posted as a NationalityEvent carrying a
 * new bean that holds only the Chinese name and id. Any other value sends the item itself back as
 * a Parcelable fragment result with RESULT_OK. The fragment pops itself after either path.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.WeakHashMap;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import org.greenrobot.eventbus.EventBus;

import aldemex.com.corelibrary.base.BaseModel;
import aldemex.com.corelibrary.http.ResponseCallback;
import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.event.NationalityEvent;
import aldemex.com.oldage.model.entity.NationalityBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

/**
 * 国籍列表
 */
public class NationalityListFragment extends SwipeBackFragment {
    private RecyclerView mRecyclerView;
    /**
     * Copied from the "from" argument; a value of 1 selects the event path.
     */
    private int isFrom;

    /**
     * This is the only factory, so a fragment built through it always has both a title and a from
     * value in its arguments.
     */
    public static NationalityListFragment newInstance(String data, int from) {
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("from", from);
        NationalityListFragment fragment = new NationalityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        isFrom = bundle.getInt("from");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(data);
        view.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
        mRecyclerView =  view.findViewById(R.id.province_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(
                _mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0)
                , 0, 0));
        // Wraps the view so the fragment can be dismissed by swiping.
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        DataSource dataSource = new DataRepository();
        Type type = new TypeToken<BaseModel<List<NationalityBean>>>() {
        }.getType();
        // Requests the country list with no parameters; nothing is shown until the response
        // succeeds.
        dataSource.request("country/countrylist", 1, new WeakHashMap(),
                NationalityBean.class, new ResponseCallback<List<NationalityBean>>() {
            @Override
            public void onSuccess(final List<NationalityBean> data) {
                // A new adapter is made for each response, and each row shows the country's
                // Chinese name in the org_name text.
                BaseQuickAdapter adapter = new BaseQuickAdapter<NationalityBean, BaseViewHolder>(
                        R.layout.item_org_list, data) {
                    @Override
                    protected void convert(BaseViewHolder helper, NationalityBean item) {
                        helper.setText(R.id.org_name, item.getChineseName());
                    }
                };
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        if (isFrom == 1) {
                            // Posts a fresh bean holding only the Chinese name and id, rather than
                            // the list item itself.
                            NationalityBean bean=new NationalityBean();
                            bean.setChineseName(data.get(i).getChineseName());
                            bean.setId(data.get(i).getId());
                            EventBus.getDefault().post(new NationalityEvent(bean));
                            pop();
                        } else {
                            Bundle bundle = new Bundle();
                            // The cast requires NationalityBean to be Parcelable. The caller
                            // receives the item under the key "data".
                            bundle.putParcelable("data", (Parcelable) data.get(i));
                            setFragmentResult(RESULT_OK, bundle);
                            pop();
                        }
                    }
                });

            }

            // Failure is ignored, so the list stays empty.
            @Override
            public void onFail(int errCode, String msg) {

            }
        }, type, _mActivity);
    }


}
