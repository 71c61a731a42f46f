/*
 * Inflates the responsibility-elder layout and returns it as is. It adds no listeners, data or
 * swipe-back wrapping.
 */
package aldemex.com.oldage.ui.fragment.care.paiban;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;

/**
 * Description:选择责任长者
 */
public class SelectResponsibilityOlderFragment extends SwipeBackFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_responsibility_older, container, false);
        return view;
    }
}
