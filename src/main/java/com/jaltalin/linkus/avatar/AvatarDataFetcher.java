/*
 * Turns a JSON-described photo model into a JPEG byte stream for Glide, running each request as a
 * background task on the Glide pool. loadData picks the source in a fixed order: an existing file
 * at the address, a content URI, a server download when LoginManager reports the legacy API, or
 * otherwise the SDK user-photo call. Each path that obtains an image ends in loadBitmap, which
 * decodes or draws the bitmap, optionally blurs it, re-encodes it and hands the stream to the
 * callback. Three reserved file names under the photo directory are drawn as letter avatars rather
 * than decoded from disk.
 */
package com.jaltalin.linkus.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;
import com.estech.emobile.R;
import com.jaltalin.linkus.App;
import com.jaltalin.linkus.cache.LoginManager;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.dialer.BlurBitmapHelper;
import com.jaltalin.linkus.jni.AppSdk;
import com.jaltalin.linkus.libs.ThreadPoolManager;
import com.jaltalin.linkus.libs.e.logging.Logger;
import com.jaltalin.linkus.libs.util.DensityUtils;
import com.jaltalin.linkus.libs.util.FileUtils;
import com.jaltalin.linkus.libs.util.SslUtils;
import com.jaltalin.linkus.libs.widget.AvatarTextDrawable;
import com.jaltalin.linkus.model.PhotoModel;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.download.SimpleDownloadListener;
import com.yanzhenjie.nohttp.download.SyncDownloadExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.FutureTask;

import javax.net.ssl.SSLContext;

public class AvatarDataFetcher {

    /**
     * Created lazily by getInstance; volatile so a thread that reads it as non-null also sees a
     * fully constructed object.
     */
    private static volatile AvatarDataFetcher instance = null;

    /**
     * Handles only addresses inside the photo directory; the address with that directory stripped
     * is the name passed to AppSdk.getUserPhoto along with the full target path. uploadphoto2.jpg
     * skips the SDK call and goes straight to loadBitmap. If every attempt returns nonzero, the
     * method returns without calling the callback.
     */
    private void fetchUserPhoto(PhotoModel model, DataFetcher.DataCallback<? super InputStream> callback) throws IOException {
        if (model.getPhotoAddr().startsWith(StoragePaths.getSnPhotoDir())) {
            String photoName = model.getPhotoAddr().replace(StoragePaths.getSnPhotoDir(), "");
            // Starting at -1 makes the loop run at least once; it stops at the first call
            // returning 0, so a nonzero result followed by 0 means exactly two calls.
            int ret = -1;

            if (photoName.equals("uploadphoto2.jpg")) {
                ret = 0;
            } else {
                // try the download up to five times
                for (int i = 0; 0 != ret && i < 5; i++) {
                    ret = AppSdk.getUserPhoto(photoName, model.getPhotoAddr());
                }
            }
            if (ret == 0) {
                loadBitmap(model, callback, false);
            }
        }
    }

