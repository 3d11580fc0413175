package com.jaltalin.linkus.libs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.jaltalin.linkus.libs.R;

/**
 * A small red badge: a count (unread calls, chats), a short text ("New") or a plain dot (unread
 * record, available update). It starts hidden and shows itself when it has something to show.
 */
public class BadgeView extends AppCompatTextView {

    /** Counts above this show as "99+". */
    private static final int MAX_COUNT = 99;

    private final int dotSize;
    private final int minSize;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = (int) (8 * density);
        minSize = (int) (16 * density);
        int padding = (int) (4 * density);

        GradientDrawable background = new GradientDrawable();
        background.setColor(ContextCompat.getColor(context, R.color.red_normal));
        background.setCornerRadius(minSize / 2f);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setSingleLine(true);
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
    }

    /**
     * Shows the count, or hides the badge when it is 0 or less.
     */
    public void setBadgeCount(int count) {
        setBadgeText(count <= 0 ? "" : count > MAX_COUNT ? MAX_COUNT + "+" : String.valueOf(count));
    }

    /**
     * Shows the text, or hides the badge when it is empty.
     */
    public void setBadgeText(String text) {
        setText(text);
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
            return;
        }
        setMinWidth(minSize);
        setMinHeight(minSize);
        setBadgeSize(ViewGroup.LayoutParams.WRAP_CONTENT, minSize);
        setVisibility(VISIBLE);
    }

    /**
     * Shows the badge as a plain dot without text, or hides it.
     */
    public void showDotView(boolean show) {
        setText("");
        if (!show) {
            setVisibility(GONE);
            return;
        }
        setMinWidth(0);
        setMinHeight(0);
        setBadgeSize(dotSize, dotSize);
        setVisibility(VISIBLE);
    }

    private void setBadgeSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }
}
