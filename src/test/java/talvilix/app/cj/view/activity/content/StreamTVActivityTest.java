/*
 * Checks the live TV flow from the home menu to playback, with stream info read from the server's
 * "stream_tv" table. The first stream row is removed so the screen shows the failed status. The
 * row is then put back, and a tap on the empty view retries until the YouTube fragment loads the
 * video ID. The same map is then switched to "hls", and a freshly launched screen must hand its
 * "android_hls" address to a VideoView.
 */
package talvilix.app.cj.view.activity.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import org.junit.Test;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;

public class StreamTVActivityTest extends AppTest {

    @Test
    public void liveTvActionPlaysTheStreamTheInfoNamesAndRetriesWithoutIt() throws Exception {
        startServer();
        HomeActivity home = AppRun.launch(HomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_menu_live_tv);
        Intent started = AppRun.nextStarted();
        assertEquals(StreamTVActivity.class.getName(), started.getComponent().getClassName());

        // Without stream info the screen offers a retry, which plays the stream once there.
        Map<String, Object> stream = server.store.table("stream_tv").remove(0);
        // The screen is launched from the exact intent the menu click started, so any extras the
        // menu put in reach it.
        StreamTVActivity screen = (StreamTVActivity) AppRun.launch(started);
        View reload = screen.findViewById(R.id.view_reload);
        assertTrue(AppRun.waitFor(() -> reload.getVisibility() == View.VISIBLE));
        assertEquals(screen.getString(R.string.text_status_failed), ((TextView) screen.findViewById(R.id.text_view_status)).getText().toString());
        server.store.table("stream_tv").add(stream);
        // The retry is triggered through view_empty, not through the reload view whose visibility
        // was just awaited.
        screen.findViewById(R.id.view_empty).performClick();
        assertTrue(AppRun.waitFor(() -> player(screen) != null));
        assertEquals("nettv-live-2026", player(screen).getPlayer().getVideoId());

        // The same screen plays the HLS address once the info recommends it.
        stream.put("recommended_usage", "hls");
        // The put on the line above changes the map object that was added back to the table, so
        // this new screen's request sees "hls" without touching the table again.
        StreamTVActivity hls = AppRun.launch(StreamTVActivity.class);
        assertTrue(AppRun.waitFor(() -> hls.findViewById(R.id.video_view) != null));
        assertEquals(stream.get("android_hls"), shadowOf((VideoView) hls.findViewById(R.id.video_view)).getVideoPath());
    }

    /**
     * Returns null until the activity has attached the fragment, which is why the retry check
     * polls until it is non-null.
     */
    private static YouTubePlayerSupportFragment player(StreamTVActivity screen) {
        return (YouTubePlayerSupportFragment) screen.getSupportFragmentManager().findFragmentById(R.id.video_youtube);
    }
}
