package com.pelrotia.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelrotia.videomodule.R;

/**
 * Stands in for a content view while it loads, failed to load (with a retry control) or has
 * nothing to show. Layouts place it beside the content view under the id "loading".
 */
public class VancloudLoadingLayout extends FrameLayout {

    /**
     * Called when the retry control is clicked.
     */
    public interface DoLoadAgain {
        void loadAgain();
    }

    private DoLoadAgain doLoadAgain;
    private View progressView;
    private TextView msgView;
    private View retryView;

    public VancloudLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public VancloudLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VancloudLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_loading_layout, this, true);
        progressView = findViewById(R.id.loading_progress);
        msgView = (TextView) findViewById(R.id.loading_msg);
        retryView = findViewById(R.id.loading_retry);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (doLoadAgain != null) {
                    doLoadAgain.loadAgain();
                }
            }
        });
    }

    public void setDoLoadAgain(DoLoadAgain doLoadAgain) {
        this.doLoadAgain = doLoadAgain;
    }

    /**
     * Shows the spinner and msg (when not empty); hideContent hides the content view meanwhile.
     */
    public void showLoadingView(View content, String msg, boolean hideContent) {
        show(content, hideContent, msg, true, false);
    }

    /**
     * Shows the content view again and hides this layout.
     */
    public void dismissLoadingView(View content) {
        content.setVisibility(View.VISIBLE);
        setVisibility(View.GONE);
    }

    /**
     * Hides the content view and shows the load error with the retry control.
     */
    public void showErrorView(View content) {
        show(content, true, getContext().getString(R.string.base_load_error), false, true);
    }

    /**
     * Shows msg for an empty result; hideContent hides the content view, reloadable shows the
     * retry control as well.
     */
    public void showEmptyView(View content, String msg, boolean hideContent, boolean reloadable) {
        show(content, hideContent, msg, false, reloadable);
    }

    private void show(View content, boolean hideContent, String msg, boolean loading,
                      boolean retry) {
        if (hideContent) {
            content.setVisibility(View.GONE);
        }
        progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        msgView.setText(msg);
        msgView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        retryView.setVisibility(retry ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }
}
