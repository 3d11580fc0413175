package me.dkzwm.widget.srl;

/**
 * Stand-in for SmoothRefreshLayout's {@code RefreshingListenerAdapter}: a refresh listener that
 * ignores what its subclass leaves alone.
 */
public abstract class RefreshingListenerAdapter implements SmoothRefreshLayout.OnRefreshListener {

    @Override
    public void onRefreshing() {
    }

    @Override
    public void onLoadingMore() {
    }
}
