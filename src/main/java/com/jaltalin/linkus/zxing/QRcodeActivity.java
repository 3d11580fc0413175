/*
 * Screen that reads a QR code either from the live camera or from an image picked from the device.
 * onResume opens the camera on the preview surface, either at once or later from surfaceCreated,
 * and creates a CaptureHandler; onPause and onDestroy stop that handler and close the camera. A
 * camera scan arrives through handleResult. An album image is downsampled, converted to YUV and
 * decoded with ZXing's QRCodeReader in a background task. Both paths return the text through
 * setResult under the "reslut" extra, with "type" 101 for the camera and 0 for the album.
 * Two-finger movement on the preview steps the camera zoom.
 */
package com.jaltalin.linkus.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.estech.emobile.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.common.detector.MathUtils;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltalin.linkus.cache.StoragePaths;
import com.jaltalin.linkus.libs.base.ToolBarActivity;
import com.jaltalin.linkus.libs.util.AsyncTaskCompat;
import com.jaltalin.linkus.libs.util.UriUtils;
import com.jaltalin.linkus.zxing.decoding.CameraManager;
import com.jaltalin.linkus.zxing.decoding.CaptureHandler;
import com.jaltalin.linkus.zxing.decoding.InactivityTimer;
import com.jaltalin.linkus.zxing.decoding.YuvConverter;
import com.jaltalin.linkus.zxing.widget.ErcodeScanView;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描二维码界面
 *
 */
public class QRcodeActivity extends ToolBarActivity implements SurfaceHolder.Callback {

    private CaptureHandler captureHandler;
    /**
     * True between surfaceCreated and surfaceDestroyed; it tells prepareCamera whether to open the
     * camera now or wait for the callback.
     */
    private boolean hasSurface;
    /**
     * Passed to the CaptureHandler. prepareCamera sets both this and characterSet to null, so the
     * handler receives null for both.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private TextView albumText;
    private String imagePath;
    private ErcodeScanView viewfinderView;
    private SurfaceView previewView;
    /**
     * Distance between the first two pointers at the previous zoom event; each move compares
     * against it to decide the zoom direction.
     */
    private float lastDistance = 0;

    public QRcodeActivity() {
        super(R.layout.fragment_news_code_scan, false);
    }

    @Override
    public void beforeSetView() {
    }

    @Override
    public void findView() {
        // CameraManager is initialised here, before onResume reaches CameraManager.get() through
        // prepareCamera.
        CameraManager.init(getApplication());
        initViews();
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        setListener();
    }

