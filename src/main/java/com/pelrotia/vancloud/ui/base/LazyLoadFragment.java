package com.pelrotia.vancloud.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that builds its view from initLayoutId(), initView and initEvent, and loads its data
 * with lazyLoad() once, the first time it is shown (started while visible to the user).
 */
public abstract class LazyLoadFragment extends Fragment {
    private boolean loaded;

    protected abstract int initLayoutId();

    protected abstract void initView(View view);

    protected abstract void initEvent();

    protected abstract void lazyLoad();

    /**
     * True when the fragment handled the back key itself.
     */
    protected abstract boolean onBackPressed();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(initLayoutId(), container, false);
        initView(view);
        initEvent();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        loadOnce();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadOnce();
        }
    }

    private void loadOnce() {
        if (!loaded && getUserVisibleHint() && getView() != null) {
            loaded = true;
            lazyLoad();
        }
    }

    /**
     * Lists what matches the keyword between the two dates; the base does nothing.
     */
    public void searchRequest(String keyword, String start, String end) {
    }
}
