package com.jaltalin.linkus.business.call;

import java.lang.ref.WeakReference;

/**
 * Holds the in-call view weakly, so a presenter that outlives its screen does not keep it alive.
 * A presenter built with a null view (as CallKit does) counts as detached.
 */
public class InCallBasePresenter {

    private WeakReference<InCallView> viewRef;

    public void attachView(InCallView view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
