/*
 * Shows the fragment_test layout and has no behavior of its own. Before inflating, it applies the
 * app's custom screen density to the host activity through ScreenAutoSizeManager, so the layout's
 * sizes are resolved with that density.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.corelibrary.manager.ScreenAutoSizeManager;
import aldemex.com.oldage.App;
import aldemex.com.oldage.R;

public class TestFragment extends SupportFragment{

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenAutoSizeManager.setCustomDensity(_mActivity, App.getInstance());
        View rootView = inflater.inflate(R.layout.fragment_test, container, false);
        return rootView;
    }
}
