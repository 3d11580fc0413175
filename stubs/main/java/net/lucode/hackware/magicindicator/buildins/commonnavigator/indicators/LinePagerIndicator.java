package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for MagicIndicator's {@code LinePagerIndicator}: a line along the bottom under the current
 * title, sliding between titles as the pages move. It spans the whole title ({@link #MODE_MATCH_EDGE}),
 * the title's text ({@link #MODE_WRAP_CONTENT}) or a set width centred on it ({@link #MODE_EXACTLY}),
 * in the colour given for the title it is under.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private List<PositionData> positions = Collections.emptyList();
    private List<Integer> colors = Collections.singletonList(Color.BLACK);
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** One colour per title, repeating; a single colour for all. */
    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        positions = dataList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // An out-of-range position leaves the line where it was, and the last title's next is
        // itself; the library instead makes up positions past either end.
        if (positions.isEmpty() || position < 0 || position >= positions.size()) {
            return;
        }
        PositionData current = positions.get(position);
        PositionData next = positions.get(Math.min(position + 1, positions.size() - 1));
        float[] from = span(current);
        float[] to = span(next);
        line.left = from[0] + (to[0] - from[0]) * positionOffset;
        line.right = from[1] + (to[1] - from[1]) * positionOffset;
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        // The colour is the one for position alone; the library's LinePagerIndicator blends the
        // colours of this title and the next by positionOffset.
        paint.setColor(colors.get(position % colors.size()));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(line, paint);
    }

    private float[] span(PositionData data) {
        if (mode == MODE_WRAP_CONTENT) {
            return new float[]{data.contentLeft, data.contentRight};
        } else if (mode == MODE_EXACTLY) {
            float center = (data.left + data.right) / 2f;
            return new float[]{center - lineWidth / 2, center + lineWidth / 2};
        }
        return new float[]{data.left, data.right};
    }
}
