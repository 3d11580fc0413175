/*
 * A ListView that asks for more rows when the user stops scrolling at its end. It registers itself
 * as its own scroll listener. onScroll records the item count and the position just past the last
 * visible row. onScrollStateChanged, once idle at the end, shows the footer's loading layout and
 * calls the OnLoadMoreListener. The loading flag blocks repeat requests until the item count
 * changes.
 */
package com.jaltalin.linkus.libs.widget.alphalistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.jaltalin.linkus.libs.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private int lastVisibleItem;
    private int totalItemCount;
    private View footerView;
    private boolean loading;
    public OnLoadMoreListener loadMoreListener;

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }


    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter(context);
    }

    /**
     * The footer is counted in the list's item count, so reaching it marks the end of the list;
     * its loading layout starts hidden.
     */
    public void initFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_list_view_footer, this, false);
        footerView.findViewById(R.id.load_layout).setVisibility(GONE);
        addFooterView(footerView);
        setFooterDividersEnabled(false);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Any change of item count ends the loading state and hides the footer again. If the count
        // never changes, loading stays true and no further request is made.
        if (loading && totalItemCount != this.totalItemCount) {
            loading = false;
            footerView.findViewById(R.id.load_layout).setVisibility(GONE);
        }
        this.totalItemCount = totalItemCount;
        lastVisibleItem = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (totalItemCount == lastVisibleItem && scrollState == SCROLL_STATE_IDLE) {
            if (!loading) {
                loading = true;
                footerView.findViewById(R.id.load_layout).setVisibility(VISIBLE);
                // setOnLoadMoreListener must be called before the user can reach the end, since
                // the listener is called here without a null check.
                loadMoreListener.onLoadMore();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

}
