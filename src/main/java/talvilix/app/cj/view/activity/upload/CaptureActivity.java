/*
 * Records a camera video, possibly in several segments, and hands the finished file to the preview
 * screen. CameraPreview holds the camera. Each record start builds a fresh MediaRecorder that
 * unlocks that camera and writes one new MP4 segment, whose path is appended to urlVideo. Stopping
 * or pausing releases that recorder and relocks the camera. A pause keeps the chronometer offset
 * in tempBase so the timer carries on from where it stopped. On Next, several segments are joined
 * by an FFmpeg concat run into one new file, whose path is saved under the "videopath" session key
 * before PreviewVideoActivity starts.
 */
package talvilix.app.cj.view.activity.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.FileHelper;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.utils.CameraPreview;

public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CaptureActivity";

    /**
     * Recorder for the segment being written; built by prepareMediaRecorder and set back to null
     * by releaseMediaRecorder, so it is null between segments.
     */
    private MediaRecorder mediaRecorder;

    private CameraPreview cameraPreview;
    private LinearLayout cameraPreviewHolder;
    private Chronometer chronometerCamera;
    private ImageView imageViewPause;
    private ImageView imageViewCapture;
    private ImageView imageViewDelete;
    private ImageView imageViewRotateCamera;
    private ImageView imageViewNext;
    private ImageView imageViewClose;
    private ImageView imageViewFlashCamera;
    private ZoomControls zoomControlCamera;
    private PowerManager.WakeLock mWakeLock;

    /**
     * True from a successful mediaRecorder.start until stopRecord; onClick uses it to choose
     * between starting and stopping a capture.
     */
    private boolean isRecording = false;
    private boolean isPause = false;
    /**
     * True from capture start until capture stop, across pauses; while it is set,
     * resetCameraControl keeps the rotate button hidden.
     */
    private boolean onCapture = false;
    private File selectedFile = null;
    /**
     * Segment paths in recording order; the concat list is written in this order. Each
     * prepareMediaRecorder call appends one path and removes it again if prepare fails.
     */
    private List<String> urlVideo = new ArrayList<String>();
    private LoaderDialog loaderDialog;

    /**
     * Chronometer offset in ms, computed as base minus now, so it is zero or negative. For
     * example, 5 s recorded gives base = now - 5000, so tempBase = -5000, and setBase(now +
     * tempBase) later shows 00:05 again.
     */
    private long tempBase = 0;
    /**
     * Cleared when the 720p profile is unavailable; after that setUpCameraControl never shows the
     * pause button.
     */
    private boolean isSupportPause = true;
    /**
     * True once a pause happened since the last delete, meaning urlVideo may hold several segments
     * to merge.
     */
    private boolean hasPaused = false;
    /**
     * Zoom step applied to the camera parameters, kept within 0..maxZoomLevel by the zoom
     * listeners; maxZoomLevel is replaced by the camera's own limit when zoom is supported.
     */
    private int currentZoomLevel = 0;
    private int maxZoomLevel = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_capture);

        imageViewPause = (ImageView) findViewById(R.id.image_view_pause);
        imageViewCapture = (ImageView) findViewById(R.id.image_view_capture);
        imageViewDelete = (ImageView) findViewById(R.id.image_view_delete);
        imageViewClose = (ImageView) findViewById(R.id.image_view_close);
        imageViewFlashCamera = (ImageView) findViewById(R.id.image_view_flash_camera);
        imageViewRotateCamera = (ImageView) findViewById(R.id.image_view_rotate_camera);
        imageViewNext = (ImageView) findViewById(R.id.image_view_next);
        zoomControlCamera = (ZoomControls) findViewById(R.id.zoom_control_camera);
        chronometerCamera = (Chronometer) findViewById(R.id.chronometer_camera);

        imageViewPause.setOnClickListener(this);
        imageViewCapture.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        imageViewFlashCamera.setOnClickListener(this);
        imageViewRotateCamera.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // no camera on this device
            Toast.makeText(CaptureActivity.this, R.string.disclaimer_no_camera, Toast.LENGTH_LONG)
                    .show();
            finish();
        }

        cameraPreviewHolder = (LinearLayout) findViewById(R.id.camera_preview);
        loaderDialog = new LoaderDialog(CaptureActivity.this);
        // Any exception while opening the camera, building the preview or taking the wake lock
        // ends the activity with a message instead of leaving a broken screen.
        try {
            cameraPreview = new CameraPreview(CaptureActivity.this);
            cameraPreviewHolder.addView(cameraPreview);

			/*set the default UI*/
            resetCameraControl();

			/*Set the camera preview to idle*/
            cameraPreview.getCamera().stopPreview();
            cameraPreview.refreshCamera();

            PowerManager powerManager = (PowerManager) getSystemService(Activity.POWER_SERVICE);
            // A dim-screen wake lock keeps the display on while filming; onDestroy releases it.
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                    "My Tag");
            mWakeLock.acquire();
        } catch (Exception e) {
            finish();
            Toast.makeText(getApplicationContext(),
                    "Camera failed to launch. Please reboot your device and try again.",
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Restores the idle controls: hides pause, delete and next, and resets the timer from
     * tempBase. It turns flash use off and shows the flash button only when the camera has a
     * flash. It rebuilds the zoom listeners from the current camera's parameters and restarts the
     * preview. It is called after create, pause, delete and a camera switch.
     */
    private void resetCameraControl() {
        imageViewPause.setVisibility(View.GONE);
        imageViewDelete.setVisibility(View.GONE);
        imageViewNext.setVisibility(View.GONE);
        // With tempBase 0 the timer reads 00:00; after a pause it shows the time recorded so far.
        chronometerCamera.setBase(SystemClock.elapsedRealtime() + tempBase);

        if (!cameraPreview.isHasFlashCamera()) {
            imageViewFlashCamera.setVisibility(View.GONE);
        } else {
            imageViewFlashCamera.setVisibility(View.VISIBLE);
            cameraPreview.setUseFlashCamera(false);
        }

        if (!onCapture) {
            imageViewRotateCamera.setVisibility(View.VISIBLE);
        } else {
            imageViewRotateCamera.setVisibility(View.GONE);
        }

        // Both zoom listeners capture this parameters object and change it in place, so each reset
        // binds them to the parameters of whichever camera is open at that moment.
        final Camera.Parameters parameters = cameraPreview.getCamera().getParameters();
        if (parameters.isZoomSupported()) {
            zoomControlCamera.setVisibility(View.VISIBLE);
            // Zoom restarts at level 0 on every reset, and the upper limit is read from the
            // camera.
            currentZoomLevel = 0;
            maxZoomLevel = parameters.getMaxZoom();
            zoomControlCamera.setIsZoomInEnabled(true);
            zoomControlCamera.setIsZoomOutEnabled(true);
            zoomControlCamera.setOnZoomInClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int temp = currentZoomLevel;
                    try {
                        // Step one level up. At the top, for example with max 10 and current 10,
                        // the step to 11 is undone and zoom-in is disabled.
                        currentZoomLevel = currentZoomLevel + 1;
                        if (currentZoomLevel <= maxZoomLevel) {
                            zoomControlCamera.setIsZoomOutEnabled(true);
                            parameters.setZoom(currentZoomLevel);
                            cameraPreview.getCamera().setParameters(parameters);
                        } else {
                            currentZoomLevel = currentZoomLevel - 1;
                            zoomControlCamera.setIsZoomInEnabled(false);
                        }

						/*re-apply the flash after changing the zoom*/
                        if (cameraPreview.isUseFlashCamera()) {
                            cameraPreview.setEnableDisableFlashImage(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If applying the parameters throws, the level goes back to its value
                        // before the click.
                        currentZoomLevel = temp;
                    }
                }
            });
            zoomControlCamera.setOnZoomOutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int temp = currentZoomLevel;
                    try {
                        currentZoomLevel = currentZoomLevel - 1;
                        // The lower bound is 0: from 0 the step to -1 is undone and zoom-out is
                        // disabled.
                        if (currentZoomLevel > -1) {
                            zoomControlCamera.setIsZoomInEnabled(true);
                            parameters.setZoom(currentZoomLevel);
                            cameraPreview.getCamera().setParameters(parameters);
                        } else {
                            currentZoomLevel = currentZoomLevel + 1;
                            zoomControlCamera.setIsZoomOutEnabled(false);
                        }

						/*re-apply the flash after changing the zoom*/
                        if (cameraPreview.isUseFlashCamera()) {
                            cameraPreview.setEnableDisableFlashImage(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        currentZoomLevel = temp;
                    }
                }
            });
        } else {
            zoomControlCamera.setVisibility(View.GONE);
        }

		/*Set camera to starting preview*/
        cameraPreview.getCamera().startPreview();
    }

    /**
     * Sets the pause and close buttons, the capture icon and the chronometer from isPause,
     * isRecording and isSupportPause. The isRecording branch runs last and decides, so pause is
     * hidden whenever no recording is running.
     */
    private void setUpCameraControl() {
        if (isPause) {
            imageViewPause.setVisibility(View.GONE);
        } else {
            if (isSupportPause) {
                imageViewPause.setVisibility(View.VISIBLE);
            }
        }

        if (isRecording) {
            imageViewClose.setVisibility(View.GONE);
            if (isSupportPause) {
                imageViewPause.setVisibility(View.VISIBLE);
            }
            imageViewCapture.setImageResource(R.drawable.ic_camera_stop);
            chronometerCamera.start();
        } else {
            imageViewClose.setVisibility(View.VISIBLE);
            imageViewPause.setVisibility(View.GONE);
            imageViewCapture.setImageResource(R.drawable.ic_camera_record);
            chronometerCamera.stop();
        }
    }

    private void startRecord() {
        // If preparation fails, no recorder is started and the state flags stay unchanged.
        if (!prepareMediaRecorder()) {
            Toast.makeText(CaptureActivity.this, "Fail in prepareMediaRecorder()!\n - Ended -",
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The chronometer base is set from tempBase before the recorder starts, so a resumed
        // capture continues the count. If start throws, the error is only logged and isRecording
        // stays false.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    chronometerCamera.setBase(tempBase + SystemClock.elapsedRealtime());
                    mediaRecorder.start();
                    isPause = false;
                    isRecording = true;

                    setUpCameraControl();
                } catch (Exception ex) {
                    Log.e(getClass().getSimpleName(), ex.getMessage());
                }
            }
        });
    }

    /**
     * Builds and prepares a recorder for one new segment. The order follows MediaRecorder's state
     * rules: stop the preview, unlock the camera, call setCamera, set the sources before the
     * profile, and call prepare last. Returns true only if prepare succeeded.
     */
    private boolean prepareMediaRecorder() {
        cameraPreview.getCamera().stopPreview();
        mediaRecorder = new MediaRecorder();
        cameraPreview.getCamera().unlock();

        mediaRecorder.setCamera(cameraPreview.getCamera());

        // Set sources
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        try {
            // 720p is tried first. CamcorderProfile.get throws a RuntimeException when the device
            // has no such profile; in that case the low profile is used and pausing is turned off.
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
            Log.v(TAG, "CamcorderProfile.QUALITY_HIGH");
        } catch (RuntimeException e) {
            mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_LOW));
            Log.v(TAG, "CamcorderProfile.QUALITY_LOW");
            isSupportPause = false;
        }

        // Set output file
        String tempUrl = FileHelper.initFile(CaptureActivity.this, "CJ_Video", "VID", "mp4")
                .getAbsolutePath();
        urlVideo.add(tempUrl);
        selectedFile = new File(tempUrl);
        mediaRecorder.setOutputFile(tempUrl);

        // Sets 4 Mbit/s after setProfile, replacing the profile's video bitrate.
        mediaRecorder.setVideoEncodingBitRate(4000000);

        // Set the preview output
        mediaRecorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

        // The formats are tried in turn, and an IllegalStateException moves on to the next one. If
        // all three throw, the output format that setProfile already set stays in effect.
        try {
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            Log.v(getClass().getSimpleName(), "output media is : MPEG_4");
        } catch (IllegalStateException e) {
            try {
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                Log.v(getClass().getSimpleName(), "output media is : THREE_GPP");
            } catch (IllegalStateException ee) {
                try {
                    mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                    Log.v(getClass().getSimpleName(), "output media is : DEFAULT");
                } catch (IllegalStateException eee) {
                    Log.v(getClass().getSimpleName(), "output media is : DEVICE MODE");
                }
            }
        }

        // When the recorder reports its duration or file-size limit, the preview stops and the
        // recorder is released, which relocks the camera.
        mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                        || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
                    cameraPreview.getCamera().stopPreview();
                    releaseMediaRecorder();
                }
            }
        });

        // Recorder errors are only logged; no state is changed here.
        mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                Log.e(getClass().getSimpleName(), "Error recorder : " + what);
            }
        });

        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            // On failure the recorder is released and set to null, so it must not be started, and
            // its unwritten segment leaves the merge list.
            releaseMediaRecorder();
            urlVideo.remove(urlVideo.size() - 1);
            return false;
        }

        return true;
    }

    /**
     * The timer offset is read before stopping, for example base = now - 7000 gives tempBase
     * -7000. isPause is set after stopRecord because stopRecord clears it. hasPaused marks
     * urlVideo as holding segments to merge.
     */
    private void pauseRecord() {
        tempBase = chronometerCamera.getBase() - SystemClock.elapsedRealtime();
        stopRecord();
        isPause = true;
        setUpCameraControl();
        hasPaused = true;
    }

    /**
     * MediaRecorder.stop throws a RuntimeException when no valid data was recorded, as with a stop
     * right after start.
     */
    private void stopRecord() {
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop() may throw; the recorder is released below either way
        }
        releaseMediaRecorder();
        cameraPreview.getCamera().stopPreview();
        // Only the selectedFile reference is cleared; the segment's path stays in urlVideo for a
        // later merge or delete.
        selectedFile = null;

        isPause = false;
        isRecording = false;

        setUpCameraControl();
    }

    /**
     * Does nothing when no recorder exists, so the close and back handlers can call it at any
     * time. Lock returns the camera that prepareMediaRecorder unlocked.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            cameraPreview.getCamera().lock();
        }
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view identity, since every listed button shares this listener.
        if (v == imageViewCapture) {
            if (isRecording == false) {
                onCapture = true;
                // Next, delete and rotate stay hidden while a segment is being recorded.
                imageViewNext.setVisibility(View.GONE);
                imageViewDelete.setVisibility(View.GONE);
                imageViewRotateCamera.setVisibility(View.GONE);
                startRecord();
            } else {
                onCapture = false;
                // A full stop resets tempBase, so the next capture's timer starts again from zero.
                tempBase = 0;
                stopRecord();
                imageViewFlashCamera.setVisibility(View.GONE);
                imageViewPause.setVisibility(View.GONE);
                imageViewDelete.setVisibility(View.VISIBLE);
                imageViewNext.setVisibility(View.VISIBLE);
            }
        } else if (v == imageViewPause) {
            // After the pause, resetCameraControl shows the idle controls and restarts the
            // preview; tempBase is kept so the timer shows the elapsed time. The capture button
            // now starts a new segment, because isRecording is false.
            pauseRecord();
            resetCameraControl();
        } else if (v == imageViewDelete) {
            // After confirmation, every segment file is deleted and the list emptied. hasPaused is
            // reset so a later unpaused capture is not merged with old entries.
            if (urlVideo.size() > 0) {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.confirmation)
                        .setMessage(R.string.disclaimer_delete_current_capture)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                for (String videoUri : urlVideo) {
                                    selectedFile = new File(videoUri);
                                    selectedFile.delete();
                                }
                                urlVideo.clear();
                                hasPaused = false;
                                resetCameraControl();
                                cameraPreview.getCamera().startPreview();
                            }
                        }).setNegativeButton(android.R.string.no, null).show();
            }
        } else if (v == imageViewClose) {
            releaseMediaRecorder();
            finish();
            startActivity(new Intent(this, ChooseSourceActivity.class));
        } else if (v == imageViewFlashCamera) {
            cameraPreview.setEnableDisableFlashImage();
        } else if (v == imageViewRotateCamera) {
            // The flash lines below repeat the flash handling in resetCameraControl for the camera
            // that is now open.
            cameraPreview.chooseCamera();
            // Zoom limits and parameters are read again from the camera now open
            resetCameraControl();
            if (!cameraPreview.isHasFlashCamera()) {
                imageViewFlashCamera.setVisibility(View.GONE);
            } else {
                imageViewFlashCamera.setVisibility(View.VISIBLE);
                cameraPreview.setUseFlashCamera(false);
            }
        } else if (v == imageViewNext) {
            // Without a pause since the last delete, only the newest path is kept. For example,
            // [a, b] from two separate captures becomes [b]; the older entries leave the list
            // only.
            if (!hasPaused) {
                List<String> temp = new ArrayList<String>();
                temp.add(urlVideo.get(urlVideo.size() - 1));
                urlVideo = temp;
                hasPaused = false;
            }

            // Two or more segments are merged into a new file; a single one is used as it is.
            if (urlVideo.size() > 1) {
                try {
                    String path_target = FileHelper.initFile(CaptureActivity.this, "CJ_Video",
                            "VID", "mp4").getAbsolutePath();

                    File file_video = new File(path_target);
                    // The merge runs only when createNewFile reports that it made a new empty
                    // file; otherwise a toast is shown.
                    if (file_video.createNewFile()) {
                        // The concat demuxer reads the list file, -c copy joins the streams
                        // without re-encoding, and -y lets FFmpeg overwrite the empty target just
                        // created. The command is then split on single spaces into arguments.
                        String str_merge = "-f concat -i " + generateList(urlVideo) + " -c:v copy -c:a copy -y " + path_target;

                        Log.i("ffmpeglog cmd", str_merge);

                        FFmpeg ffmpeg = FFmpeg.getInstance(getApplicationContext());
                        // Any FFmpeg process still running is killed first, so a merge can start.
                        ffmpeg.killRunningProcesses();
                        try {
                            String[] str_command = str_merge.split(" ");
                            ffmpeg.execute(str_command, new ExecuteBinaryResponseHandler() {
                                @Override
                                public void onStart() {
                                    Log.i("ffmpeglog", "start");
                                    loaderDialog.show();
                                }

                                @Override
                                public void onProgress(String s) {
                                    Log.i("ffmpeglog onProgress", s);
                                }

                                @Override
                                public void onFailure(String s) {
                                    Log.i("ffmpeglog onFailure", s);
                                }

                                @Override
                                public void onSuccess(String s) {
                                    Log.i("ffmpeglog onSuccess", s);

                                    // On success the merged file becomes the result, the segment
                                    // list is emptied, the path is saved, and the preview screen
                                    // replaces this one.
                                    selectedFile = new File(path_target);

                                    urlVideo.clear();

                                    PreferenceHelper.getInstance().saveSession("videopath", selectedFile.getAbsolutePath());

                                    startActivity(new Intent(CaptureActivity.this, PreviewVideoActivity.class));
                                    finish();
                                }

                                @Override
                                public void onFinish() {
                                    Log.i("ffmpeglog", "finish");
                                    // onFinish runs after both success and failure, so the loader
                                    // is dismissed either way.
                                    loaderDialog.dismiss();
                                }
                            });
                        } catch (FFmpegCommandAlreadyRunningException e) {
                            // Handle if FFmpeg is already running
                            Log.i("ffmpeglog", e.getMessage());
                            Toast.makeText(getApplicationContext(), "Cant merge file", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Cant merge file", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, e.getMessage());
                    Toast.makeText(getApplicationContext(), "Cant merge file", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A single segment needs no merge; its own file becomes the result.
                selectedFile = new File(urlVideo.get(urlVideo.size() - 1));
                urlVideo.clear();
                PreferenceHelper.getInstance().saveSession("videopath", selectedFile.getAbsolutePath());
                startActivity(new Intent(CaptureActivity.this, PreviewVideoActivity.class));
                finish();
            }
        }
    }

    /**
     * Writes one "file '<path>'" line per path, in list order, to a new temp file, which is the
     * list format FFmpeg's concat demuxer reads. Two segments give two lines. Returns the file's
     * absolute path, or "/" if writing fails.
     */
    private String generateList(List<String> paths) {
        File txt = null;
        Writer writer = null;
        try {
            txt = File.createTempFile("ffmpeg-list", ".txt");
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(txt)));
            for (String path : paths) {
                writer.write("file '" + path + "'\n");
                Log.d(TAG, "Writing to list file: file '" + path + "'");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "/";
        } finally {
            // The writer is closed in finally, so the list is flushed to disk before its path is
            // returned, and the stream is closed on error too.
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        Log.d(TAG, "Wrote list file to " + txt.getAbsolutePath());
        return txt.getAbsolutePath();
    }

    @Override
    public void onBack() {
        releaseMediaRecorder();
        finish();
        startActivity(new Intent(this, ChooseSourceActivity.class));
    }

    @Override
    public void onDestroy() {
        // Wrapped in try because opening the camera may have failed in onCreate, leaving
        // cameraPreview or its camera unusable.
        try {
            cameraPreview.getCamera().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wake lock is null when onCreate failed before acquiring it.
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onDestroy();
    }
}
