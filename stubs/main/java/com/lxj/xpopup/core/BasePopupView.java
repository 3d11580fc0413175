package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's {@code BasePopupView}: a full-screen layer shown in its own dialog window,
 * dimmed when the options ask for a shadow, holding the subclass's layout. The layout is inflated and
 * {@code onCreate} runs on the first show. A tap outside the content or Back closes the popup.
 */
public class BasePopupView extends FrameLayout {

    /** The options from {@code XPopup.Builder.asCustom}. */
    public PopupInfo popupInfo = new PopupInfo();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout content;
    private Dialog dialog;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** Shows the popup and returns it. */
    public BasePopupView show() {
        if (content == null) {
            content = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int maxHeight = getMaxHeight();
                    if (maxHeight > 0) {
                        int size = MeasureSpec.getSize(heightMeasureSpec);
                        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxHeight
                                        : Math.min(size, maxHeight), MeasureSpec.AT_MOST);
                    }
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            content.setClickable(true);
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), content, true);
            }
            addView(content, new LayoutParams(contentWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, contentGravity()));
            setOnClickListener(v -> dismiss());
            onCreate();
        }
        setBackgroundColor(Boolean.FALSE.equals(popupInfo.hasShadowBg) ? Color.TRANSPARENT : 0x7F000000);
        if (dialog == null) {
            dialog = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (popupInfo.popupAnimation == PopupAnimation.NoAnimation) {
                    window.setWindowAnimations(0);
                }
            }
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (popupInfo.isDestroyOnDismiss) {
                if (getParent() != null) {
                    ((ViewGroup) getParent()).removeView(this);
                }
                dialog = null;
            }
        }
    }

    /** Closes the popup, then runs {@code after}. */
    public void dismissWith(Runnable after) {
        dismiss();
        if (after != null) {
            handler.post(after);
        }
    }

    /** The layout is in place; find and set up its views here. */
    protected void onCreate() {
    }

    /** The layout shown in the popup; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** The tallest the content may be, in pixels; 0 for no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Width of the content: wrapped unless a subclass spans the screen. */
    int contentWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Where the content sits on the screen. */
    int contentGravity() {
        return Gravity.CENTER;
    }

    /** The content holding the layout, once shown. */
    FrameLayout getContent() {
        return content;
    }
}
