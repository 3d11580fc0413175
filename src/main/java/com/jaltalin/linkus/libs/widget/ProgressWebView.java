package com.jaltalin.linkus.libs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.jaltalin.linkus.libs.R;

/**
 * A WebView with a thin loading bar along its top edge that fills while a page loads and hides
 * when it is done. It reports each page's title with the page's url through its CallBack, so the
 * screen can show it in the action bar.
 */
public class ProgressWebView extends WebView {

    /**
     * Receives the title of the page at url once the page has one.
     */
    public interface CallBack {
        void onReceivedTitle(String url, String title);
    }

    private final ProgressBar progressBar;
    private CallBack callBack;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setProgressTintList(ContextCompat.getColorStateList(context, R.color.blue));
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, 0, 0));
        progressBar.setVisibility(GONE);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (callBack != null) {
                    callBack.onReceivedTitle(view.getUrl(), title);
                }
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
