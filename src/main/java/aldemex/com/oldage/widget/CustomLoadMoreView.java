/*
 * Gives the adapter library's load-more footer a custom layout and the ids of its three state
 * views. The library shows the loading, load-failed or load-ended view to match the list's state.
 */
package aldemex.com.oldage.widget;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import aldemex.com.oldage.R;

/**
 * 列表底部的加载更多视图：加载中 / 加载失败(点击重试) / 没有更多数据
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_custom_load_more;
    }

    @Override
    public int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    public int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    public int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
