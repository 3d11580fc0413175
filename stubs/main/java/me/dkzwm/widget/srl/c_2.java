package me.dkzwm.widget.srl;

/**
 * Stand-in for SmoothRefreshLayout's {@code RefreshingListenerAdapter} (obfuscated {@code c_2}): a refresh
 * listener that ignores what its subclass leaves alone.
 */
public abstract class c_2 implements SmoothRefreshLayout.OnRefreshListener {

    /** {@code onRefreshing}. */
    @Override
    public void a() {
    }

    /** {@code onLoadingMore}. */
    @Override
    public void b() {
    }
}
