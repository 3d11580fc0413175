/*
 * Base activity that wraps each layout passed to setContentView(int) in a toolbar container built
 * by ActionBarHelper. It exposes thin pass-through methods for the toolbar's icons, titles,
 * indicator, search input, badge and "me" area. setContentView creates the helper, so every
 * pass-through method depends on it having run first; before that the helper field is null and
 * they throw. The constructors only record options (bar visibility, in-call mode, title), which
 * setContentView and onCreateCustomToolBar read later.
 */
package com.jaltalin.linkus.libs.base;

import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.util.KeyboardUtil;

public abstract class ToolBarActivity extends BaseActivity {
    /**
     * -1 means no title resource was given; onCreateCustomToolBar checks for it.
     */
    private int titleId = -1;
    /**
     * The empty string means no text title, because TextUtils.isEmpty treats it as unset.
     */
    private String title = "";
    /**
     * Created in setContentView and null until then.
     */
    private ActionBarHelper mToolBarHelper;
    public Toolbar toolbar;
    private boolean showActionBar = true;
    /**
     * Handed to the helper right after the helper is built in setContentView.
     */
    private boolean inCall = false;


    public ToolBarActivity(int contentLayoutId) {
        super(contentLayoutId);
    }

    public ToolBarActivity(int contentLayoutId, boolean showActionBar) {
        super(contentLayoutId);
        this.showActionBar = showActionBar;
    }

    public ToolBarActivity(int contentLayoutId, boolean showActionBar, boolean inCall) {
        super(contentLayoutId);
        this.showActionBar = showActionBar;
        this.inCall = inCall;
    }

    public ToolBarActivity(int contentLayoutId, int titleId) {
        super(contentLayoutId);
        this.titleId = titleId;
    }

    public ToolBarActivity(int contentLayoutId, String title) {
        super(contentLayoutId);
        this.title = title;
    }

    private void setInCall() {
        mToolBarHelper.setInCall(inCall);
    }

    public ActionBarHelper getToolBarHelper() {
        return mToolBarHelper;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Window features must be requested before content is set, so this comes first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Wraps the requested layout in the helper's container, passing whether the bar is shown.
        mToolBarHelper = new ActionBarHelper(this, layoutResID, showActionBar);
        setInCall();
        toolbar = mToolBarHelper.getToolbar();
        // This calls the View overload, not the int override, so it does not recurse.
        setContentView(mToolBarHelper.getContainer());
        // Toolbar setup runs only when the helper produced a toolbar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            onCreateCustomToolBar(toolbar);
        }
    }

    public void showRightIv(boolean isShow) {
        mToolBarHelper.showRightIconOnly(isShow);
    }

    public void setRightIv(int rightIvRes, View.OnClickListener onClickListener) {
        mToolBarHelper.setRightIcon(rightIvRes, onClickListener);
    }

    public void setRightIvDisable(int rightIvResId) {
        mToolBarHelper.setRightIconRes(rightIvResId);
    }

    public void setDoubleRightIv(int rIvRes1, View.OnClickListener rIvListener1, int rIvRes2, View.OnClickListener rIvListener2) {
        mToolBarHelper.setRightIcons(rIvRes1, rIvListener1, rIvRes2, rIvListener2);
    }

    public void showDoubleRightIv(boolean isShow) {
        mToolBarHelper.setRightIconsVisible(isShow);
    }


    public void setLeftIv(int leftIvRes, View.OnClickListener onClickListener) {
        mToolBarHelper.setLeftIcon(leftIvRes, onClickListener);
    }

    public void showBadge(boolean isShow) {
        mToolBarHelper.setBadgeVisible(isShow);
    }

    public void setIndicator(int[] idsToIdsToCall, IndicatorHelper.OnIndicatorSelectListener onIndicatorSelectListener, ViewPager viewPager) {
        mToolBarHelper.setupIndicator(idsToIdsToCall, onIndicatorSelectListener, viewPager);
    }

    public void setMeCl(boolean isShow) {
        mToolBarHelper.setMeLayoutVisible(isShow);
    }

    public void setMeClickLister(View.OnClickListener onClickListener) {
        mToolBarHelper.setMeClickListener(onClickListener);
    }

    public ImageView getAvatarIv() {
        return mToolBarHelper.getAvatarIcon();
    }

    public ImageView getStatusIv() {
        return mToolBarHelper.getStatusIcon();
    }

    public ImageView getAgentIv() {
        return mToolBarHelper.getAgentIcon();
    }


    public void setMainActionBarTitle(int titleless) {
        mToolBarHelper.showCenterTextAndMe(titleless);
    }

    public void setActionBarTitle(int title) {
        mToolBarHelper.setCenterTextRes(title);
    }

    public void setActionBarTitle(String title) {
        mToolBarHelper.setCenterText(title);
    }

    public void setActionBarTitle(String titleless, String data) {
        mToolBarHelper.setCenterTextPair(titleless, data);
    }

    public void setActionBarTitle(String title, int iconResId) {
        mToolBarHelper.setCenterTextWithIcon(title, iconResId);
    }

    public void setActionBarStatus(int resId) {
        mToolBarHelper.setCenterIcon(resId);
    }


    public void setSearchBar(TextView.OnEditorActionListener onEditorActionListener, TextWatcher textWatcher) {
        // The leading 0 is passed unchanged to showSearchInput, and the editor-action listener may
        // be null.
        mToolBarHelper.showSearchInput(0, onEditorActionListener, textWatcher);
    }

    public void showCenter(boolean isShow) {
        mToolBarHelper.setCenterLayoutVisible(isShow);
    }

    public void showBack(boolean isShow) {
        mToolBarHelper.setLeftIconVisible(isShow);
    }

    public void closeKeypad() {
        mToolBarHelper.hideSearchInput();
    }


    /**
     * Left empty here; subclasses may override it.
     */
    @Override
    public void beforeSetView() {

    }

    /**
     * setContentView calls this only when a toolbar exists, after making it the support action
     * bar; the null check guards direct calls.
     */
    public void onCreateCustomToolBar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        // Removes the toolbar's start and end content insets so custom content reaches its edges.
        toolbar.setContentInsetsRelative(0, 0);
        // The back icon hides the soft keyboard before going back, so the keyboard does not stay
        // open over the previous screen.
        mToolBarHelper.setLeftIcon(R.drawable.btn_back, v -> {
            KeyboardUtil.hideKeyboard(activity);
            onBackPressed();
        });
        // For example, constructing with a layout and a string resource id gives titleId != -1 and
        // title "", so both setters run, the string one last, and the back icon is shown. With
        // neither title the block is skipped.
        if (titleId != -1 || !TextUtils.isEmpty(title)) {
            setActionBarTitle(titleId);
            setActionBarTitle(title);
            showBack(true);
        }
    }
}
