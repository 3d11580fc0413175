/*
 * Reads a photo's EXIF rotation, decodes it subsampled, and scales it so its shorter side equals
 * maxPx. It then rotates it by the EXIF angle. When the bitmap's in-memory byte count exceeds
 * fileSize, it re-encodes the bitmap as JPEG at falling quality and writes that to toFile. The
 * private helpers run in that order inside compressImage, each passing on the bitmap the next step
 * uses. Null means the path was empty or missing, or the JPEG could not get under fileSize.
 */
package com.jaltalin.linkus.libs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.jaltalin.linkus.libs.e.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    /**
     * 处理图片
     *
     * @param fromFile 源图片
     * @param toFile   目的地址
     * @param maxPx    压缩后图片较短边的像素
     * @param fileSize 压缩后图片的最大字节大小
     * @return 压缩后的图片，无法压缩到目标大小时返回null
     */
    public static Bitmap compressImage(String fromFile, String toFile, int maxPx, long fileSize) {
        if (TextUtils.isEmpty(fromFile)) {
            return null;
        }
        File destFile = new File(fromFile);
        if (!destFile.exists()) {
            return null;
        }

        int degree = readExifRotation(fromFile);
        Bitmap result = null;

        //进行图片压缩
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled, and no pixels are
        // decoded.
        BitmapFactory.decodeFile(fromFile, opts);

        //计算压缩比例
        float scaleWidth = opts.outWidth / (float) maxPx;
        float scaleHeight = opts.outHeight / (float) maxPx;
        // The smaller ratio belongs to the shorter side; for example, 4000×3000 with maxPx 1000
        // gives 3. The int cast truncates, and a ratio below 1 gives 0, which is raised to 1
        // below.
        float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
        opts.inSampleSize = (int) scale;
        if (opts.inSampleSize == 0) {
            opts.inSampleSize = 1;
        }
        opts.inJustDecodeBounds = false;
        // The decoder may round inSampleSize down to a power of two (3 becomes 2, giving 2000×1500
        // here). That is why outWidth and outHeight are read again to measure what was actually
        // decoded.
        result = BitmapFactory.decodeFile(fromFile, opts);
        scaleWidth = opts.outWidth / (float) maxPx;
        scaleHeight = opts.outHeight / (float) maxPx;
        scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;

        //进行尺寸压缩
        result = scaleBitmap(result, 1 / scale);

        //图片旋转生成
        if (degree != 0) {
            result = rotateBitmap(result, degree);
        }

        //文件大小压缩
        long length = result.getByteCount();
        if (length > fileSize) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int quality = 100;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            result.compress(format, quality, baos);
            // Quality steps down by 5 from 100 and stops at 5 or once the JPEG fits, so at most 20
            // encodings are tried.
            while (baos.toByteArray().length > fileSize && quality>5) {
                baos.reset();
                quality -= 5;
                result.compress(format, quality, baos);
            }
            //质量压缩仍然大于最大文件，主动失败，不让其上传
            if (baos.toByteArray().length > fileSize){
                try {
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
            // toFile is overwritten. A write failure is only logged, and the bitmap is still
            // returned. The returned bitmap is the scaled and rotated one, not the
            // JPEG-recompressed pixels.
            try (FileOutputStream out = new FileOutputStream(toFile, false)) {
                out.write(baos.toByteArray());
            } catch (IOException e) {
                Logger.logException(e, "compressImage");
            }
        }
        return result;
    }

    /**
     * 对图片进行尺寸压缩
     *
     * @param bitmap 图片
     * @param scale  比例
     * @return 压缩过的图片
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        // A factor of exactly 1 returns the same object. Otherwise a new filtered bitmap is made
        // and the input is not recycled, unlike in rotateBitmap.
        if (scale == 1) {
            return bitmap;
        }
        // 图片缩放矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // 生成新图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);

        return bitmap;
    }

    /**
     * 旋转图片，angle为旋转角度
     *
     * @return bitmap
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotateBitmap = null;
        // 生成新图片
        try {
            // An OutOfMemoryError leaves rotateBitmap null, so the unrotated input is returned.
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        if (rotateBitmap == null) {
            rotateBitmap = bitmap;
        }
        // The input is recycled only when a new bitmap replaced it, so callers must use only the
        // returned bitmap afterwards.
        if (bitmap != rotateBitmap) {
            bitmap.recycle();
        }

        return rotateBitmap;
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    private static int readExifRotation(String path) {
        int digree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees. Normal, mirrored and transposed
            // orientations, a missing tag and an unreadable file all give 0.
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    digree = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    digree = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    digree = 270;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return digree;
    }

}
