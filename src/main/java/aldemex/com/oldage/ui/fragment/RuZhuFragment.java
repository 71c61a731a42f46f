/*
 * Inflates the fragment_ru_zhu layout as a plain SupportFragment view, adding no data loading,
 * listeners or other logic of its own.
 */
package aldemex.com.oldage.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.yokeyword.fragmentation.SupportFragment;

import aldemex.com.oldage.R;

/**
 * 入住模块
 */

public class RuZhuFragment extends SupportFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ru_zhu, container, false);
        return view;
    }
}
