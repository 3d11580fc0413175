/*
 * Runs a decode loop one frame at a time. The constructor sets the decode hints, starts a worker
 * thread, draws the viewfinder and asks the camera for the first frame. Each frame is decoded on
 * the worker thread, and the outcome is posted back to this handler on the main looper. There it
 * either goes to the activity and stops the loop, or leads to a request for the next frame. The
 * running flag, read and written on the main thread, ends the loop both after a result and after
 * quitSynchronously.
 */
package com.jaltalin.linkus.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jaltalin.linkus.zxing.QRcodeActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan loop on the main thread's side: asks the camera for a frame, decodes it on a
 * worker thread, and either hands the result to the activity or asks for the next frame.
 */
public class CaptureHandler extends Handler {

    private final QRcodeActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
    private final HandlerThread decodeThread = new HandlerThread("qr-decode");
    private final Handler decodeHandler;
    /**
     * Once cleared, no queued result reaches the activity and no further frame is requested.
     */
    private boolean running = true;

    public CaptureHandler(QRcodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        // With no formats given, or an empty list, only QR codes are searched for.
        hints.put(DecodeHintType.POSSIBLE_FORMATS,
                decodeFormats == null || decodeFormats.isEmpty() ? new Vector<>(java.util.Collections.singleton(BarcodeFormat.QR_CODE)) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        activity.drawViewfinder();
        // Only one frame is ever in flight, because the next is requested only after the last one
        // has been decoded.
        requestFrame();
    }

    private void requestFrame() {
        if (running && CameraManager.get() != null) {
            // The frame handed over by the camera is only posted to the worker thread, so the
            // decoding runs there and not on the thread that delivers the frame.
            CameraManager.get().requestPreviewFrame((data, width, height) ->
                    decodeHandler.post(() -> decode(data, width, height)));
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame, uncropped and not mirrored, is read as luminance from its Y plane.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (Exception e) {
            // No code in this frame: try the next one.
        }
        // Copied into a final local so the lambda below can capture it.
        Result found = result;
        post(() -> {
            // Checked again on the main thread because quitSynchronously may have run while this
            // frame was being decoded.
            if (!running) {
                return;
            }
            if (found != null) {
                // Cleared before the hand-off, so this result is the last one delivered.
                running = false;
                activity.handleResult(found);
            } else {
                requestFrame();
            }
        });
    }

    public void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            // Waits at most 500 ms for the worker to finish and restores the interrupt flag if the
            // wait is interrupted.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already posted to the main looper, so none of them reaches the activity
        // afterwards.
        removeCallbacksAndMessages(null);
    }
}
