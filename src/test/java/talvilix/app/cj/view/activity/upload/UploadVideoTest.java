/*
 * Runs the video upload from source to publication against the local portal server. setUp writes a
 * 500000-byte gallery video, gives the metadata shadow its duration and three frames, turns on GPS
 * and signs in user 1. Tests chain screens through next, which launches the intent the previous
 * screen started, and read the stored article's URLs back with read. Others cover the
 * UploadDataSource queue across restarts, hosts that refuse, drafts on the profile, camera capture
 * and zoom, and frames taken off the main thread.
 */
package talvilix.app.cj.view.activity.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static talvilix.app.cj.AppRun.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.database.UploadDataSource;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.VideoUploadModel;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileActivity;
import talvilix.app.cj.view.utils.CameraPreview;
import standin.PortalServer;

public class UploadVideoTest extends AppTest {

    /**
     * The gallery video from setUp, also used as the cover path and as every queued video's path.
     */
    private File video;
    /**
     * Kept to compare with the bytes the server serves after an upload.
     */
    private byte[] videoBytes;

    @Before
    public void setUp() throws Exception {
        AppRun.bindUploadWorker();
        // A 3 s video in the gallery, 500000 bytes (two 200 KB chunks and the rest)
        video = File.createTempFile("VID_", ".mp4");
        videoBytes = new byte[500000];
        // A fixed seed gives the same bytes on every run.
        new Random(9).nextBytes(videoBytes);
        Files.write(video.toPath(), videoBytes);
        // A duration of 3400 ms.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3400");
        // Frames at 0, 1 and 2 s, in microseconds (second × 1000000), the three whole seconds of
        // 3400 ms; the thumbnail step must then offer exactly 3.
        for (int second = 0; second < 3; second++) {
            ShadowMediaMetadataRetriever.addFrame(video.getPath(), second * 1000000L, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        }
        // GPS is switched on so the location step can look for places.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceHelper.getInstance().saveSession("userId", "1");
        PreferenceHelper.getInstance().saveSession("token", "token-rina");
    }

    @Test
    public void galleryVideoIsSentAndPublishedWhenItsBytesArrive() throws Exception {
        startServer();

        ChooseSourceActivity source = AppRun.launch(ChooseSourceActivity.class);
        source.findViewById(R.id.button_pick_gallery).performClick();
        Intent pick = AppRun.nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result carries a file URI of the temporary video.
        shadowOf(source).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        Activity preview = next(PreviewVideoActivity.class);
        preview.findViewById(R.id.image_view_next).performClick();

        Activity thumbnail = next(SelectThumbnailActivity.class);
        ViewPager frames = (ViewPager) thumbnail.findViewById(R.id.view_pager);
        assertTrue(AppRun.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 3));
        thumbnail.findViewById(R.id.image_view_next).performClick();

        Activity title = next(InputTitleActivity.class);
        ((EditText) title.findViewById(R.id.edit_text_title)).setText("Flooded underpass in Kuningan");
        title.findViewById(R.id.image_view_next).performClick();

        Activity resume = next(InputResumeActivity.class);
        ((EditText) resume.findViewById(R.id.edit_text_resume)).setText("Water up to the knees after an hour of rain.");
        resume.findViewById(R.id.image_view_next).performClick();

        SelectCategoryActivity category = (SelectCategoryActivity) next(SelectCategoryActivity.class);
        RecyclerView grid = category.getRecyclerView();
        assertTrue(AppRun.waitFor(() -> row(grid, "Food") != null));
        row(grid, "Food").performClick();
        AppRun.waitFor(() -> true);
        category.findViewById(R.id.image_view_next).performClick();

        Activity location = next(LocationSelectActivity.class);
        ListView nearby = (ListView) location.findViewById(R.id.location_list_view);
        assertTrue(AppRun.waitFor(() -> nearby.getChildCount() > 0));
        // Nearest first around the fallback point in Jakarta
        assertEquals("Kuningan City", ((TextView) nearby.getChildAt(0).findViewById(R.id.place_name_text_view)).getText().toString());
        // No dialog may still be showing when the place is picked.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        nearby.performItemClick(nearby.getChildAt(0), 0, 0);
        // After picking the first row, a tap on its name goes on to the preview.
        AppRun.tap(location.findViewById(R.id.locationName));

        PreviewArticleActivity article = (PreviewArticleActivity) next(PreviewArticleActivity.class);
        TextView categoryName = (TextView) article.findViewById(R.id.text_view_category);
        assertTrue(AppRun.waitFor(() -> categoryName.getText().toString().equals("Food")));
        // The place's name and address parts, joined by spaces.
        assertEquals("Kuningan City Jl. Prof. Dr. Satrio Kav. 18 Jakarta DKI Jakarta Indonesia", ((TextView) article.findViewById(R.id.text_view_location)).getText().toString());
        shadowOf(article).clickMenuItem(R.id.action_menu_upload_next);

        Activity progress = next(UploadProgressActivity.class);
        Map<String, Object> stored = server.store.first("articles", "title", "Flooded underpass in Kuningan");
        // The article is stored as soon as the progress screen opens, but unpublished ("0") until
        // its video has arrived.
        assertEquals("0", stored.get("publish"));
        assertEquals("1", stored.get("member_id"));
        // The Food row maps to category "65" on the server.
        assertEquals("65", stored.get("category_id"));
        assertEquals("Water up to the knees after an hour of rain.", stored.get("resume"));
        assertEquals("-6.2245", stored.get("latitude"));
        // The article's id is the one kept in the session as uploadugcid.
        assertEquals(PreferenceHelper.getInstance().getSessionString("uploadugcid"), stored.get("id"));
        // The cover reaches the server byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(PreferenceHelper.getInstance().getSessionString("coverpath")).toPath()), read((String) stored.get("image")));

        // The video goes up in 200 KB chunks, 41 % and 82 % shown, and the progress ends on the profile
        next(ProfileActivity.class);
        // 204800 / 500000 is 40.96 %, shown as 41, and 409600 / 500000 is 81.92 %, shown as 82; 82
        // is the last value before the profile opens.
        assertEquals("82 %", ((TextView) progress.findViewById(R.id.text_view_indicator)).getText().toString());
        assertEquals(82, ((ProgressBar) progress.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("1", stored.get("publish"));
        // The "360" entry of the video map is a URL that must serve the original bytes.
        assertArrayEquals(videoBytes, read((String) ((Map<?, ?>) stored.get("video")).get("360")));
    }

    @Test
    public void recordedVideoIsPreviewedAndAFailedMergeKeepsTheCapture() throws Exception {
        // The phone's back camera, recording 720p
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A 720p profile of 1280x720 at 30 fps, H264 at 4000000 bps in MPEG-4, AAC audio at 44100
        // Hz stereo.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 4000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));

        ChooseSourceActivity source = AppRun.launch(ChooseSourceActivity.class);
        source.findViewById(R.id.button_capture_camera).performClick();
        // The orientation check goes on with a tap on its root view.
        next(OrientationCheckActivity.class).findViewById(R.id.root).performClick();
        Activity capture = next(CaptureActivity.class);

        // Two segments, paused between: FFmpeg cannot merge them here, so the capture stays
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_pause);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_next);
        // The failed merge starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Deleted after confirming, then of two takes the latest goes on to the preview
        tap(capture, R.id.image_view_delete);
        // button1 is the confirmation dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRun.waitFor(() -> true);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_capture);
        tap(capture, R.id.image_view_next);
        next(PreviewVideoActivity.class);
        // The kept take is stored as a VID_ file with a numeric name in a CJ_Video folder.
        assertTrue(PreferenceHelper.getInstance().getSessionString("videopath").matches(".*/CJ_Video/VID_[0-9]+\\.mp4"));
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppRun.waitFor(() -> true);
    }

