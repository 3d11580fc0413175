/*
 * Fits a crop frame into the middle of the view and places the photo so that it just covers the
 * frame. One matrix maps the photo into view coordinates and is shared by the steps: onLayout sets
 * it once per new photo or frame size, onTouchEvent and the scale detector add pans and zooms to
 * it, and saveBitmapToFile uses it to cut out the frame. onDraw darkens everything outside the
 * frame. Saving draws the crop on the calling thread, then writes the JPEG on a new thread and
 * reports the result through a main-thread handler.
 */
package com.jaltalin.linkus.business.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shows a photo behind a crop frame (the focus) in the middle of the view. The photo is moved with
 * one finger and zoomed with two; what lies inside the frame is saved as "tmp.jpg" in a folder.
 */
public class CropImageView extends AppCompatImageView {

    public enum FocusStyle {
        RECTANGLE, CIRCLE
    }

    /**
     * Told on the main thread where the crop was written, or that writing it failed.
     */
    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }

    private final Matrix matrix = new Matrix();
    /**
     * In view coordinates and empty until the first layout with a photo, so a save before then
     * fails.
     */
    private final RectF focusRect = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleDetector;
    private FocusStyle focusStyle = FocusStyle.RECTANGLE;
    /**
     * Asked-for frame size in pixels; onLayout may shrink it to fit the view.
     */
    private int focusWidth = 250;
    private int focusHeight = 250;
    private float lastX;
    private float lastY;
    /**
     * Once true, later layouts keep the user's pan and zoom; a new photo or frame size clears it
     * so the next layout places the photo again.
     */
    private boolean placed;
    private OnBitmapSaveCompleteListener listener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        // Mostly opaque black, so the photo still shows faintly outside the frame.
        maskPaint.setColor(0xAF000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Post-scaling about the fingers' midpoint adds to earlier moves instead of
                // replacing them.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setFocusStyle(FocusStyle focusStyle) {
        this.focusStyle = focusStyle;
        invalidate();
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
        placed = false;
        requestLayout();
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
        placed = false;
        requestLayout();
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        placed = false;
        requestLayout();
    }

    /**
     * The bitmap turned clockwise by the given degrees; the same bitmap for 0.
     */
    public Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix rotation = new Matrix();
        rotation.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotation, true);
    }

    /**
     * The frame keeps its ratio but shrinks to fit the view; the photo starts centred, just
     * covering the frame.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = getDrawable();
        if (placed || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: view 200x400, frame 250x250 gives fit = min(1, 0.8, 1.6) = 0.8, a 200x200 frame
        // at (0,100)-(200,300). The 1 cap keeps the frame from growing.
        float fit = Math.min(1f, Math.min(getWidth() / (float) focusWidth, getHeight() / (float) focusHeight));
        float frameWidth = focusWidth * fit;
        float frameHeight = focusHeight * fit;
        focusRect.set((getWidth() - frameWidth) / 2, (getHeight() - frameHeight) / 2,
                (getWidth() + frameWidth) / 2, (getHeight() + frameHeight) / 2);
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        // Taking the larger ratio makes the photo cover the frame: for a 1000x500 photo and a
        // 200x200 frame the scale is 0.4, giving 400x200 shifted by (-100, 100).
        float scale = Math.max(frameWidth / imageWidth, frameHeight / imageHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - imageWidth * scale) / 2, (getHeight() - imageHeight * scale) / 2);
        setImageMatrix(matrix);
        placed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so pinches zoom while this method handles the pans.
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(matrix);
            }
            // Updated on DOWN as well, so the first MOVE measures from where the finger landed.
            lastX = event.getX();
            lastY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // When one of two fingers lifts, the last point is taken from the finger that stays,
            // so the next move does not jump.
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path frame = new Path();
        if (focusStyle == FocusStyle.CIRCLE) {
            frame.addCircle(focusRect.centerX(), focusRect.centerY(), Math.min(focusRect.width(), focusRect.height()) / 2, Path.Direction.CCW);
        } else {
            frame.addRect(focusRect, Path.Direction.CCW);
        }
        canvas.drawPath(frame, borderPaint);
        // Inverse winding fills everything outside the frame path, which leaves the frame clear.
        frame.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(frame, maskPaint);
    }

    /**
     * Writes the part of the photo inside the frame, scaled to the given size, as "tmp.jpg" in the
     * folder, off the main thread. With isSaveRectangle false and a circle frame, the corners are
     * left black.
     */
    public void saveBitmapToFile(File folder, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        Drawable drawable = getDrawable();
        File file = new File(folder, "tmp.jpg");
        if (drawable == null || focusRect.isEmpty()) {
            notifySaved(file, false);
            return;
        }
        Bitmap crop = Bitmap.createBitmap(expectWidth, expectHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        canvas.drawColor(Color.BLACK);
        if (!isSaveRectangle && focusStyle == FocusStyle.CIRCLE) {
            Path circle = new Path();
            // Circle in output pixels, so the black corners stay outside the clip.
            circle.addCircle(expectWidth / 2f, expectHeight / 2f, Math.min(expectWidth, expectHeight) / 2f, Path.Direction.CCW);
            canvas.clipPath(circle);
        }
        // Canvas transforms apply to drawing in reverse order: the matrix puts the photo in view
        // coordinates, the translate moves the frame's corner to the origin, and the scale
        // stretches the frame to the output size. A 200x200 frame saved at 400x400 is scaled by 2.
        canvas.scale(expectWidth / focusRect.width(), expectHeight / focusRect.height());
        canvas.translate(-focusRect.left, -focusRect.top);
        canvas.concat(matrix);
        drawable.draw(canvas);
        // Only compressing and writing leave the calling thread; the drawing above is already
        // finished.
        new Thread(() -> {
            boolean saved;
            // If the folder cannot be made, opening the stream throws and the save is reported as
            // failed.
            folder.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                saved = crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                saved = false;
            }
            crop.recycle();
            notifySaved(file, saved);
        }, "CropImageView").start();
    }

    private void notifySaved(File file, boolean saved) {
        handler.post(() -> {
            // Checked when the post runs, so the listener set at that moment is told.
            if (listener == null) {
                return;
            }
            if (saved) {
                listener.onBitmapSaveSuccess(file);
            } else {
                listener.onBitmapSaveError(file);
            }
        });
    }
}
