/*
 * Base for fragments whose view comes from a layout resource: onCreateView inflates getLayoutId(),
 * binds ButterKnife fields to the new root, keeps it in rootView and passes it to initView before
 * returning it.
 */
package com.eldetra.esense_android.Base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Inflates getLayoutId(), binds the fragment's views and then hands the root to initView.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initView so that fields bound by ButterKnife are already set when
        // initView uses them.
        ButterKnife.bind(this, rootView);
        initView(rootView);
        return rootView;
    }

    public void onShow() {
    }
}