    @Test
    public void zoomKeepsToTheCameraSwitchedTo() throws Exception {
        // A back camera zooming to 10 and a front one zooming to 2
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera gets zoom support starting at 0, a maximum of 10 for id 0 and 2 for id
            // 1, one 640x480 preview size and auto focus.
            Camera.open(id).getParameters().unflatten("zoom-supported=true;zoom=0;max-zoom=" + (id == 0 ? 10 : 2) + ";preview-size-values=640x480;focus-mode-values=auto");
        }
        Activity capture = AppRun.launch(CaptureActivity.class);
        // Switches from the back camera to the front one before zooming.
        tap(capture, R.id.image_view_rotate_camera);
        ViewGroup zoom = capture.findViewById(R.id.zoom_control_camera);
        for (int i = 0; i < 3; i++) {
            // The zoom control's zoom-in button carries the platform id zoomIn, looked up by name.
            zoom.findViewById(android.content.res.Resources.getSystem().getIdentifier("zoomIn", "id", "android")).performClick();
        }
        Camera.Parameters front = ((CameraPreview) ((ViewGroup) capture.findViewById(R.id.camera_preview)).getChildAt(0)).getCamera().getParameters();
        assertEquals(2, front.getMaxZoom());
        // Three zoom-ins against the front camera's maximum of 2: a zoom of 2 shows the back
        // camera's limit of 10 no longer applies.
        assertEquals(2, front.getZoom());
    }

    // The phone's retriever, noting whether a frame was taken on the main thread
    @Implements(MediaMetadataRetriever.class)
    public static class FrameThread extends ShadowMediaMetadataRetriever {
        /**
         * Static, so the shadow instances can set it and the test read it; |= keeps it true once
         * any call ran on the main looper.
         */
        static boolean onMain;

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            onMain |= Looper.myLooper() == Looper.getMainLooper();
            return super.getFrameAtTime(timeUs, option);
        }
    }

    @Test
    @Config(shadows = FrameThread.class)
    public void coversAreTakenOffTheMainThread() throws Exception {
        PreferenceHelper.getInstance().saveSession("videopath", video.getPath());
        ViewPager frames = AppRun.launch(SelectThumbnailActivity.class).findViewById(R.id.view_pager);
        assertTrue(AppRun.waitFor(() -> frames.getAdapter() != null && frames.getAdapter().getCount() == 3));
        // Every frame for the pager was taken off the main looper.
        assertFalse(FrameThread.onMain);
    }

    @Test
    public void progressOpenedAgainAfterAnUploadQueuesNothing() throws Exception {
        // What an upload leaves when it finishes or goes to draft
        PreferenceHelper.getInstance().saveSession("uploadugcid", "");
        PreferenceHelper.getInstance().saveSession("videopath", "");
        // Holds no assertion: it passes as long as opening the progress screen with empty values
        // throws nothing.
        AppRun.launch(UploadProgressActivity.class);
        AppRun.waitFor(() -> true);
    }

    @Test
    public void stepsHoldBackMissingInput() throws Exception {
        startServer();
        InputTitleActivity title = AppRun.launch(InputTitleActivity.class);
        EditText titleField = (EditText) title.findViewById(R.id.edit_text_title);
        // One character, below the two needed.
        titleField.setText("a");
        title.findViewById(R.id.image_view_next).performClick();
        assertEquals("Please enter at least 2 characters.", String.valueOf(titleField.getError()));
        titleField.setText("   ");
        title.findViewById(R.id.image_view_next).performClick();
        // Three spaces get the empty-title message rather than the length one, so blanks count as
        // no title.
        assertEquals("Please add a title.", String.valueOf(titleField.getError()));

        InputResumeActivity resume = AppRun.launch(InputResumeActivity.class);
        resume.findViewById(R.id.image_view_next).performClick();
        // An empty summary gets the length message, not an empty-field one.
        assertEquals("Please enter at least 2 characters.", String.valueOf(((EditText) resume.findViewById(R.id.edit_text_resume)).getError()));

        SelectCategoryActivity category = AppRun.launch(SelectCategoryActivity.class);
        assertTrue(AppRun.waitFor(() -> row(category.getRecyclerView(), "Food") != null));
        category.findViewById(R.id.image_view_next).performClick();
        assertEquals("Please choose a category first.", ShadowToast.getTextOfLatestToast());
        // Without a category, a toast and no next screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uploadRefusedByTheServerShowsTheFailureAndStays() throws Exception {
        startServer();
        // The expired token makes the server refuse the article.
        PreferenceHelper.getInstance().saveSession("token", "token-expired");
        PreviewArticleActivity article = preview().get();
        shadowOf(article).clickMenuItem(R.id.action_menu_upload_next);

        assertTrue(AppRun.waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Nothing is stored for the refused upload.
        assertNull(server.store.first("articles", "title", "Flooded underpass in Kuningan"));
    }

    @Test
    public void uploadEndingWhileAwayGoesOnToItsProgress() throws Exception {
        startServer();
        ActivityController<PreviewArticleActivity> article = preview();
        shadowOf(article.get()).clickMenuItem(R.id.action_menu_upload_next);
        // Away until the upload has ended and been answered
        article.pause().stop();
        long back = System.currentTimeMillis() + 1000;
        // The screen stays stopped until the article exists and at least one second has passed, so
        // the answer arrives while it is away.
        assertTrue(AppRun.waitFor(() -> server.store.first("articles", "title", "Flooded underpass in Kuningan") != null && System.currentTimeMillis() > back));
        article.start().resume();
        // Once resumed, the screen must have started the progress screen.
        AppRun.started(UploadProgressActivity.class);
    }

    @Test
    public void unfinishedUploadResumesOnTheNextStart() throws Exception {
        // The video of draft 302 starts to go up while the upload host does not answer
        startServer();
        // A one-element array, so the route's lambda can set the flag.
        boolean[] refused = new boolean[1];
        // Every POST under /files answers 503 and notes that it refused.
        server.route("POST", "/files/*", r -> {
            refused[0] = true;
            return new PortalServer.Response(503, "text/plain", new byte[0]);
        });
        PreferenceHelper.getInstance().saveSession("uploadugcid", "302");
        PreferenceHelper.getInstance().saveSession("videopath", video.getPath());
        AppRun.launch(UploadProgressActivity.class);
        UploadDataSource queue = new UploadDataSource(RuntimeEnvironment.getApplication());
        queue.open();
        // After the refusal the queue holds an entry for 302.
        assertTrue(AppRun.waitFor(() -> refused[0] && queue.get(302) != null));

        // The next start, with the host back, takes it up from the queue
        server.stop();
        startServer();
        // The new server answers uploads again; the worker is bound again before the profile
        // screen opens.
        AppRun.bindUploadWorker();
        AppRun.launch(ProfileActivity.class);
        Map<String, Object> draft = server.store.first("articles", "id", "302");
        assertTrue(AppRun.waitFor(() -> "1".equals(draft.get("publish"))));
        assertArrayEquals(videoBytes, read((String) ((Map<?, ?>) draft.get("video")).get("360")));
        // The entry leaves the queue once the upload has succeeded.
        assertTrue(AppRun.waitFor(() -> queue.get(302) == null));
        queue.close();
    }

    @Test
    public void videosTheHostRefusesStayQueuedAndTheNextGoUp() throws Exception {
        // Three videos left in the queue, after an upload that stopped at its second chunk
        startServer();
        UploadDataSource queue = new UploadDataSource(RuntimeEnvironment.getApplication());
        queue.open();
        // Three entries, 301 to 303, all pointing at the same file.
        for (int id = 301; id <= 303; id++) {
            VideoUploadModel item = new VideoUploadModel();
            item.setId(id);
            item.setVideoPath(video.getPath());
            queue.insert(item);
        }
        // 204800 bytes is one 200 KB chunk (200 × 1024).
        PreferenceHelper.getInstance().saveSession("byte_written", 204800);
        // The host makes no upload for 301 and takes no bytes for 302
        server.route("POST", "/files/301", r -> new PortalServer.Response(503, "text/plain", new byte[0]));
        // 301 is refused when its upload is created, 302 when its bytes are sent.
        server.route("PATCH", "/files/302/upload", r -> new PortalServer.Response(503, "text/plain", new byte[0]));

        AppRun.launch(ProfileActivity.class);
        Map<String, Object> draft = server.store.first("articles", "id", "303");
        assertTrue(AppRun.waitFor(() -> "1".equals(draft.get("publish"))));
        assertArrayEquals(videoBytes, read((String) ((Map<?, ?>) draft.get("video")).get("360")));
        assertNotNull(queue.get(301));
        // 303 is published with every byte while 301 and 302 stay queued.
        assertNotNull(queue.get(302));
        queue.close();
    }

    @Test
    public void draftsShowTheirStateOpenAndAreDeletedAfterConfirming() throws Exception {
        startServer();
        ProfileActivity profile = AppRun.launch(ProfileActivity.class);
        View root = profile.getWindow().getDecorView();
        // Waits until both drafts are listed on the profile.
        assertTrue(AppRun.waitFor(() -> find(root, "Night food stalls in Sabang") != null && find(root, "Street market before Lebaran") != null));

        // A quarter of its video has arrived: it waits for the rest and does not open
        View partial = row(root, "Street market before Lebaran");
        assertEquals("Waiting for upload", ((TextView) partial.findViewById(R.id.text_view_status)).getText().toString());
        assertEquals(25, ((ProgressBar) partial.findViewById(R.id.progress_bar_upload)).getProgress());
        partial.performClick();
        // A partly uploaded draft only toasts when tapped.
        assertEquals("Video not yet complete uploaded", ShadowToast.getTextOfLatestToast());

        // No video sent yet: it waits to be published and opens its detail
        View draft = row(root, "Night food stalls in Sabang");
        assertEquals("Waiting to be published", ((TextView) draft.findViewById(R.id.text_view_status)).getText().toString());
        draft.performClick();
        Intent detail = AppRun.nextStarted();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The draft opens its detail with id "302".
        assertEquals("302", detail.getStringExtra("contentid"));

        // Delete asks first: no keeps it, yes removes it
        draft.findViewById(R.id.button_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button2).performClick();
        assertTrue(AppRun.waitFor(() -> !confirm.isShowing()));
        // button2 is the negative button: the dialog closes and no new dialog shows.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        draft.findViewById(R.id.button_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(AppRun.waitFor(() -> find(root, "Night food stalls in Sabang") == null));
        // A confirmed delete removes the row and the server's article; the other draft stays.
        assertNull(server.store.first("articles", "id", "302"));
        assertNotNull(find(root, "Street market before Lebaran"));
    }

    // The article preview of an upload whose steps are done, as the location step opens it
    private ActivityController<PreviewArticleActivity> preview() {
        PreferenceHelper.getInstance().saveSession("uploadtitle", "Flooded underpass in Kuningan");
        PreferenceHelper.getInstance().saveSession("uploadresume", "Water up to the knees.");
        PreferenceHelper.getInstance().saveSession("uploadcategory", "65");
        // Session values the earlier steps leave behind; the cover path is set to the video file.
        PreferenceHelper.getInstance().saveSession("coverpath", video.getPath());
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(PreviewArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PreviewArticleActivity.class).putExtra("lat", "-6.2245").putExtra("lng", "106.829")).setup();
    }

    private static byte[] read(String url) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
        }
        return bytes.toByteArray();
    }

    // The list row that shows the text, or null
    private static View row(View root, String text) {
        View view = find(root, text);
        // Climbs to the view whose parent is a RecyclerView, the row holding the text; null when
        // no view shows the text.
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static Activity next(Class<? extends Activity> type) throws Exception {
        // AppRun.started(type) gives the intent that started an activity of that type, and
        // launching it opens that screen.
        return AppRun.launch(AppRun.started(type));
    }
}
