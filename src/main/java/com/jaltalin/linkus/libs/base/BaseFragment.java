/*
 * Gives fragments a common base. onAttach keeps the host, onCreateView wraps the layout in a
 * FrameLayout root, and onViewCreated then calls findView with that root. The state methods inject
 * a StateView into getView() on first use, so they work only while the view exists, from findView
 * on. Every toolbar method goes through getToolBarHelper and skips silently when it returns null.
 * One main-thread handler backs postDelayed and is emptied in onDestroyView.
 */
package com.jaltalin.linkus.libs.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.nukc.stateview.StateView;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.ToastUtils;

/**
 * Root of the app's fragments. The layout id given to the constructor is inflated into a frame
 * (which also holds the state views) and handed to the {@link #findView(View)} hook. The toolbar
 * methods act on the toolbar of the host {@link ToolBarActivity} and do nothing in another host.
 * {@link #setContainerId(int)} names the container for {@link BaseActivity#switchContent}.
 */
public abstract class BaseFragment extends Fragment {

    private final int contentLayoutId;
    /**
     * Stays 0 until setContainerId is called; BaseActivity.switchContent looks up and adds into
     * whatever id this holds.
     */
    private int containerId;
    /** The host activity, set in onAttach. */
    public AppCompatActivity activity;
    /**
     * Inflater of the latest onCreateView; null before the first one.
     */
    public LayoutInflater inflater;
    /**
     * Public, so a subclass may set its own; otherwise created lazily by ensureStateView.
     */
    public StateView stateView;
    /**
     * When left at 0, bind keeps the image and text that the state layout already has.
     */
    private int stateImageRes;
    private int stateTextRes;
    /**
     * Tied to the main looper, so posted runnables run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseFragment(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity; the cast fails for any other context.
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // A new root gets its own state view; one injected into an earlier root is not reused.
        stateView = null;
        // This frame is what getView() returns, and ensureStateView injects into it.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Attached to the frame, so the layout's own params resolve against a FrameLayout, and the
        // frame itself is returned.
        inflater.inflate(contentLayoutId, root, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() is already set here, so findView may call the state view methods.
        findView(view);
    }

    @Override
    public void onDestroyView() {
        // Drops every runnable still waiting from postDelayed, so none runs after the view is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /** Runs once the layout is inflated: look up the views here. */
    public void findView(View view) {
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    /**
     * Null before onAttach.
     */
    public AppCompatActivity getLifecycleActivity() {
        return activity;
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void showToast(int resId) {
        ToastUtils.showTopToastRes(resId);
    }

    public void showToast(String text) {
        ToastUtils.showTopToast(text);
    }

    public void closeProgressDialog() {
        // Any other host has no progress dialog to close, so nothing happens.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).closeProgressDialog();
        }
    }

    public void closeKeyboard() {
        KeyboardUtil.hideKeyboard(activity);
    }

    // ---- state views -------------------------------------------------------------------

    /** Image and text of the empty state view. */
    public void setStateViewResId(int imageRes, int textRes) {
        stateImageRes = imageRes;
        stateTextRes = textRes;
        // Creates the state view now, which needs getView(); the values are used only by
        // showEmptyView.
        ensureStateView();
    }

    public void showDataView() {
        if (stateView != null) {
            // Does nothing until some state method has created the state view.
            stateView.showContent();
        }
    }

    public void showLoadingView() {
        ensureStateView().showLoading();
    }

    public void showEmptyView() {
        // Button text 0 makes bind leave the button's text, background and listener as they are.
        BaseActivity.StateViews.bind(ensureStateView().showEmpty(), stateImageRes, stateTextRes, 0, 0, null);
    }

    /** Shows the retry state view with the given image, text and button; returns it. */
    public View setReTryStateView(int imageRes, int textRes, int buttonTextRes, int buttonBackgroundRes,
                                  View.OnClickListener onClickListener) {
        // Each id of 0 leaves that part as the layout has it. For example, buttonTextRes 0 also
        // skips the background and the listener.
        return BaseActivity.StateViews.bind(ensureStateView().showRetry(), imageRes, textRes, buttonTextRes,
                buttonBackgroundRes, onClickListener);
    }

    private StateView ensureStateView() {
        if (stateView == null) {
            // This is the FrameLayout from onCreateView; it is null before that or after
            // onDestroyView.
            stateView = StateView.inject(getView());
        }
        // Reapplied on every call, not only when the state view is created.
        BaseActivity.StateViews.setLayouts(stateView);
        return stateView;
    }

    // ---- host toolbar ------------------------------------------------------------------

    /** The toolbar helper of the host activity; null when the host has no toolbar. */
    @Nullable
    public ActionBarHelper getToolBarHelper() {
        // instanceof is false for a null activity, so this returns null before onAttach too.
        return activity instanceof ToolBarActivity ? ((ToolBarActivity) activity).getToolBarHelper() : null;
    }

    public void setActionBarShow(boolean show) {
        // The toolbar methods below all follow this pattern: they act on the host helper and do
        // nothing without one.
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setUseToolbar(show);
        }
    }

    public void setActionBarTitle(int titleRes) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setCenterTextRes(titleRes);
        }
    }

    public void setMainActionBarTitle(int titleRes) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.showCenterTextAndMe(titleRes);
        }
    }

    public void setBack(int iconRes, View.OnClickListener onClickListener) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setLeftIcon(iconRes, onClickListener);
        }
    }

    public void setRightIv(int iconRes, View.OnClickListener onClickListener) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setRightIcon(iconRes, onClickListener);
        }
    }

    /** Shows or hides both right icons of the main toolbar. */
    public void showMainRightIv(boolean show) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setRightIconsVisible(show);
        }
    }

    public void setIndicator(int[] titleResIds, IndicatorHelper.OnIndicatorSelectListener listener, ViewPager viewPager) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setupIndicator(titleResIds, listener, viewPager);
        }
    }

    public void setIndicatorVisible(boolean visible) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setIndicatorVisible(visible);
        }
    }

    public void setDividerLineVisibility(boolean visible) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setDividerVisible(visible);
        }
    }

    /** Search input in the toolbar with the given hint. */
    public void setSearchBar(int hintRes, TextView.OnEditorActionListener editorActionListener, TextWatcher textWatcher) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.showSearchInput(hintRes, editorActionListener, textWatcher);
        }
    }

    /**
     * Four flags with no search flag; it maps to a different helper method than the five-flag
     * overload below.
     */
    public void setVisible(boolean back, boolean title, boolean indicator, boolean rightIcon) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setViewsVisible(back, title, indicator, rightIcon);
        }
    }

    public void setVisible(boolean back, boolean title, boolean indicator, boolean search, boolean rightIcon) {
        ActionBarHelper helper = getToolBarHelper();
        if (helper != null) {
            helper.setAllViewsVisible(back, title, indicator, search, rightIcon);
        }
    }
}
