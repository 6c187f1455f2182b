/*
 * Fragment base that inflates getLayoutId() without attaching it to the container, because the
 * fragment system attaches the returned view itself, and hands the root to initViews before
 * returning it.
 */
package com.pelrotia.videomodule.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(getLayoutId(),container,false);

        initViews(view);

        return view;
    }
    protected abstract  int getLayoutId();
    protected abstract void  initViews(View view);
}
