/*
 * Static about page shown as a swipe-back fragment; tapping the back control or swiping pops it
 * off the fragment stack.
 */
package aldemex.com.oldage.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

import aldemex.com.oldage.R;

public class AboutFragment extends SwipeBackFragment {

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_about, container, false);
        contentView.findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Returning the wrapped view is what makes the swipe gesture work; returning contentView
        // directly would leave out swipe-back.
        return attachToSwipeBack(contentView);
    }
}
