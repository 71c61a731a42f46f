/*
 * Shows a titled list of nations fetched from the server, which can be dismissed by swiping, and
 * hands the tapped nation back to the caller. The title comes from the "data" argument, and the
 * list is requested only after the enter animation ends. A "from" argument of 1 returns the choice
 * by posting a NationEvent. Any other value, including the 0 that a Bundle gives when the key is
 * absent, returns it as a fragment result with RESULT_OK. Either way the fragment pops itself
 * after a tap.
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
import aldemex.com.oldage.event.NationEvent;
import aldemex.com.oldage.model.entity.NationBean;
import aldemex.com.oldage.model.repository.DataRepository;
import aldemex.com.oldage.model.repository.DataSource;
import aldemex.com.oldage.util.ResourceUtil;

public class NationListFragment extends SwipeBackFragment {

    private RecyclerView mRecyclerView;
    /**
     * Read from the arguments; it chooses between the event path and the fragment-result path for
     * returning the selection.
     */
    private int mFrom;

    /**
     * Leaves "from" unset, so onCreateView reads 0 and the selection goes back as a fragment
     * result.
     */
    public static NationListFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        NationListFragment fragment = new NationListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Passing 1 as from makes a tap post a NationEvent instead of setting a result.
     */
    public static NationListFragment newInstance(String data, int from) {
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putInt("from",from);
        NationListFragment fragment = new NationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle is read without a null check, so the fragment has to be created
        // through one of the factories.
        Bundle bundle = getArguments();
        String data = bundle.getString("data");
        mFrom = bundle.getInt("from");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        ((TextView) view.findViewById(R.id.title)).setText(data);
        view.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.province_list_recycler_view);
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
        Type type = new TypeToken<BaseModel<List<NationBean>>>() {
        }.getType();
        // Sends no parameters. The adapter is built only on success, so on failure the list stays
        // empty.
        dataSource.request("nation/nationlist", 1, new WeakHashMap(), NationBean.class, new ResponseCallback<List<NationBean>>() {
            @Override
            public void onSuccess(final List<NationBean> data) {
                // A new adapter is made for each response, and it binds each nation's name into
                // the org_name text of the shared item layout.
                BaseQuickAdapter adapter = new BaseQuickAdapter<NationBean, BaseViewHolder>(R.layout.item_org_list, data) {
                    @Override
                    protected void convert(BaseViewHolder helper, NationBean item) {
                        helper.setText(R.id.org_name, item.getNation());
                    }
                };
                mRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        if (mFrom == 1) {
                            // Posts a fresh bean that holds only the nation name and id, rather
                            // than the list item itself.
                            NationBean nationBean = new NationBean();
                            nationBean.setNation(data.get(i).getNation());
                            nationBean.setNationId(data.get(i).getNationId());
                            EventBus.getDefault().post(new NationEvent(nationBean));
                            pop();
                        } else {
                            Bundle bundle = new Bundle();
                            // The cast requires NationBean to be Parcelable. The caller receives
                            // the item under the key "data".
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
