package com.github.nukc.stateview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

/**
 * Stand-in for StateView's {@code com.github.nukc.stateview.StateView}: an invisible placeholder put
 * over a view that, when asked, inflates the empty, retry or loading layout in its place and shows it
 * over the view, hiding the other two. A container that cannot stack children (a linear layout, a
 * scroll view, a list) is first wrapped in a frame.
 */
public class StateView extends View {

    private int emptyResource;
    private int retryResource;
    private int loadingResource;
    private View emptyView;
    private View retryView;
    private View loadingView;

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /** Puts a state view over {@code view}: inside it when it is a container, else beside it in its parent. */
    public static StateView inject(View view) {
        ViewParent parent = view instanceof ViewGroup ? (ViewGroup) view : view.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new ClassCastException("view or view.getParent() must be ViewGroup");
        }
        ViewGroup container = (ViewGroup) parent;
        if (container instanceof LinearLayout || container instanceof ScrollView || container instanceof AbsListView
                || container instanceof ScrollingView) {
            ViewGroup outer = (ViewGroup) container.getParent();
            if (outer == null) {
                throw new IllegalStateException("a " + container.getClass().getSimpleName() + " needs a parent to hold a StateView");
            }
            FrameLayout frame = new FrameLayout(container.getContext());
            int index = outer.indexOfChild(container);
            ViewGroup.LayoutParams params = container.getLayoutParams();
            outer.removeViewAt(index);
            frame.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            outer.addView(frame, index, params);
            container = frame;
        }
        StateView stateView = new StateView(container.getContext());
        container.addView(stateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return stateView;
    }

    public void setEmptyResource(int emptyResource) {
        this.emptyResource = emptyResource;
    }

    public void setRetryResource(int retryResource) {
        this.retryResource = retryResource;
    }

    public void setLoadingResource(int loadingResource) {
        this.loadingResource = loadingResource;
    }

    /** The shown empty view. */
    public View showEmpty() {
        if (emptyView == null) {
            emptyView = inflate(emptyResource);
        }
        return show(emptyView);
    }

    /** The shown loading view. */
    public View showLoading() {
        if (loadingView == null) {
            loadingView = inflate(loadingResource);
        }
        return show(loadingView);
    }

    /** The shown retry view. */
    public View showRetry() {
        if (retryView == null) {
            retryView = inflate(retryResource);
        }
        return show(retryView);
    }

    /** Hides every state view, uncovering the content. */
    public void showContent() {
        show(null);
    }

    private View show(View shown) {
        for (View view : new View[]{emptyView, retryView, loadingView}) {
            if (view != null) {
                view.setVisibility(view == shown ? VISIBLE : GONE);
            }
        }
        return shown;
    }

    /** Inflates a state layout into this view's parent at its place and size; a blank frame when none is set. */
    private View inflate(int layoutResource) {
        ViewGroup parent = (ViewGroup) getParent();
        View view = layoutResource == 0 ? new FrameLayout(getContext())
                : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        view.setClickable(true);
        parent.addView(view, parent.indexOfChild(this), getLayoutParams());
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void draw(Canvas canvas) {
    }
}
