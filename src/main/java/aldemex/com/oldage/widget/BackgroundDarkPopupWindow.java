package aldemex.com.oldage.widget;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 弹出时让页面变暗的 PopupWindow：变暗的蒙层铺在窗口根布局上，可以只盖住某个视图下方的区域
 * （darkBelow），这样筛选栏本身不被遮住。弹窗关闭时蒙层随之移除。
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    private int mDarkColor = Color.parseColor("#a0000000");
    /**
     * 蒙层顶部之上不变暗的视图，null 时整个窗口变暗
     */
    private View mDarkBelowView;
    private View mDarkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 设置弹窗出现/消失的动画样式，0 为不使用动画
     */
    public void setDarkStyle(int style) {
        if (style != 0) {
            setAnimationStyle(style);
        }
    }

    /**
     * 设置蒙层颜色
     */
    public void setDarkColor(int color) {
        mDarkColor = color;
        if (mDarkView != null) {
            mDarkView.setBackgroundColor(color);
        }
    }

    /**
     * 重置变暗区域为整个窗口
     */
    public void resetDarkPosition() {
        mDarkBelowView = null;
    }

    /**
     * 只让 view 下方的区域变暗
     */
    public void darkBelow(View view) {
        mDarkBelowView = view;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        removeDark();
    }

    private void showDark(View anchor) {
        removeDark();
        View root = anchor.getRootView();
        if (!(root instanceof FrameLayout)) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (mDarkBelowView != null) {
            // 蒙层从该视图的底边开始（坐标换算到根布局中）
            Rect rect = new Rect();
            mDarkBelowView.getDrawingRect(rect);
            ((FrameLayout) root).offsetDescendantRectToMyCoords(mDarkBelowView, rect);
            params.topMargin = rect.bottom;
        }
        mDarkView = new View(anchor.getContext());
        mDarkView.setBackgroundColor(mDarkColor);
        ((FrameLayout) root).addView(mDarkView, params);
    }

    private void removeDark() {
        if (mDarkView != null && mDarkView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mDarkView.getParent()).removeView(mDarkView);
        }
        mDarkView = null;
    }
}
