/*
 * Shows a live camera preview in a SurfaceView. It opens the back camera on construction and lets
 * the caller switch between front and back cameras and toggle the torch. Surface callbacks drive
 * the camera lifecycle: surfaceCreated attaches the display, surfaceChanged chooses a preview size
 * near 16:9 and starts the preview, and surfaceDestroyed releases the camera. The chosen preview
 * size is stored in optimalSize and reused to scale the surface to the screen. The two camera
 * search helpers also set useFrontCamera, which chooseCamera reads to decide which way to switch.
 */
package talvilix.app.cj.view.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private SurfaceHolder mHolder;
    private Camera mCamera;
    /**
     * Preview size picked by the last surfaceChanged or refreshCamera. It stays null until one of
     * them runs, and setSurfaceViewSize and getVideoSize read it.
     */
    private Camera.Size optimalSize;
    private Activity mActivity;

    // About Flash
    private boolean useFlashCamera = true;
    /**
     * Read from the device feature at construction and forced to false after switching to the
     * front camera, so setFlash does nothing there.
     */
    private boolean hasFlashCamera;

    // About Chose Camera
    private boolean hasFrontCamera = true;
    /**
     * Written only as a side effect of the two find methods. The constructor's back-camera search
     * runs last, so after construction this is false whenever a back camera exists.
     */
    private boolean useFrontCamera = false;

    /**
     * Probes flash and front camera support, then opens the back camera at once, before any
     * surface exists. The preview starts only later, from surfaceChanged.
     */
    public CameraPreview(Activity activity) {
        super(activity);

        // Check Device has Flash Light
        hasFlashCamera = activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Check has Front Camera
        if (findFrontFacingCamera() < 0) {
            hasFrontCamera = false;
        }
        // findBackFacingCamera must run after findFrontFacingCamera here, because each one
        // overwrites useFrontCamera when it finds a match.
        mCamera = Camera.open(findBackFacingCamera());
        mActivity = activity;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getCamera() {
        return mCamera;
    }

    /**
     * Describes the currently opened camera, not the device, once chooseCamera has switched to the
     * front camera.
     */
    public boolean isHasFlashCamera() {
        return hasFlashCamera;
    }

    public boolean isUseFlashCamera() {
        return useFlashCamera;
    }

    /**
     * Only records the preference and does not change the hardware flash mode;
     * setEnableDisableFlashImage applies it.
     */
    public void setUseFlashCamera(boolean useFlashCamera) {
        this.useFlashCamera = useFlashCamera;
    }

    public boolean isHasFrontCamera() {
        return hasFrontCamera;
    }

    /**
     * Attaches the new surface as the preview target. On failure the camera is released, and no
     * preview starts from this surface.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera.setPreviewDisplay(holder);
        } catch (Exception e) {
            if (mCamera != null) {
                mCamera.release();
            }
        }
    }

    /**
     * Stops and releases the camera and clears the field, so a new camera must be opened before
     * the methods that use mCamera are called again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Returns the size whose width over height is closest to 16:9 among those no larger than w by
     * h, or null if none fits or sizes is null. Because the comparison is strict, the earlier size
     * wins a tie. For example, with w=1080 and h=1920, 1920x1080 and 1280x720 are too wide, while
     * 960x720 (diff 0.444) beats the later 640x480 (same diff) and 176x144 (diff 0.556).
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null) return null;

        Camera.Size optimalSize = null;
        float minDiff = Float.MAX_VALUE;

        // Pick the size closest to 16:9 that fits within w x h
        for (Camera.Size size : sizes) {
            Log.i(TAG, "size.width:" + size.width + ",size.height:" + size.height);
            float ratio = (float) size.width / size.height;
            float targetRatio = 16.0F / 9.0F;    //忽略宽高比

            if (Math.abs(ratio - targetRatio) < minDiff && size.width <= w && size.height <= h) {
                optimalSize = size;
                minDiff = Math.abs(ratio - targetRatio);
            }
        }

        return optimalSize;
    }

    /**
     * Picks the preview size for the new surface dimensions and chooses a focus mode. It then
     * scales the surface to the screen, applies the parameters and starts the preview. The size is
     * assigned before setSurfaceViewSize is called, because that method reads optimalSize.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
        optimalSize = getOptimalPreviewSize(supportedPreviewSizes, w, h);
        parameters.setPreviewSize(optimalSize.width, optimalSize.height);

        // Focus preference order is continuous video, then auto, then fixed. If none is supported,
        // the camera's current mode is kept.
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            Log.v(TAG, "FOCUS_MODE_CONTINUOUS_VIDEO supported");
        } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            Log.v(TAG, "FOCUS_MODE_AUTO supported");
        } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            Log.v(TAG, "FOCUS_MODE_FIXED supported");
        } else {
            Log.v(TAG, "FOCUS_MODE not supported");
        }

        // Screen size in pixels is the area the surface is fitted into.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int screenHeight = displaymetrics.heightPixels;
        int screenWidth = displaymetrics.widthPixels;
        setSurfaceViewSize(screenWidth, screenHeight);
        mCamera.setParameters(parameters);
        mCamera.startPreview();
    }

    /**
     * Reapplies preview size and focus for the current camera, bounded by the screen size rather
     * than the surface size. It also reattaches the holder, which a camera just opened by
     * chooseCamera needs before startPreview. Any exception is logged and the preview is left
     * stopped.
     */
    public void refreshCamera() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int screenHeight = displaymetrics.heightPixels;
            int screenWidth = displaymetrics.widthPixels;
            setSurfaceViewSize(screenWidth, screenHeight);
            List<Camera.Size> supportedPreviewSizes = parameters.getSupportedPreviewSizes();
            optimalSize = getOptimalPreviewSize(supportedPreviewSizes, screenWidth, screenHeight);

            parameters.setPreviewSize(optimalSize.width, optimalSize.height);

            if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                Log.v(TAG, "FOCUS_MODE_CONTINUOUS_VIDEO supported");
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                Log.v(TAG, "FOCUS_MODE_AUTO supported");
            } else if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                Log.v(TAG, "FOCUS_MODE_FIXED supported");
            } else {
                Log.v(TAG, "FOCUS_MODE not supported");
            }

            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (Exception e) {
            Log.d(VIEW_LOG_TAG, "Error starting camera preview: " + e.getMessage());
        }
    }

    /**
     * Shrinks one side of the requested area so the surface keeps the preview's aspect ratio. For
     * example, with 1080x1920 and a 960x720 preview, wb=1.125 is below hb=2.667, so height becomes
     * 1080/1.333=810, giving 1080x810. When there is no camera, the requested size is used as is.
     */
    public void setSurfaceViewSize(int width, int height) {
        float camera_width = width;
        float camera_height = height;
        if (mCamera != null) {
            float video_width = optimalSize.width;
            float video_height = optimalSize.height;
            Log.i(TAG, "videoWidth:" + video_width + ",videoHeight:" + video_height);
            float wb = camera_width / video_width;
            float hb = camera_height / video_height;
            float video_aspectRatio = video_width / video_height;
            //适合宽高
            if (wb > hb) {
                width = (int) (camera_height * video_aspectRatio);
            } else {
                height = (int) (camera_width / video_aspectRatio);
            }
        }
        mHolder.setFixedSize(width, height);
        Log.i(TAG, "width:" + width + ",height:" + height);
    }

    /**
     * Null until a preview size has been chosen.
     */
    public Camera.Size getVideoSize() {
        return optimalSize;
    }

    /**
     * Releases the current camera and opens the one facing the other way, deciding by
     * useFrontCamera; the find call sets that flag to the new side. After a switch, the torch is
     * turned off and refreshCamera restarts the preview. A RuntimeException from opening is shown
     * as a toast.
     */
    public void chooseCamera() {
        try {
            // stop preview before making changes
            mCamera.stopPreview();
            // Important: Call release() to release the camera for use by other applications
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // switch to the other camera
            if (useFrontCamera) {
                int cameraId = findBackFacingCamera();
                if (cameraId >= 0) {
                    mCamera = Camera.open(cameraId);
                    hasFlashCamera = mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    setFlash(false);
                    refreshCamera();
                }
            } else {
                int cameraId = findFrontFacingCamera();
                if (cameraId >= 0) {
                    mCamera = Camera.open(cameraId);
                    // The front camera is treated as having no flash, so later setFlash calls skip
                    // it.
                    hasFlashCamera = false;
                    setFlash(false);
                    refreshCamera();
                }
            }
        } catch (RuntimeException e) {
            Toast.makeText(mActivity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the index of the first camera reporting back facing, or -1 if there is none. A match
     * also sets useFrontCamera to false.
     */
    private int findBackFacingCamera() {
        int cameraId = -1;
        // Search for the back facing camera
        // get the number of cameras
        int numberOfCameras = Camera.getNumberOfCameras();
        // for every camera check
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                useFrontCamera = false;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Returns the index of the first front-facing camera, or -1, and sets useFrontCamera to true
     * on a match.
     */
    private int findFrontFacingCamera() {
        int cameraId = -1;
        // Search for the front facing camera
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                useFrontCamera = true;
                break;
            }
        }
        return cameraId;
    }

    /**
     * Sets torch or off mode, only when the current camera is marked as having a flash. A
     * NullPointerException, for example when no camera is open, is caught and printed.
     */
    private void setFlash(boolean isOn) {
        try {
            if (hasFlashCamera) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (isOn) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                } else {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                mCamera.setParameters(parameters);
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Toggles the torch: the hardware is set to the opposite of the current flag, then the flag is
     * flipped to match.
     */
    public void setEnableDisableFlashImage() {
        if (useFlashCamera) {
            setFlash(false);
            useFlashCamera = false;
        } else {
            setFlash(true);
            useFlashCamera = true;
        }
    }

    /**
     * Applies the given torch state and records it as the current preference.
     */
    public void setEnableDisableFlashImage(boolean isUse) {
        setFlash(isUse);
        useFlashCamera = isUse;
    }
}
