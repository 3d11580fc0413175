/*
 * Builds darkened, blurred background bitmaps for the call screen, and sets remote images as view
 * backgrounds. loadAndBlur decodes an image from the app's photo folder or from a content Uri and
 * hands it to cropAndBlur. cropAndBlur crops a middle region, cuts that to the screen's aspect
 * ratio, blurs it with RenderScript and finally runs applyGrayscale. Every step that fails logs
 * and returns null. setBlurredBackground instead hands the URL to Glide and shows the loaded
 * drawable as it is.
 */
package com.jaltalin.linkus.dialer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.Matrix3f;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.estech.emobile.R;
import com.jaltalin.linkus.avatar.glide.AvatarKey;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 高斯模糊、灰化相关操作
 */

public class BlurBitmapHelper {

    /**
     * With a factor of 1 the scaled size equals the cropped size.
     */
    private static int downSampleFactor = 1;
    /**
     * Diagonal only: each of R, G and B is scaled to 30% on its own, so a pixel (200,100,50)
     * becomes (60,30,15).
     */
    private static final Matrix3f grayscaleMatrix = new Matrix3f(
            new float[]{
                    0.3f, 0f, 0f,
                    0f, 0.3f, 0f,
                    0f, 0f, 0.3f
            });

    /**
     * 根据路径、模糊半径、高宽比加载和处理
     *
     * @param blurRadius 模糊半径
     */

    public static Bitmap loadAndBlur(Context context, String url, @FloatRange(from = 1.0f, to = 25f) float blurRadius, boolean isVideoCall) {
        Bitmap bitmap = null;
        int count = 0;

        // Files in the photo folder may not be complete yet. Decoding is tried up to four times,
        // 50 ms apart, and count records the retries for the log.
        if (url.startsWith(StoragePaths.getSnPhotoDir())) {
            bitmap = BitmapFactory.decodeFile(url);
            while (bitmap == null && count < 3) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                bitmap = BitmapFactory.decodeFile(url);
                count++;
            }
        } else {

            InputStream in = null;
            try {
                in = context.getContentResolver().openInputStream(Uri.parse(url));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Logger.error(e, "BlurBitmapUtil 高斯模糊加载通讯录头像失败", new Object[0]);
            }

            // If opening failed, in is null and decodeStream gives null, which cropAndBlur then
            // reports.
            bitmap = BitmapFactory.decodeStream(in);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cropAndBlur(context, blurRadius, count, bitmap, isVideoCall);
    }

    /**
     * 裁剪和模糊
     */
    public static Bitmap cropAndBlur(Context context, @FloatRange(from = 1.0f, to = 25f) float blurRadius, int count, Bitmap image, boolean isVideoCall) {
        if (image == null) {
            Logger.info("BlurBitmapUtil 高斯模糊加载image为空失败 count=%d", count);
            return null;
        }

        Bitmap croppedBitmap;
        if (isVideoCall) {
            // Video calls keep the central region. For a 600x800 image: x=170, y=60, width 340,
            // height 680.
            croppedBitmap = Bitmap.createBitmap(image,(image.getWidth() *17/60) , (image.getHeight() *3/40), image.getWidth() *17/30, image.getHeight()*17/20);
        } else {
            // Other calls keep full height from one third of the width onward. For width 600:
            // x=200, width 400, ending at the right edge.
            croppedBitmap = Bitmap.createBitmap(image, image.getWidth() / 3, 0, image.getWidth() / 3 * 2, image.getHeight());
        }

        if (croppedBitmap == null) {

            Logger.info("BlurBitmapUtil 从中间开始截取到右下角失败");
            return null;
        }

        // Screen width and height serve only as the target aspect ratio here, not as pixel sizes.
        Bitmap bitmap2 = centerCropToRatio(croppedBitmap, DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context));  // 按屏幕比例居中裁剪
        if (bitmap2 == null) {
            Logger.info("BlurBitmapUtil bitmap2 等比例拉伸失败");
            return null;
        }

        //模糊处理
        int width = Math.round(bitmap2.getWidth() / downSampleFactor); //缩小图片,提高模糊性能
        int height = Math.round(bitmap2.getHeight() / downSampleFactor);
        bitmap2 = Bitmap.createScaledBitmap(bitmap2, width, height, false);

