/*
 * Builds a screen root for an Activity: a full-size FrameLayout holding an optional toolbar layout
 * and the Activity's content layout. The constructor creates the container, adds the toolbar when
 * asked, then inflates the content and places it below the toolbar using a top margin read from
 * the theme. Most public setters first call setUseToolbar(true), so touching any toolbar element
 * rebuilds the toolbar if the helper was created without one. Each setter then switches the
 * toolbar's center areas (title block, tab indicator, search field, avatar block) by toggling
 * their visibility. The view fields are filled by initToolbar and replaced each time it runs.
 */
package com.jaltalin.linkus.libs.base;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.jaltalin.linkus.libs.R;
import com.jaltalin.linkus.libs.util.IndicatorHelper;
import com.jaltalin.linkus.libs.util.KeyboardUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.widget.BadgeView;
import com.jaltalin.linkus.libs.widget.ClearEditText;
import com.jaltalin.linkus.libs.widget.ClickImageView;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * ActionBar工具
 */
public class ActionBarHelper {
    /**
     * The toolbar view fields stay null until initToolbar runs. Methods that use them without
     * first calling setUseToolbar(true), such as setMeLayoutVisible, setCenterLayoutVisible,
     * setBadgeVisible, setMeClickListener and hideSearchInput, need the toolbar to exist already.
     */
    private Toolbar toolbar;
    private ClickImageView leftIcon = null;
    private TextView centerText = null;
    private LinearLayout centerLayout;
    private ClickImageView rightIcon = null;
    private ClickImageView rightIcon2 = null;
    private ImageView statusIcon;
    private FrameLayout container;
    private TextView centerNumText;
    private ClearEditText filterEditText;
    /**
     * Holds the last watcher added by showSearchInput, so the next call can remove it before
     * adding a new one and watchers do not pile up on the field.
     */
    private TextWatcher textWatcher;
    private MagicIndicator indicator;
    private View dividerLine;
    private LayoutInflater inflater;
    private Activity activity;
    private FragmentContainerHelper indicatorNavigator;
    /**
     * Read only by applyStatusBarPadding: when the visible frame's top is 0 and this flag is true,
     * the status bar height is used as the padding instead.
     */
    private boolean inCall = false;
    private View contentView;
    // 从res获取actionbar的高度
    private static int[] themeAttrs = {R.attr.windowActionBarOverlay, R.attr.actionBarSize};
    /**
     * Records whether the container currently holds the toolbar layout; setUseToolbar compares the
     * request against it so the container is rebuilt only when the state changes.
     */
    private boolean hasToolbar;
    private ConstraintLayout meLayout;
    private ImageView avatarIcon;
    private BadgeView badgeView;
    private ImageView agentIcon;
    private ImageView centerStatusIcon;

    /**
     * The order matters: initToolbar inflates into the container, so the container must exist
     * first. The toolbar is added before the content, which makes the content the later
     * FrameLayout child, drawn above the toolbar wherever they overlap.
     */
    public ActionBarHelper(Activity activity, int contentLayout, boolean useToolbar) {
        hasToolbar = useToolbar;
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        createContainer();
        if (hasToolbar) {
            initToolbar();
        }
        inflateContent(contentLayout);
    }

    private void inflateContent(int contentLayout) {
        // Inflating with a null parent drops the layout root's own params, so addContentView
        // supplies MATCH_PARENT params. The view is inflated only once and is re-added by
        // setUseToolbar whenever the container is rebuilt.
        contentView = inflater.inflate(contentLayout, null);
        addContentView(hasToolbar);
    }