    private void initViews() {
        viewfinderView = (ErcodeScanView) findViewById(R.id.viewfinder_view);
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        ImageView back_btn = (ImageView) findViewById(R.id.back);
        albumText = (TextView) findViewById(R.id.tv_qrCode_album);
        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    private void playBeep() {
        try {
            // Any previous player is released before a new one is created, so repeated beeps do
            // not pile up players.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, R.raw.qrcode_found);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        } catch (Exception e) {
            // A playback failure is only reported, and handleResult still goes on to deliver the
            // result.
            StoragePaths.reportCrash(e, "playSound");
        }
    }

    public void handleResult(com.google.zxing.Result result) {
        inactivityTimer.onActivity();
        playBeep();
        String resultString = result.getText();

        // An empty decoded text counts as a failed scan, so the screen stays open and shows a
        // toast.
        if (resultString.equals("")) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("reslut", resultString);
            intent.putExtra("type", 101);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void prepareCamera() {
        SurfaceHolder surfaceHolder = previewView.getHolder();
        // With no surface yet, the holder callback defers opening to surfaceCreated. PUSH_BUFFERS
        // is the legacy surface type that older Android versions required for camera previews.
        if (hasSurface) {
            startPreview(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
    }

    private void startPreview(SurfaceHolder surfaceHolder) {
        try {
            // If the camera cannot be opened, the method returns quietly and no CaptureHandler is
            // created.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        // The handler is built once for each opened camera; releaseScanner nulls it, so the next
        // startPreview builds a fresh one.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
        }
    }

    private void releaseScanner() {
        if (captureHandler != null) {
            // The handler is stopped before the camera driver is closed.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no Intent, so there is nothing to decode.
        if (null == data) {
            return;
        }
        // 105 is the album request code sent from setListener.
        if (resultCode == RESULT_OK && requestCode == 105) {
            Uri mImageCaptureUri = data.getData();
            // The content Uri is turned into a file path, because decodeImagePath reads the image
            // with BitmapFactory.decodeFile.
            imagePath = UriUtils.getPath(getApplicationContext(), mImageCaptureUri);

            // Loading and scanning the image runs on a background task rather than the main
            // thread.
            new AsyncTaskCompat<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    com.google.zxing.Result result = decodeImagePath(imagePath);

                    if (result == null) {
                        // 您选择的二维码有问题，请重新选择。
                        // Toaster posts the toast to the main thread itself.
                        showToast(R.string.login_qr_invalid);
                    } else {
                        Intent intent = new Intent();
                        // Album results carry type 0, which tells them apart from camera scans
                        // (type 101).
                        intent.putExtra("reslut", result.toString());
                        intent.putExtra("type", 0);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                    return null;
                }
            }.executeParallel();
        }
    }

    protected com.google.zxing.Result decodeImagePath(String imagePath) {
        // A path that could not be resolved yields null, which the caller reports as an invalid
        // code.
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only reads the image size, so outHeight is known before any pixels are
        // loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inJustDecodeBounds = false;
        // The sample size aims for a decoded height of about 200 px. For example, a 1000 px tall
        // image gives a sampleSize of 5. Any image under 200 px gives 0, which is raised to 1 so
        // it decodes at full size.
        int sampleSize = (int) (options.outHeight / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);

        // A failed decode or an empty bitmap returns null here instead of reaching the YUV
        // conversion.
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
            return null;
        }
        // The bitmap is converted to a YUV buffer so that decodeYuv can read it as planar
        // luminance.
        byte[] data = YuvConverter.bitmapToYuv(bmp);
        return decodeYuv(data, bmp.getWidth(), bmp.getHeight());
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void onDestroy() {
        // The timer and scanner are shut down first. The player is then stopped, reset, released
        // and nulled.
        inactivityTimer.shutdown();
        releaseScanner();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released on every pause, and onResume reopens it through prepareCamera.
        releaseScanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareCamera();
    }

    public void setListener() {
        albumText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_GET_CONTENT);
                mIntent.setType("image/*");
                mIntent = Intent.createChooser(mIntent, getResources().getString(R.string.login_qr_choose));
                // 105 is the request code that onActivityResult matches.
                startActivityForResult(mIntent, 105);
            }
        });

        previewView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only multi-touch events change the zoom. Single-finger touches are still
                // consumed, because the listener always returns true.
                if (event.getPointerCount() >= 2) {// 多点触控

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            lastDistance = getPointerDistance(event);
                            break;
                        // Each move steps the zoom by one level. For example, a distance of 320
                        // after 300 zooms in, and 280 after 300 zooms out. An unchanged distance
                        // also counts as zooming out.
                        case MotionEvent.ACTION_MOVE:
                            float currentPointerDis = getPointerDistance(event);
                            if (currentPointerDis > lastDistance) {
                                changeZoom(true);
                            } else {
                                changeZoom(false);
                            }
                            lastDistance = currentPointerDis;
                            break;
                        default:
                            break;
                    }

                }

                return true;
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next prepareCamera waits for a new surface instead of opening on a
        // destroyed one.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Returns null whenever no preview is running.
     */
    public Handler getHandler() {
        return captureHandler;
    }

    /**
     * Description: 得到触摸移动的距离
     */
    public float getPointerDistance(MotionEvent e) {
        // Returns -1 when there are fewer than two pointers. The touch listener only calls this
        // method when two or more pointers are present.
        if (e.getPointerCount() >= 2)
            return MathUtils.distance(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
        else
            return -1;

    }

    /**
     * 改变zoom值
     */
    private void changeZoom(boolean up) {
        // Does nothing when the camera is not open, for example when a touch arrives after
        // onPause.
        if (CameraManager.get().getCamera() == null)
            return;

        Camera camera = CameraManager.get().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The zoom is kept within 0 and getMaxZoom(): at 0 a pinch leaves it at 0, and at the
        // maximum a spread leaves it there. The parameters are written back even when the zoom is
        // unchanged.
        if (parameters.isZoomSupported()) {
            int MAX = parameters.getMaxZoom();
            int zoom = parameters.getZoom();
            if (up) {
                if (zoom < MAX) {
                    zoom++;
                }
            } else {
                if (zoom > 0) {
                    zoom--;
                }
            }
            parameters.setZoom(zoom);
            camera.setParameters(parameters);
        }
    }

    /**
     * Decodes a QR code from the given YUV data with ZXing.
     *
     * @param data   The YUV data.
     * @param width  The width of the frame.
     * @param height The height of the frame.
     */
    private static com.google.zxing.Result decodeYuv(byte[] data, int width, int height) {
        // Rejects missing data or a non-positive size before the luminance source is built.
        if (data == null || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // The whole frame is used as the crop (0, 0, width, height), and the final true
            // mirrors it horizontally.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, true);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            Reader reader = new QRCodeReader();
            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
            // The CHARACTER_SET hint makes the reader interpret byte-mode content as UTF-8.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            return reader.decode(bitmap, hints);
        } catch (Exception e) {
            // Any decode failure, including no QR code being found, is reported and turned into
            // null.
            StoragePaths.reportCrash(e, "decodeYUVByZxing");
        }
        return null;
    }

}
