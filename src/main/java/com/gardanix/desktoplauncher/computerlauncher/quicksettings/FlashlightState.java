/*
 * Drives the camera flash as a torch through the legacy Camera API. Static fields, shared by one
 * lazily created instance, hold the opened camera, the torch flag and the flash mode found at open
 * time. The methods that change them are synchronized. toggle chooses turnOn or turnOff from the
 * flag. turnOn opens the camera on demand, and turnOff restores the saved mode and releases it, so
 * the camera is held only while the torch is lit.
 */
package com.gardanix.desktoplauncher.computerlauncher.quicksettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.widget.Toast;

import com.gardanix.desktoplauncher.computerlauncher.R;

public class FlashlightState extends BaseState {

    private static Camera camera;
    private static boolean torchOn;
    private static FlashlightState instance;
    /**
     * Flash mode read when the camera was opened, which releaseCamera puts back. It falls back to
     * FLASH_MODE_OFF when the camera reports none.
     */
    private static String flashMode;
    private Camera.Parameters parameters;

    private FlashlightState() {
        //DO NOTHING
    }

    public static FlashlightState getInstance() {
        if (instance == null) {
            synchronized (FlashlightState.class) {
                if (instance == null) {
                    instance = new FlashlightState();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the saved flash mode before release. It then clears camera and torchOn so the next
     * turnOn opens the camera again. Does nothing when no camera is held.
     */
    private synchronized void releaseCamera() {
        if (camera != null) {
            if (parameters != null) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
            camera.release();
            camera = null;
            torchOn = false;
        }
    }

    /**
     * Stops the preview and sets the flash off, then releases the camera on every path. With no
     * camera held, it goes straight to releaseCamera, which does nothing.
     */
    private synchronized void turnOff() {
        if (camera != null) {
            torchOn = false;
            camera.stopPreview();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
        releaseCamera();
    }

    /**
     * Opens the camera only when the device reports a flash. An offscreen SurfaceTexture is
     * attached so that startPreview in turnOn has a surface to render to.
     */
    public synchronized void openCamera(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            try {
                camera = Camera.open();
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (Exception e) {
                // If opening or texture setup throws, any partly opened camera is released and set
                // to null, so the parameter read below is skipped.
                releaseCamera();
            }

            if (camera != null) {
                parameters = camera.getParameters();
                flashMode = parameters.getFlashMode();
            }
            // Also reached when opening failed, so a default mode is in place for the next
            // release.
            if (flashMode == null) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            }
        }
    }

    /**
     * RuntimeExceptions thrown by the camera calls are caught and shown as a short toast rather
     * than propagating to the caller.
     */
    public synchronized void toggle(Context context) {
        try {
            if (torchOn) {
                turnOff();
            } else {
                turnOn(context);
            }
        } catch (RuntimeException e) {
            Toast.makeText(context, context.getResources().getString(R.string.do_not_flash_first), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /**
     * 1 while the torch is lit, 0 otherwise.
     */
    public int getState() {
        return isTorchOn() ? 1 : 0;
    }

    /**
     * Reuses an open camera or opens one. If opening fails, camera stays null and nothing happens,
     * so torchOn becomes true only once the camera is usable.
     */
    public synchronized void turnOn(Context context) {
        if (camera == null) {
            openCamera(context);
        }
        if (camera != null) {
            torchOn = true;
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();

        }
    }
}