    private void createContainer() {
        // The container is not attached to any window here; callers get it through getContainer
        // and set it as the content themselves.
        container = new FrameLayout(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(params);
    }

    private void initToolbar() {
        // With the container as root, inflate attaches the toolbar layout and returns the
        // container itself, so the lookups below search the whole container. Each call adds
        // another copy, which is why setUseToolbar clears the container before calling this.
        View actionBarLayout = inflater.inflate(R.layout.toolbar_layout, container);
        toolbar = actionBarLayout.findViewById(R.id.toobar_id);
        RelativeLayout rlLayout = actionBarLayout.findViewById(R.id.rl_layout_actionbar);
        centerLayout = actionBarLayout.findViewById(R.id.ll_center);
        centerNumText = actionBarLayout.findViewById(R.id.actionbar_center_num_tv);
        leftIcon = actionBarLayout.findViewById(R.id.actionbar_left_iv);
        centerText = actionBarLayout.findViewById(R.id.actionbar_center_tv);
        rightIcon = actionBarLayout.findViewById(R.id.actionbar_right_iv);
        rightIcon2 = actionBarLayout.findViewById(R.id.actionbar_right_iv2);
        filterEditText = actionBarLayout.findViewById(R.id.actionbar_filter_cet);
        indicator = actionBarLayout.findViewById(R.id.actionbar_magic_indicator);
        // The helper lets selectIndicatorTab move the indicator without a ViewPager, animating
        // with an overshoot curve of tension 2.
        indicatorNavigator = new FragmentContainerHelper(indicator);
        indicatorNavigator.setInterpolator(new OvershootInterpolator(2));
        indicatorNavigator.attachMagicIndicator(indicator);
        dividerLine = actionBarLayout.findViewById(R.id.actionbar_divider_line);
        meLayout = actionBarLayout.findViewById(R.id.me_cl);
        avatarIcon = actionBarLayout.findViewById(R.id.avatar_toolbar_iv);
        statusIcon = actionBarLayout.findViewById(R.id.status_toolbar_iv);
        agentIcon = actionBarLayout.findViewById(R.id.agent_toolbar_iv);
        badgeView = actionBarLayout.findViewById(R.id.badge_toolbar_iv);
        centerStatusIcon = actionBarLayout.findViewById(R.id.actionbar_center_status_iv);
    }

    /**
     * 将布局整体下移一个状态栏高度
     */
    private void applyStatusBarPadding() {
        Rect rectangle= new Rect();
        Window window = activity.getWindow();
        // The visible display frame's top is the distance from the screen top to the window's
        // visible area, normally the status bar height.
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int top = rectangle.top;
        int statusBarHeight = getStatusBarHeight(activity);
        Logger.log("设置内容距离状态栏高度 top=%d statusBarHeight=%d incall =" + isInCall(),
                top, statusBarHeight);
        // For example, with a top of 0, inCall true and a status bar height of 24 px, the padding
        // becomes 24; with inCall false, no padding is applied at all.
        if (top == 0 && isInCall()) {
            top = statusBarHeight;
        }
        // A top of 0 sets no padding, so any padding set earlier is left in place.
        if (top > 0) {
            container.setPadding(0, top, 0, 0);
        }
    }

    /**
     * 将主要内容添加到容器
     */
    private void addContentView(boolean useToolbar) {
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The TypedArray indexes follow the order of themeAttrs: index 0 is the overlay flag and
        // index 1 is the action bar height.
        TypedArray typedArray = activity.getTheme().obtainStyledAttributes(themeAttrs);
        boolean isOverlay = typedArray.getBoolean(0, false);
        // If the theme defines no action bar size, the appcompat default action bar height
        // dimension is used instead.
        int actionBarHeight = (int) typedArray.getDimension(1, (int) activity.getResources().getDimension(R.dimen.abc_action_bar_default_height_material));
        // The TypedArray is recycled right after both values are read, as the platform requires.
        typedArray.recycle();
        if (useToolbar) {
            // 如果ActionBar布局占位，则下移一个ActionBar的高度
            contentParams.topMargin = isOverlay ? 0 : actionBarHeight;
        }
        container.addView(contentView, contentParams);
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public void setMeLayoutVisible(boolean visible) {
        meLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isInCall() {
        return inCall;
    }

    /**
     * The second right icon is hidden whatever the value of show.
     */
    public void showRightIconOnly(boolean show) {
        setUseToolbar(true);
        rightIcon.setVisibility(show ? View.VISIBLE : View.GONE);
        rightIcon2.setVisibility(View.GONE);
    }


    /**
     * This method rebuilds the container only when the request differs from hasToolbar. In every
     * case it ends by turning the divider back on.
     */
    public void setUseToolbar(boolean useToolbar) {
        if (hasToolbar != useToolbar) {
            if (useToolbar) {
                // 如果隐藏状态变成显示则需要重新设置布局
                container.removeAllViews();
                initToolbar();
                addContentView(true);
                applyStatusBarPadding();
            } else {
                container.removeAllViews();
                // 没有ActionBar则内容直接占满布局
                FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                container.addView(contentView, contentParams);
                // Below Lollipop the status bar padding is recomputed. On Lollipop and later the
                // padding is cleared, so the content starts at the container's top edge.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    applyStatusBarPadding();
                } else {
                    container.setPadding(0, 0, 0, 0);
                }
            }
            hasToolbar = useToolbar;
        }
        // This runs on every call. For example, calling setDividerVisible(false) and then
        // setCenterText makes the divider visible again, because setCenterText goes through
        // setUseToolbar(true).
        if (dividerLine != null) {
            dividerLine.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A value of -1 means no resource, and the call is ignored. Unlike setCenterText, this leaves
     * the center status icon as it was.
     */
    public void setCenterTextRes(int res) {
        if (res == -1) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerNumText.setVisibility(View.GONE);
        centerText.setText(res);
    }

    /**
     * This leaves the search field and the number text as they were, and shows the avatar block
     * next to the title.
     */
    public void showCenterTextAndMe(int res) {
        if (res == -1) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        meLayout.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(res);
    }

    /**
     * The icon is shown but not clickable: its listener is cleared and the view is disabled, and
     * setRightIcon enables it again. A value of -1 hides both right icons. The avatar block is
     * hidden in both cases.
     */
    public void setRightIconRes(int res) {
        setUseToolbar(true);
        if (res != -1) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(res);
            rightIcon.setOnClickListener(null);
            rightIcon.setEnabled(false);
            filterEditText.setVisibility(View.GONE);
            rightIcon2.setVisibility(View.GONE);
        } else {
            rightIcon2.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
        }
        meLayout.setVisibility(View.GONE);
    }

    public ImageView getStatusIcon() {
        return statusIcon;
    }

    public void setCenterLayoutVisible(boolean visible) {
        centerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The indicator view is told about the selection, and the helper is also told, with false as
     * its smooth flag, so its selected index stays in step.
     */
    public void selectIndicatorTab(int index) {
        setUseToolbar(true);
        if (indicator != null) {
            indicator.onPageSelected(index);
            indicatorNavigator.handlePageSelected(index, false);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.showDotView(visible);
    }

    public void setRightIconsVisible(boolean visible) {
        setUseToolbar(true);
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        rightIcon2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getAvatarIcon() {
        return avatarIcon;
    }

    public void setLeftIconVisible(boolean visible) {
        setUseToolbar(true);
        leftIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightIcon2Visible(boolean visible) {
        setUseToolbar(true);
        rightIcon2.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public ImageView getAgentIcon() {
        return agentIcon;
    }

    public void setRightIcon(int res, View.OnClickListener clickListener) {
        setUseToolbar(true);
        if (res != -1) {
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setImageResource(res);
            rightIcon.setOnClickListener(clickListener);
            // setRightIconRes may have disabled the icon.
            rightIcon.setEnabled(true);
            filterEditText.setVisibility(View.GONE);
            rightIcon2.setVisibility(View.GONE);
        } else {
            rightIcon2.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
        }
        meLayout.setVisibility(View.GONE);
    }

    public void setDividerVisible(boolean visible) {
        if (dividerLine != null) {
            dividerLine.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The indicator and the center block are shown one at a time.
     */
    public void setIndicatorVisible(boolean visible) {
        setUseToolbar(true);
        if (visible) {
            indicator.setVisibility(View.VISIBLE);
            centerLayout.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.GONE);
            centerLayout.setVisibility(View.VISIBLE);
        }
    }

    private int getStatusBarHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name and returns it in pixels.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Always hides the avatar block and the second right icon, and leaves the search field
     * untouched.
     */
    public void setViewsVisible(boolean leftIconVisible, boolean centerTextVisible, boolean indicatorVisible, boolean rightIconVisible) {
        setUseToolbar(true);
        leftIcon.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
        centerLayout.setVisibility(centerTextVisible ? View.VISIBLE : View.GONE);
        indicator.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        meLayout.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
    }

    /**
     * Unlike setViewsVisible, this also controls the search field. It always hides the divider and
     * the second right icon, and leaves the avatar block untouched.
     */
    public void setAllViewsVisible(boolean leftIconVisible, boolean centerTextVisible, boolean indicatorVisible, boolean editVisible, boolean rightIconVisible) {
        setUseToolbar(true);
        leftIcon.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
        centerLayout.setVisibility(centerTextVisible ? View.VISIBLE : View.GONE);
        indicator.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
        filterEditText.setVisibility(editVisible ? View.VISIBLE : View.GONE);
        rightIcon.setVisibility(rightIconVisible ? View.VISIBLE : View.GONE);
        rightIcon2.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
    }


    public void setLeftIcon(int leftResId, View.OnClickListener leftIconClickListener) {
        // A value of -1 is ignored entirely and does not turn the toolbar on.
        if (leftResId != -1) {
            setUseToolbar(true);
            leftIcon.setVisibility(View.VISIBLE);
            leftIcon.setImageResource(leftResId);
            leftIcon.setOnClickListener(leftIconClickListener);
        }
    }

    /**
     * 显示本地数据搜索输入框
     *
     * @param textWatcher TextWatcher null则不监听变化，自行监听
     */
    public void showSearchInput(int hint, TextView.OnEditorActionListener editorActionListener, TextWatcher textWatcher) {
        // Hides every other toolbar element, including the divider and the avatar block, and
        // clears any earlier text from the field.
        setUseToolbar(true);
        centerLayout.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        indicator.setVisibility(View.GONE);
        rightIcon.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        filterEditText.setVisibility(View.VISIBLE);
        filterEditText.setText("");
        // A hint of 0 keeps whatever hint the field already had.
        if (hint != 0) {
            filterEditText.setHint(hint);
        }
        // With a listener, the keyboard shows a search action key; without one, the action is left
        // unspecified.
        if (editorActionListener != null) {
            filterEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            filterEditText.setOnEditorActionListener(editorActionListener);
        } else {
            filterEditText.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        }
        // 自动打开软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showSoftInput(activity, filterEditText);
            }
        }, 300);
        // A null watcher keeps the previously registered one. For example, calling with watcher A
        // and then with null leaves A attached; calling with B replaces A.
        if (textWatcher != null) {
            if (this.textWatcher != null) {
                filterEditText.removeTextChangedListener(this.textWatcher);
            }
            filterEditText.addTextChangedListener(textWatcher);
            this.textWatcher = textWatcher;
        }
    }

    /**
     * Null or empty text is ignored. This also hides the number text and the center status icon,
     * leaving only the plain title.
     */
    public void setCenterText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerNumText.setVisibility(View.GONE);
        centerText.setText(text);
        centerStatusIcon.setVisibility(View.GONE);
    }

    /**
     * Only the left text is checked: the right text is shown in the number view even when it is
     * empty.
     */
    public void setCenterTextPair(String textL,String textR) {
        if (TextUtils.isEmpty(textL)) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(textL);
        centerNumText.setVisibility(View.VISIBLE);
        centerStatusIcon.setVisibility(View.GONE);
        centerNumText.setText(textR);
    }

    /**
     * Both the text and the icon are needed; -1 for the icon cancels the whole call.
     */
    public void setCenterTextWithIcon(String text,int icon) {
        if (TextUtils.isEmpty(text) || icon == -1) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(text);
        centerStatusIcon.setVisibility(View.VISIBLE);
        centerNumText.setVisibility(View.GONE);
        centerStatusIcon.setImageResource(icon);
    }

    /**
     * Shows the icon beside whatever text centerText already holds.
     */
    public void setCenterIcon(int icon) {
        if (icon == -1) {
            return;
        }
        setUseToolbar(true);
        indicator.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);
        centerStatusIcon.setVisibility(View.VISIBLE);
        centerNumText.setVisibility(View.GONE);
        centerStatusIcon.setImageResource(icon);
    }

    public void setupIndicator(int[] titleResIds, IndicatorHelper.OnIndicatorSelectListener onIndicatorSelectListener, ViewPager viewPager) {
        // A null or empty title array is ignored. Otherwise the center, search and avatar areas
        // give way to the indicator, which IndicatorHelper fills using the shared navigator.
        if (titleResIds == null || titleResIds.length <= 0) {
            return;
        }
        setUseToolbar(true);
        centerLayout.setVisibility(View.GONE);
        filterEditText.setVisibility(View.GONE);
        meLayout.setVisibility(View.GONE);
        indicator.setVisibility(View.VISIBLE);
        IndicatorHelper.initIndicator(activity, indicator, titleResIds, onIndicatorSelectListener, viewPager, indicatorNavigator, 13);
    }

    /**
     * There is no -1 check here: both icons are shown with the given resources. The avatar block
     * is left as it was.
     */
    public void setRightIcons(int rightIcon2Res, View.OnClickListener rightIcon2ClickListener, int rightIconRes, View.OnClickListener rightIconClickListener) {
        setUseToolbar(true);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setOnClickListener(rightIconClickListener);
        rightIcon2.setVisibility(View.VISIBLE);
        rightIcon2.setImageResource(rightIcon2Res);
        rightIcon2.setOnClickListener(rightIcon2ClickListener);
        filterEditText.setVisibility(View.GONE);
    }

    public void setMeClickListener(View.OnClickListener clickListener) {
        meLayout.setOnClickListener(clickListener);
    }

    public void hideSearchInput() {
        // This only hides the keyboard; the search field stays visible.
        if (filterEditText.getVisibility() == View.VISIBLE) {
            KeyboardUtil.hideSoftInput(activity, filterEditText);
        }
    }
}
