package com.jaltalin.linkus.zxing.decoding;

import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the camera of the scan page: opens it onto the preview surface, hands single preview frames
 * to the decoder and closes it again.
 */
public class CameraManager {

    private static CameraManager instance;

    private final Application application;
    private Camera camera;

    private CameraManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        if (instance == null) {
            instance = new CameraManager(application);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Opens the back camera and starts its preview on the holder's surface.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Asks for the next preview frame; it reaches the callback as NV21 bytes with the frame size.
     */
    public void requestPreviewFrame(FrameCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                callback.onFrame(data, size.width, size.height);
            });
        }
    }

    public interface FrameCallback {
        void onFrame(byte[] data, int width, int height);
    }
}