    /**
     * Legacy-API path for addresses inside the photo directory. The three letter-avatar names need
     * no file and go straight to loadBitmap. The multi-party-call name is first copied from a
     * bundled drawable to the target path. Any other name is downloaded into the photo directory
     * under the same file name.
     */
    private void fetchServerPhoto(PhotoModel model, DataFetcher.DataCallback<? super InputStream> callback) throws IOException {
        if (model.getPhotoAddr().startsWith(StoragePaths.getSnPhotoDir())) {
            String fileName = model.getPhotoAddr().replace(StoragePaths.getSnPhotoDir(), "");
            if ("uploadphoto2.jpg".equals(fileName)
                    || "default_company_contacts.jpg".equals(fileName)
                    || "default_personal_contacts.jpg".equals(fileName)) {
                loadBitmap(model, callback, false);
            } else if (fileName.equals("default_multi_call_contacts.jpg")) {
                FileUtils.copyRawResourceToFile(App.getInstance().getAppContext(), R.drawable.multi_party_call_avatar_circle, model.getPhotoAddr());
                loadBitmap(model, callback, false);
            } else {
                // An empty URL skips the download, and the callback is not called.
                String url = getPhotoUrl(fileName, model.getOssPhotoAddr());
                Logger.d("getPhotoFromServer2 url=%s", url);
                if (!TextUtils.isEmpty(url)) {
                    DownloadRequest request = new DownloadRequest(url, RequestMethod.GET, StoragePaths.getSnPhotoDir(), fileName, false, true);
                    try {
                        SSLContext ssl = SslUtils.getSslContext();
                        // The custom socket factory and hostname verifier are applied only when
                        // SslUtils supplies a context; otherwise the request keeps the library
                        // defaults.
                        if (ssl != null) {
                            request.setSSLSocketFactory(ssl.getSocketFactory());
                            request.setHostnameVerifier(SslUtils.getHostnameVerifier());
                        }
                        // The synchronous executor runs the download on this pool thread, so the
                        // listener methods below fire before execute returns.
                        SyncDownloadExecutor.INSTANCE.execute(0, request, new SimpleDownloadListener() {
                            // set when the response announces an image content type
                            boolean isImage = false;

                            @Override
                            public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long size) {
                                Logger.d("onStart what=%d headers=%s size=%d", what, headers != null ? headers.getContentType() : null, size);
                                // Only content types beginning with image count, so a text or HTML
                                // response body is never decoded as a photo.
                                if (headers != null && !TextUtils.isEmpty(headers.getContentType()) && headers.getContentType().startsWith("image")) {
                                    isImage = true;
                                }
                            }

                            @Override
                            public void onProgress(int what, int progress, long fileCount, long speed) {

                            }

                            @Override
                            public void onFinish(int what, String absoluteLocalPath) {
                                Logger.d("onFinish what=%d,filePath=%s,isSucc=%b", what, absoluteLocalPath, isImage);
                                if (isImage) {
                                    try {
                                        loadBitmap(model, callback, false);
                                    } catch (IOException ex) {
                                        ex.printStackTrace();
                                        Logger.e(ex, "onFinish");
                                    }
                                } else {
                                    // A non-image body is deleted because loadData checks for an
                                    // existing file first; left on disk, it would be decoded as
                                    // the avatar on the next request.
                                    FileUtils.deletePath(absoluteLocalPath);
                                }
                            }

                            @Override
                            public void onDownloadError(int what, Exception exception) {
                                super.onDownloadError(what, exception);
                                Logger.e(exception, "getPhotoFromServer2 onDownloadError");
                                // Download failures are the only failure reported to Glide from
                                // this method.
                                callback.onLoadFailed(exception);
                            }
                        });
                    } catch (Exception e) {
                        // Exceptions from setting up or running the download are printed and
                        // swallowed here, so they never reach the reportCrash and onLoadFailed
                        // handling in loadData.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns at once; the callback is invoked later from the pool thread. Any exception thrown by
     * the chosen path is sent to reportCrash and then to onLoadFailed.
     */
    public void loadData(PhotoModel photoModel, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        FutureTask futureTask = new FutureTask(() -> {
            try {
                File file = new File(photoModel.getPhotoAddr());
                Logger.d("AvatarDataFetcher:" + photoModel, new Object[0]);
                if (file.exists()) {
                    loadBitmap(photoModel, callback, false);
                } else if (photoModel.getPhotoAddr().startsWith("content")) {
                    loadBitmap(photoModel, callback, true);
                } else if (LoginManager.isLegacyApi()) {
                    fetchServerPhoto(photoModel, callback);
                } else {
                    fetchUserPhoto(photoModel, callback);
                }
            } catch (Exception e) {
                StoragePaths.reportCrash(e, "AvatarDataFetcher loadData");
                callback.onLoadFailed(e);
            } finally {
                // In finally, so removeFirstGlideTask is called once per task whether loading
                // succeeded or threw.
                ThreadPoolManager.getInstance().removeFirstGlideTask();
            }
            return null;
        });
        ThreadPoolManager.getInstance().submitGlideTask(futureTask);
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null.
     */
    public static AvatarDataFetcher getInstance() {
        if (instance == null) {
            synchronized (AvatarDataFetcher.class) {
                if (instance == null) {
                    instance = new AvatarDataFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Calls onDataReady only for a non-null bitmap, so a decode that returns null ends without any
     * callback. fromContent matters only for non-blurred models, which then read the address as a
     * content URI.
     */
    private void loadBitmap(PhotoModel model, DataFetcher.DataCallback<? super InputStream> callback, boolean fromContent) throws IOException {
        Context appContext = App.getInstance().getAppContext();
        Bitmap bitmap;
        // With blur requested, the three letter-avatar names are drawn first and then blurred. The
        // multi-party-call file and any other file go to loadAndBlur, and those two differ only in
        // the final boolean. The radius argument is 8f in every branch.
        if (model.isBlur()) {
            String fileName = model.getPhotoAddr().replace(StoragePaths.getSnPhotoDir(), "");
            if ("uploadphoto2.jpg".equals(fileName)
                    || "default_company_contacts.jpg".equals(fileName)
                    || "default_personal_contacts.jpg".equals(fileName)) {
                Drawable drawable = createDefaultAvatar(model, appContext);
                bitmap = BlurBitmapHelper.cropAndBlur(appContext,
                        8f,
                        0, drawableToBitmap(drawable), false);
            } else if ("default_multi_call_contacts.jpg".equals(fileName)) {
                bitmap = BlurBitmapHelper.loadAndBlur(appContext, model.getPhotoAddr(), 8f, true);
            } else {
                bitmap = BlurBitmapHelper.loadAndBlur(appContext, model.getPhotoAddr(), 8f, false);
            }
        } else {
            if (fromContent) {
                InputStream input;
                input = appContext.getContentResolver()
                        .openInputStream(Uri.parse(model.getPhotoAddr()));
                // The stream is closed in finally even if decoding throws; openInputStream may
                // return null, hence the null check.
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            } else {
                String fileName = model.getPhotoAddr().replace(StoragePaths.getSnPhotoDir(), "");
                if ("uploadphoto2.jpg".equals(fileName)
                        || "default_company_contacts.jpg".equals(fileName)
                        || "default_personal_contacts.jpg".equals(fileName)) {
                    Drawable drawable = createDefaultAvatar(model, appContext);
                    bitmap = drawableToBitmap(drawable);
                } else {
                    bitmap = BitmapFactory.decodeFile(model.getPhotoAddr());
                }
            }
        }
        if (null != bitmap) {
            callback.onDataReady(toStream(bitmap));
        }
    }

    // Builds a letter avatar from the first character of the contact name
    private Drawable createDefaultAvatar(PhotoModel model, Context appContext) {
        // A null or empty name leaves the letter empty. Otherwise the first character is used: the
        // name sales gives s, which the builder is configured to upper-case.
        String letter = "";
        if (!TextUtils.isEmpty(model.getName())) {
            letter = model.getName().substring(0, 1);
        }
        AvatarTextDrawable.ConfigBuilder textDrawable = AvatarTextDrawable.builder().beginConfig();
        textDrawable.fontSize((int) DensityUtils.spToPx(appContext, 30f));
        textDrawable.bold();
        textDrawable.toUpperCase();
        textDrawable.width(DensityUtils.dp2px(appContext, 70f));
        textDrawable.height(DensityUtils.dp2px(appContext, 70f));
        return textDrawable.endConfig().buildRound(letter, appContext.getResources().getColor(R.color.color_default_avatar));
    }

    /**
     * Re-encodes at JPEG quality 100 because the callback expects an InputStream. The whole
     * encoded image is held in memory as a byte array.
     */
    private InputStream toStream(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * For P-series logins, an empty ossKey falls back to the photo name, so photo a.jpg with no
     * key passes a.jpg twice. Other logins pass ossKey unchanged, empty or not.
     */
    public String getPhotoUrl(String photo, String ossKey) {

        if (LoginManager.isPSeriesLogin()) {
            return AppSdk.getPSeriesPhotoUrl(photo, TextUtils.isEmpty(ossKey) ? photo : ossKey);
        } else {
            return AppSdk.getUserPhotoUrl(photo, ossKey);

        }
    }

    /**
     * Uses ARGB_8888 unless the drawable reports itself opaque, in which case the smaller RGB_565
     * is used. The drawable must have positive intrinsic width and height, since createBitmap
     * rejects sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
