package com.jaltalin.linkus.libs.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.nukc.stateview.StateView;
import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.util.NetworkUtil2;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.widget.LoadingDialog;

/**
 * Root of the app's activities. The layout id given to the constructor is set in onCreate between
 * the {@link #beforeSetView()} and {@link #findView()} hooks. Offers toasts, one progress dialog,
 * a network check, the soft keyboard, fragment switching and state views (empty, loading, retry)
 * over {@link #stateView}, which subclasses may inject over one view; otherwise it covers the
 * whole content.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final int contentLayoutId;
    /** This activity, for use inside listeners and lambdas. Set in onCreate. */
    public AppCompatActivity activity;
    public StateView stateView;
    private LoadingDialog progressDialog;
    private int stateImageRes;
    private int stateTextRes;
    private Runnable retryListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseActivity(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        beforeSetView();
        setContentView(contentLayoutId);
        findView();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        closeProgressDialog();
        super.onDestroy();
    }

    /** Runs before the layout is set. */
    public void beforeSetView() {
    }

    /** Runs once the layout is set: look up the views here. */
    public void findView() {
    }

    public void showToast(String text) {
        ToastUtils.showTopToast(text);
    }

    public void showToast(int resId) {
        ToastUtils.showTopToastRes(resId);
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    public void showProgressDialog(int messageRes, boolean cancelable) {
        showProgressDialog(getString(messageRes), cancelable);
    }

    /** Shows the one progress dialog of this activity, or changes its text when it is showing. */
    public void showProgressDialog(String message, boolean cancelable) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this, message, cancelable);
        } else {
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage(message);
        }
        progressDialog.show();
    }

    public void updateProgressDialog(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Closes the progress dialog after half a second, so a last message can still be read. */
    public void closeProgressDialogDelay() {
        handler.postDelayed(this::closeProgressDialog, 500);
    }

    public boolean isNetworkConnected() {
        return NetworkUtil2.isNetworkAvailable(this);
    }

    /** Focuses the field and opens the keyboard once the window can take it. */
    public void showKeyboardDelayed(EditText editText) {
        handler.postDelayed(() -> {
            editText.requestFocus();
            KeyboardUtil.showSoftInput(this, editText);
        }, 300);
    }

    /**
     * Shows the fragment in its container (see {@link BaseFragment#setContainerId(int)}). A
     * fragment already there is hidden and comes back on the back key.
     */
    public void switchContent(BaseFragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment current = manager.findFragmentById(fragment.getContainerId());
        FragmentTransaction transaction = manager.beginTransaction();
        if (current == null) {
            transaction.add(fragment.getContainerId(), fragment);
        } else {
            transaction.hide(current).add(fragment.getContainerId(), fragment).addToBackStack(null);
        }
        transaction.commitAllowingStateLoss();
    }

    /** Image and text of the empty and network-error state views. */
    public void setEmptyStateViewResId(int imageRes, int textRes) {
        stateImageRes = imageRes;
        stateTextRes = textRes;
        ensureStateView();
    }

    /** Run by the reload button of the network-error state view. */
    public void setRetryListener(Runnable retryListener) {
        this.retryListener = retryListener;
    }

    public void showDataView() {
        if (stateView != null) {
            stateView.showContent();
        }
    }

    public void showLoadingView() {
        ensureStateView().showLoading();
    }

    public void showEmptyView() {
        StateViews.bind(ensureStateView().showEmpty(), stateImageRes, stateTextRes, 0, 0, null);
    }

    public void showNetworkError() {
        StateViews.bind(ensureStateView().showRetry(), stateImageRes, stateTextRes, R.string.public_reload,
                R.drawable.selector_button_blue, v -> {
                    if (retryListener != null) {
                        retryListener.run();
                    }
                });
    }

    private StateView ensureStateView() {
        if (stateView == null) {
            stateView = StateView.inject((ViewGroup) findViewById(android.R.id.content));
        }
        StateViews.setLayouts(stateView);
        return stateView;
    }

    /** The state layouts shared with {@link BaseFragment}: image (1), text (2) and button (3). */
    static final class StateViews {

        private StateViews() {
        }

        static void setLayouts(StateView stateView) {
            stateView.setEmptyResource(R.layout.base_state_view);
            stateView.setRetryResource(R.layout.base_state_view);
            stateView.setLoadingResource(R.layout.base_state_loading);
        }

        static View bind(View view, int imageRes, int textRes, int buttonTextRes, int buttonBackgroundRes,
                         View.OnClickListener onClickListener) {
            ViewGroup group = (ViewGroup) view;
            if (imageRes != 0) {
                ((ImageView) group.getChildAt(1)).setImageResource(imageRes);
            }
            if (textRes != 0) {
                ((TextView) group.getChildAt(2)).setText(textRes);
            }
            TextView button = (TextView) group.getChildAt(3);
            if (buttonTextRes != 0) {
                button.setText(buttonTextRes);
                button.setBackgroundResource(buttonBackgroundRes);
                button.setOnClickListener(onClickListener);
            }
            return view;
        }
    }
}
