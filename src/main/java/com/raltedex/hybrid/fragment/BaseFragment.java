/*
 * Fragment base: subclasses give a layout id, and the view is inflated from it. Its annotated
 * fields are then filled by ViewInjector and init runs afterwards, so init may use those fields.
 */
package com.raltedex.hybrid.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.ViewInjector;

public abstract class BaseFragment extends Fragment {

    protected abstract int onCreateContentView();

    protected void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(onCreateContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewInjector.inject(this, view);
        init();
    }

    public View findViewById(int id) {
        // getView is null before onCreateView and after the view is destroyed, so call this only
        // while the view exists.
        return getView().findViewById(id);
    }
}
