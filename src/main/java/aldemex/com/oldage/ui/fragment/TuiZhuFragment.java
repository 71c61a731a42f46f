/*
 * Inflates the fragment_tui_zhu layout and returns it as is, with no listeners, no data loading
 * and no swipe-back wrapping.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.oldage.R;

public class TuiZhuFragment extends SupportFragment {
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tui_zhu, container, false);
        
        
        return rootView;
    }
}