        // The blur intrinsic takes a radius up to 25, which matches the FloatRange on blurRadius.
        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation input = Allocation.createFromBitmap(rs, bitmap2);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        blur.setRadius(blurRadius);
        blur.setInput(input);
        blur.forEach(output);

        // The blurred pixels are written back into bitmap2 before the RenderScript objects are
        // destroyed.
        output.copyTo(bitmap2);  //模糊后的Bitmap

        input.destroy();
        output.destroy();
        blur.destroy();
        rs.destroy();

        bitmap2 = applyGrayscale(context, bitmap2);  //灰度化
        return bitmap2;
    }

    /**
     * 灰化
     */
    public static Bitmap applyGrayscale(Context context, Bitmap bitmap) {
        Bitmap srcBitmap = Bitmap.createBitmap(bitmap);
        Bitmap dstBitmap = Bitmap.createBitmap(srcBitmap);

        final RenderScript rs = RenderScript.create(context);
        final ScriptIntrinsicColorMatrix scriptIntrinsicColorMatrix = ScriptIntrinsicColorMatrix.create(rs, Element.U8_4(rs));
        Allocation srcAllocation = Allocation.createFromBitmap(rs, srcBitmap);
        Allocation dstAllocation = Allocation.createFromBitmap(rs, dstBitmap);

        // Alpha is copied through unchanged; only the three color channels go through the matrix.
        scriptIntrinsicColorMatrix.setColorMatrix(grayscaleMatrix);
        scriptIntrinsicColorMatrix.forEach(srcAllocation, dstAllocation);

        dstAllocation.copyTo(dstBitmap);
        rs.destroy();
        return dstBitmap;
    }
    /**

     * 返回居中切图，等比例缩放bitmap

     * @param oldBitmap

     *            原bitmap

     * @param ratioWidth

     *            宽的比例

     * @param ratioHeight

     *            高的比例

     * @return 居中切图，等比例缩放后新的bitmap

     */

    private static Bitmap centerCropToRatio(Bitmap oldBitmap, float ratioWidth,
                                            float ratioHeight) {
        int x = 0, y = 0;
        float width = oldBitmap.getWidth();
        float height = oldBitmap.getHeight();
        // Crops the longer side so the result matches ratioWidth:ratioHeight. For a 340x680 image
        // on a 1080x2340 screen: curRatio≈2.167, newWidth≈313.8, so x=13 and width 313.
        if (ratioWidth > ratioHeight) {
            float curRatio = ratioWidth / ratioHeight;
            float newHeight = width / curRatio;
            if (height > newHeight) {
                //高度超出了
                y = (int) ((height - newHeight) / 2);
                height = newHeight;
            } else {
                //宽度超出了
                float newWidth = curRatio * height;
                x = (int) ((width - newWidth) / 2);
                width = newWidth;
            }
        } else if (ratioWidth < ratioHeight) {
            float curRatio = ratioHeight / ratioWidth;
            float newWidth = height / curRatio;
            if (width > newWidth) {
                //宽度超出了
                x = (int) ((width - newWidth) / 2);
                width = newWidth;
            } else {
                //高度超出了
                float newHeight = curRatio * width;
                y = (int) ((height - newHeight) / 2);
                height = newHeight;
            }
        } else {
            //比例相同时取居中的正方形
            if (!(width > height)) {
                y = (int) ((height - width) / 2);
                height = width;
            } else {
                x = (int) ((width - height) / 2);
                width = height;
            }
        }
        Bitmap newBitmap = null;
        try {
            // If cropping throws, null is returned, and cropAndBlur logs that and stops.
            newBitmap = Bitmap.createBitmap(oldBitmap, x, y, (int) width, (int) height, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;

    }

    public static void setBlurredBackground(View backgroundView, Context context, String imgUrl) {
        // Keying the cache signature on the URL keeps cached images for different URLs apart.
        // bg_incall shows while loading and on error.
        RequestOptions requestOptions = new RequestOptions()
                .signature(new AvatarKey(imgUrl))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.bg_incall)
                .error(R.drawable.bg_incall);
        Glide.with(context).load(imgUrl).apply(requestOptions).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                backgroundView.setBackground(resource);
            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                backgroundView.setBackground(placeholder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                backgroundView.setBackground(errorDrawable);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // Dropping the background when Glide clears the target means the view never holds
                // a recycled drawable.
                backgroundView.setBackground(null);
            }
        });
    }
}
