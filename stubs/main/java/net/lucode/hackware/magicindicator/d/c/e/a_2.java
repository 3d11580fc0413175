package net.lucode.hackware.magicindicator.d.c.e;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.d.c.b.b_2;

/**
 * Stand-in for MagicIndicator's {@code SimplePagerTitleView} (obfuscated {@code d.c.e.a_2}): a one-line
 * centred tab title in its normal colour, in its selected colour while selected.
 */
public class a_2 extends TextView implements b_2 {

    protected int selectedColor;
    protected int normalColor;

    public a_2(Context context) {
        super(context, null);
        setGravity(Gravity.CENTER);
        int padding = net.lucode.hackware.magicindicator.d.b_2.a(context, 10);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    /** {@code onSelected}. */
    @Override
    public void b(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    /** {@code onDeselected}. */
    @Override
    public void a(int index, int totalCount) {
        setTextColor(normalColor);
    }

    /** {@code onLeave}: a plain title changes only when selected. */
    @Override
    public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    /** {@code onEnter}. */
    @Override
    public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public int getContentLeft() {
        return getLeft() + getWidth() / 2 - textWidth() / 2;
    }

    @Override
    public int getContentTop() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 - (metrics.bottom - metrics.top) / 2);
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + textWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        return (int) (getHeight() / 2 + (metrics.bottom - metrics.top) / 2);
    }

    private int textWidth() {
        Rect bounds = new Rect();
        String text = getText().toString();
        getPaint().getTextBounds(text, 0, text.length(), bounds);
        return Math.min(bounds.width(), getWidth());
    }
}
