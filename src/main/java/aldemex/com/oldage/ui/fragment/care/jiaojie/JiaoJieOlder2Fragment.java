/*
 * A deprecated screen that inflates an elder-list layout and handles one click: the back container
 * pops it. It looks up the RecyclerView but sets no layout manager or adapter.
 */
package aldemex.com.oldage.ui.fragment.care.jiaojie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.autolayout.AutoRelativeLayout;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;

/**
 * 描述：交接班老人列表
 */
@Deprecated
public class JiaoJieOlder2Fragment extends SwipeBackFragment implements View.OnClickListener {
    private AutoRelativeLayout back_container;
    private RecyclerView mRecycleView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jiao_jie_older, container, false);
        initView(inflate);
        return attachToSwipeBack(inflate);
    }

    private void initView(View v) {
        back_container = v.findViewById(R.id.back_container);
        mRecycleView = v.findViewById(R.id.recycler_view);
        back_container.setOnClickListener(this);
    }

    /**
     * Only back_container is registered with this listener. Any other id falls to default and is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_container:
                pop();
                break;
            default:
                break;
        }
    }
}
