/*
 * Loads a picture, given as a file path or a content Uri, into a CropImageView with a 1000 by 1000
 * rectangular focus and saves the crop into the SN photo directory. onCreate resolves the path,
 * reads the image bounds first to pick a sample size from the screen size, then decodes the bitmap
 * and rotates it by its EXIF orientation. Pressing OK asks the view to save, and the save callback
 * returns RESULT_OK to the caller, which started the screen with request code 2. Back returns
 * RESULT_CANCELED.
 */
package com.jaltalin.linkus.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import com.estech.emobile.R;
import com.jaltalin.linkus.business.user.CropImageView;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.UriFileSaver;
import com.jaltalin.linkus.im.common.util.file.FileUtil;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.ToastUtils;
import com.jaltalin.linkus.libs.util.UriUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片压缩、裁剪
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnBitmapSaveCompleteListener {

    private CropImageView cropImageView;

    private int outputWidth, outputHeight;
    private boolean keepRatio;
    private Bitmap bitmap;

    /**
     * A failed save sets no result and keeps the screen open.
     */
    @Override public void onBitmapSaveError(File outputFile) {

    }

    @Override public void onBitmapSaveSuccess(File outputFile) {
        // No Intent data is returned; the output is the file written under the SN photo directory.
        setResult(RESULT_OK);
        finish();
    }
    public static void startWithPath(Activity context, String path) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("path", path);
        context.startActivityForResult(intent, 2);
    }

    public static void startWithUri(Activity context, Uri path) {
        Intent intent = new Intent(context, ImageCropActivity.class);
        intent.putExtra("data", path);
        context.startActivityForResult(intent, 2);
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270; any other value, including the mirrored
     * orientations, gives 0, as does a read failure, which is passed to reportCrash.
     */
    public int getBitmapDegree(String path) {
        int degree = 0;
        try {
            // 从指定路径下读取图片，并获取其EXIF信息
            ExifInterface exifInterface = new ExifInterface(path);
            // 获取图片的旋转信息
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            }
        } catch (IOException e) {
            StoragePaths.reportCrash(e, "getBitmapDegree");
        }
        return degree;
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (id == R.id.btn_ok) {
            // Nothing is saved when the SN photo directory path is empty.
            String path = StoragePaths.getSnPhotoDir();
            if (!TextUtils.isEmpty(path)) {
                cropImageView.saveBitmapToFile(new File(path), outputWidth, outputHeight, keepRatio);
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐去状态栏，全屏显示
        setContentView(R.layout.activity_image_crop);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        cropImageView = findViewById(R.id.cv_crop_image);
        cropImageView.setOnBitmapSaveCompleteListener(this);
        outputWidth = 1000;
        outputHeight = 1000;
        keepRatio = true;
        String path = getIntent().getStringExtra("path");
        // Without a "path" extra, the Uri in "data" is resolved to a path. On Android 10 and later
        // the content is copied to a file through UriFileSaver under the resolved file name, and
        // that file's path is used instead.
        if (path == null) { 
            Uri uri = getIntent().getParcelableExtra("data");
            path = UriUtils.getPath(this, uri); 
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
                path= UriFileSaver.saveUriAndGetPath(this,uri, FileUtil.getFileNameFromPath(path));
            }
        }
        cropImageView.setFocusStyle(CropImageView.FocusStyle.RECTANGLE);
        cropImageView.setFocusWidth(1000);
        cropImageView.setFocusHeight(1000);
        // 获取这个图片的宽和高
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; the second decode, with inSampleSize
        // set, produces the bitmap.
        options.inJustDecodeBounds = true;// 只解析图片边沿，获取宽高
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        options.inSampleSize = calculateInSampleSize(options, metrics.widthPixels, metrics.heightPixels);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(path, options);
        // A null bitmap from an unreadable or missing file shows a toast and closes the screen
        // with no result set.
        if (bitmap == null) { 
            Logger.info("裁剪图片出现问题路径："+path);
            ToastUtils.showTopToastResId(R.string.setting_notexist_picture);
            finish();
        } else {
            cropImageView.setImageBitmap(cropImageView.rotate(bitmap, getBitmapDegree(path)));
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The save listener is detached and the decoded bitmap recycled, once, guarded by the
        // isRecycled check.
        cropImageView.setOnBitmapSaveCompleteListener(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    /**
     * Divides the image side that is larger by the matching screen side, using integer division.
     * For example, a 4000 by 3000 picture on a 1080 by 2340 screen has 3000 > 2340 and width as
     * its larger side, so 4000 / 1080 gives 3. A picture within both limits keeps 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int width = options.outWidth, height = options.outHeight, inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            if (width > height) inSampleSize = width / reqWidth;
            else inSampleSize = height / reqHeight;
        }
        return inSampleSize;
    }
}
