/*
 * showAsDropDown adds a plain View of mDarkColor to the anchor's root FrameLayout just before the
 * popup appears, and dismiss detaches it again. The color and the darkBelow view are read only
 * when the popup is shown, so set them before calling showAsDropDown. mDarkView links the two
 * steps by remembering which overlay to remove.
 */
package aldemex.com.oldage.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * 弹出时让页面变暗的 PopupWindow：变暗的蒙层铺在窗口根布局上，只盖住某个视图下方的区域
 * （darkBelow），这样筛选栏本身不被遮住。弹窗关闭时蒙层随之移除。
 */
public class BackgroundDarkPopupWindow extends PopupWindow {

    /**
     * Starts at 0, a fully transparent color. Without setDarkColor the overlay is still added but
     * shows nothing.
     */
    private int mDarkColor;
    /**
     * 蒙层从这个视图的底边开始
     */
    private View mDarkBelowView;
    /**
     * The overlay now attached to the root, or null when there is none.
     */
    private View mDarkView;

    public BackgroundDarkPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    /**
     * 设置弹窗出现/消失的动画样式，0 为不使用动画
     */
    public void setDarkStyle(int style) {
        // Only forwards to setAnimationStyle; the overlay itself appears and disappears without
        // animation.
        setAnimationStyle(style);
    }

    /**
     * 设置蒙层颜色
     */
    public void setDarkColor(int color) {
        mDarkColor = color;
    }

    /**
     * 清除之前设的变暗位置
     */
    public void resetDarkPosition() {
        // With no view set, the overlay's top margin stays 0 and it covers the whole root.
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
        // The overlay goes in first so it is already in place when the popup window appears.
        showDark(anchor);
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void dismiss() {
        // The field is cleared after removal, so a second dismiss skips the removal.
        super.dismiss();
        if (mDarkView != null) {
            ((ViewGroup) mDarkView.getParent()).removeView(mDarkView);
            mDarkView = null;
        }
    }

    private void showDark(View anchor) {
        // The anchor's root view must be a FrameLayout, or this cast throws.
        FrameLayout root = (FrameLayout) anchor.getRootView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 蒙层从该视图的底边开始（坐标换算到根布局中）
        if (mDarkBelowView != null) {
            Rect rect = new Rect();
            mDarkBelowView.getDrawingRect(rect);
            // getDrawingRect gives the view's own coordinates, and this call converts them to the
            // root's. For example, a filter bar whose bottom edge lies 300px below the root's top
            // gives a topMargin of 300.
            root.offsetDescendantRectToMyCoords(mDarkBelowView, rect);
            params.topMargin = rect.bottom;
        }
        // Each show makes a new overlay view.
        mDarkView = new View(anchor.getContext());
        mDarkView.setBackgroundColor(mDarkColor);
        root.addView(mDarkView, params);
    }
}
