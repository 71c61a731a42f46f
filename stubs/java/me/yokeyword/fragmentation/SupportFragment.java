/* Stand-in for the Fragmentation library (not served by any registry): a support-library Fragment
   with stack navigation (start / startForResult / pop / popTo), root loading and show/hide of child
   fragments, lazy init and visibility callbacks. Written from this project's callers; no animations,
   transactions are committed allowing state loss and executed at once where the FragmentManager allows it. */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class SupportFragment extends Fragment {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    protected FragmentActivity _mActivity;

    private Bundle mSavedState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mLazyInitDone;
    private boolean mEnterDone;

    // startForResult: the starter to notify when this fragment is popped
    private SupportFragment mResultTarget;
    private int mRequestCode;
    private int mResultCode = RESULT_CANCELED;
    private Bundle mResultData;

    @Override
    public void onAttach(Context context) {
        if (context instanceof FragmentActivity) _mActivity = (FragmentActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSavedState = savedInstanceState;
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        updateVisibility();
        if (!mEnterDone) {
            // no enter animation: it "ends" at the first resume, visible or hidden
            mEnterDone = true;
            onEnterAnimationEnd(mSavedState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mResumed = false;
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isAdded()) updateVisibility();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SupportFragment target = mResultTarget;
        mResultTarget = null;
        if (target != null && isRemoving() && target.isAdded() && !target.isRemoving()) {
            target.onFragmentResult(mRequestCode, mResultCode, mResultData);
        }
    }

    // ---- callbacks for subclasses ----

    /** First time this fragment becomes visible to the user. */
    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called once, at the first resume (there is no enter animation). */
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    /** Return true to consume the back key. */
    public boolean onBackPressedSupport() {
        return false;
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    private boolean computeVisible() {
        if (!mResumed || !isAdded() || isHidden() || !getUserVisibleHint()) return false;
        for (Fragment p = getParentFragment(); p != null; p = p.getParentFragment()) {
            if (p.isHidden() || !p.getUserVisibleHint()) return false;
        }
        return true;
    }

    private void updateVisibility() {
        boolean visible = computeVisible();
        if (visible == mSupportVisible) return;
        mSupportVisible = visible;
        if (visible) {
            if (!mLazyInitDone) {
                mLazyInitDone = true;
                onLazyInitView(mSavedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof SupportFragment) ((SupportFragment) child).updateVisibility();
            }
        }
    }

    // ---- navigation in this fragment's FragmentManager ----

    /** Adds the fragment over this one, in the same container and FragmentManager, on the back stack. */
    public void start(SupportFragment toFragment) {
        startIn(getFragmentManager(), getId(), this, toFragment);
    }

    public void startForResult(SupportFragment toFragment, int requestCode) {
        toFragment.mResultTarget = this;
        toFragment.mRequestCode = requestCode;
        toFragment.mResultCode = RESULT_CANCELED;
        toFragment.mResultData = null;
        start(toFragment);
    }

    /** Starts the fragment in place of this one. */
    public void startWithPop(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) return;
        int containerId = getId();
        int count = fm.getBackStackEntryCount();
        if (count > 0 && tagOf(this).equals(fm.getBackStackEntryAt(count - 1).getName())) {
            popSafe(fm);
            startIn(fm, containerId, top(fm, containerId), toFragment);
        } else {
            commit(fm, fm.beginTransaction().add(containerId, toFragment, tagOf(toFragment)).remove(this));
        }
    }

    /** Pops the top of this fragment's back stack. */
    public void pop() {
        popSafe(getFragmentManager());
    }

    /** Pops until the latest fragment of the class is on top (removing it too if includeTargetFragment). */
    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        Fragment owner = this;
        while (owner != null) {
            FragmentManager fm = owner.getFragmentManager();
            if (fm != null && find(fm, targetFragmentClass) != null) {
                popTo(fm, targetFragmentClass, includeTargetFragment);
                return;
            }
            owner = owner.getParentFragment();
        }
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        Fragment owner = this;
        while (owner != null) {
            FragmentManager fm = owner.getFragmentManager();
            T found = fm == null ? null : find(fm, fragmentClass);
            if (found != null) return found;
            owner = owner.getParentFragment();
        }
        return null;
    }

    // ---- child fragments ----

    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        loadRoots(getChildFragmentManager(), containerId, showPosition, toFragments);
    }

    /** Shows the child and hides the other shown children of the same container. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction().show(showFragment);
        for (Fragment f : fm.getFragments()) {
            if (f != null && f != showFragment && !f.isHidden() && f.getId() == showFragment.getId()) ft.hide(f);
        }
        commit(fm, ft);
    }

    public <T extends SupportFragment> T findChildFragment(Class<T> fragmentClass) {
        return isAdded() ? find(getChildFragmentManager(), fragmentClass) : null;
    }

    // ---- helpers shared with SupportActivity ----

    static String tagOf(Fragment f) {
        return f.getTag() != null ? f.getTag() : f.getClass().getName();
    }

    static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // already executing (called from a lifecycle callback) or host gone: runs when the queue is served
        }
    }

    static void loadRoots(FragmentManager fm, int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showPosition) ft.hide(fragments[i]);
        }
        commit(fm, ft);
    }

    static void startIn(FragmentManager fm, int containerId, Fragment hide, SupportFragment toFragment) {
        if (fm == null) return;
        String tag = toFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toFragment, tag);
        if (hide != null) ft.hide(hide);
        commit(fm, ft.addToBackStack(tag));
    }

    /** Returns false when there is nothing to pop. */
    static boolean popSafe(FragmentManager fm) {
        if (fm == null || fm.getBackStackEntryCount() == 0) return false;
        if (fm.isStateSaved() || fm.isDestroyed()) return true;
        try {
            fm.popBackStackImmediate();
        } catch (IllegalStateException e) {
            fm.popBackStack();
        }
        return true;
    }

    static void popTo(FragmentManager fm, Class<?> cls, boolean include) {
        if (fm.isStateSaved() || fm.isDestroyed()) return;
        int id = -1;
        int flags = include ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0;
        for (int i = fm.getBackStackEntryCount() - 1; i >= 0; i--) {
            if (cls.getName().equals(fm.getBackStackEntryAt(i).getName())) {
                id = fm.getBackStackEntryAt(i).getId();
                break;
            }
        }
        if (id < 0) {
            // the target is a root fragment (not on the back stack): pop everything above it
            if (include || fm.getBackStackEntryCount() == 0) return;
            id = fm.getBackStackEntryAt(0).getId();
            flags = FragmentManager.POP_BACK_STACK_INCLUSIVE;
        }
        try {
            fm.popBackStackImmediate(id, flags);
        } catch (IllegalStateException e) {
            fm.popBackStack(id, flags);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T find(FragmentManager fm, Class<T> cls) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f != null && f.getClass() == cls) return (T) f;
        }
        return null;
    }

    /** The latest added, shown SupportFragment of the manager (of the container, if containerId != 0). */
    static SupportFragment top(FragmentManager fm, int containerId) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()
                    && (containerId == 0 || f.getId() == containerId)) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Back key: deepest visible fragment first, then its parents; a manager with a back stack pops it. */
    static boolean dispatchBack(FragmentManager fm) {
        SupportFragment top = top(fm, 0);
        if (top != null) {
            if (top.isAdded() && dispatchBack(top.getChildFragmentManager())) return true;
            if (top.onBackPressedSupport()) return true;
        }
        return popSafe(fm);
    }
}
