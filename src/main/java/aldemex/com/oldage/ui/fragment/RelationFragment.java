/*
 * Lists relation labels from a string array and returns the tapped label to the fragment that
 * opened it, as a result under the key "data", then closes itself. The title comes from the
 * "title" argument set by newInstance. The adapter is built only after the enter animation ends.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.Arrays;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.corelibrary.widget.CustomRecyclerViewDivider;
import aldemex.com.oldage.R;
import aldemex.com.oldage.util.ResourceUtil;

public class RelationFragment extends SwipeBackFragment {

    private RecyclerView mRecyclerView;
    /**
     * Read from the int argument "data". newInstance puts no such key, so an instance made there
     * gets Bundle's default of 0.
     */
    private int id;
    public static RelationFragment newInstance(String title) {
        Bundle bundle=new Bundle();
        bundle.putString("title",title);
        RelationFragment relationFragment=new RelationFragment();
        relationFragment.setArguments(bundle);
        return relationFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are required: a fragment created without them fails at the first read from the
        // bundle.
        Bundle bundle = getArguments();
        id=bundle.getInt("data");
        View view = inflater.inflate(R.layout.fragment_province_list, container, false);
        view.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        String title=bundle.getString("title");
        ((TextView)view.findViewById(R.id.title)).setText(title);
        view.findViewById(R.id.head_view).setVisibility(View.VISIBLE);
        mRecyclerView=view.findViewById(R.id.province_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.addItemDecoration(new CustomRecyclerViewDivider(_mActivity, 0, 1, ResourceUtil.getResourceColor(R.color.color_f0f0f0),0,0));
        return attachToSwipeBack(view);
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Kept final so the click listener can map a position back to its label. The adapter wraps
        // this same array through Arrays.asList, so positions match one to one.
        final String [] strings= ResourceUtil.getStringArray(R.array.relation);
        BaseQuickAdapter<String,BaseViewHolder>adapter=new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_org_list, Arrays.asList(strings)) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.org_name,item);
            }
        };
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle b=new Bundle();
                b.putString("data",strings[position]);
                // The result is set before pop, so the caller receives RESULT_OK with the label
                // when this fragment leaves the stack.
                RelationFragment.this.setFragmentResult(RESULT_OK,b);
                pop();
            }
        });
    }
}
