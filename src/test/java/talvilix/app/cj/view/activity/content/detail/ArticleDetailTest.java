/*
 * Checks article 24's detail screen, its like, comment and share flows, and the draft article 25,
 * against rows the server's store holds. Each test opens screens through open() or AppRun.launch
 * and polls with AppRun.waitFor until the asynchronous load has filled the views. Side effects are
 * checked in the store: logged() looks for "logs" rows, and the comment count comes from
 * "comments". A session saved through PreferenceHelper decides whether an action starts
 * AuthenticationActivity or goes through.
 */
package talvilix.app.cj.view.activity.content.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.utils.VideoControllerView;

// The article detail with its video, likes, comments and share dialog, against the stand-in's articles.
public class ArticleDetailTest extends AppTest {

    /**
     * Builds the intent DetailActivity reads, with extras "type" and "contentid". The tests pass
     * type 1 for article 24 and -1 for the draft 25.
     */
    private static DetailActivity open(String id, int type) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("contentid", id);
        return (DetailActivity) AppRun.launch(intent);
    }

    /**
     * Casts the view to TextView, so it throws for an id that names any other kind of view.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * True when some "logs" row matches the activity code and member for item 24. The tests pass
     * "3" after a view, "6" after a like, and "7" or "11" after a share. An empty member means the
     * action was taken signed out.
     */
    private boolean logged(String activity, String member) {
        return !server.store.find("logs", l -> activity.equals(l.get("activity")) && "24".equals(l.get("item_id")) && member.equals(l.get("member_id"))).isEmpty();
    }

    @Test
    public void detailShowsTheArticlePlaysItsVideoAndLogsTheView() throws Exception {
        startServer();
        // The playback URL is the "360" entry of the article's video map.
        String url = (String) ((Map<?, ?>) server.store.first("articles", "id", "24").get("video")).get("360");
        // The shadow player only accepts a data source that has media info registered, here a
        // 60000 ms clip, so this must run before the screen sets the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the listener lambda hand the created shadow back to the test.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);

        DetailActivity detail = open("24", 1);
        assertTrue(AppRun.waitFor(() -> "Es cendol sellers in the heat".equals(text(detail, R.id.text_view_title))));
        assertEquals("Sari Dewi", text(detail, R.id.text_view_author));
        // The category text is expected with a leading space, exactly as the screen renders it.
        assertEquals(" Food", text(detail, R.id.text_view_category));
        assertEquals("2", text(detail, R.id.text_view_total_like));
        assertTrue(text(detail, R.id.text_view_resume).startsWith("Es cendol sellers in the heat. Reported"));

        // No play call is made here, so reaching STARTED shows the detail screen starts playback
        // on its own.
        assertTrue(AppRun.waitFor(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED));
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)), player[0].getDataSource());
        ViewGroup container = detail.findViewById(R.id.videoSurfaceContainer);
        // The controller view is expected as the container's last child, on top of the surface.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof VideoControllerView);
        // The surface goes with the app in the background; back, a tap on play waits for retry
        for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) detail.findViewById(R.id.videoSurface)).getFakeSurfaceHolder().getCallbacks()) {
            // Every registered surface callback gets surfaceDestroyed, as happens when the app
            // goes to the background. A null holder is passed.
            callback.surfaceDestroyed(null);
        }
        container.findViewById(R.id.media_controller_pause).performClick();
        // With the surface gone, pressing the play/pause button shows the retry text instead of
        // resuming.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.text_view_retry).getVisibility());
        // No session is set in this test, so the view is logged with an empty member.
        assertTrue(AppRun.waitFor(() -> logged("3", "")));
    }

    @Test
    public void likeIsLoggedAndListedOnlyWhenSignedIn() throws Exception {
        startServer();
        DetailActivity detail = open("24", 1);
        assertTrue(AppRun.waitFor(() -> "2".equals(text(detail, R.id.text_view_total_like))));
        detail.findViewById(R.id.text_view_total_like).performClick();
        // Signed out, tapping the like count only sends the user to sign in.
        assertEquals(AuthenticationActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        PreferenceHelper.getInstance().saveSession("userId", "3");
        DetailActivity signedIn = open("24", 1);
        assertTrue(AppRun.waitFor(() -> "2".equals(text(signedIn, R.id.text_view_total_like))));
        signedIn.findViewById(R.id.text_view_total_like).performClick();
        // The count goes from 2 to 3 on the tap itself, before any reply is awaited.
        assertEquals("3", text(signedIn, R.id.text_view_total_like));
        // The like tap also starts the likers screen. Its intent is kept and launched below.
        Intent likes = AppRun.nextStarted();
        assertTrue(AppRun.waitFor(() -> logged("6", "3")));

        LikeActivity likers = (LikeActivity) AppRun.launch(likes);
        assertTrue(AppRun.waitFor(() -> "3 of 3 Person".equals(String.valueOf(likers.getTitle()))));
        RecyclerView list = likers.findViewById(R.id.scroll);
        assertTrue(AppRun.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null));
        // The new liker should appear at adapter position 1.
        assertEquals("Sari Dewi", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_view_username)).getText().toString());

        // the server now tells the liker so
        DetailActivity again = open("24", 1);
        assertTrue(AppRun.waitFor(() -> "3".equals(text(again, R.id.text_view_total_like))));
        // After reopening, both the count of 3 and the activated state come from the server's
        // reply for member 3.
        assertTrue(again.findViewById(R.id.text_view_total_like).isActivated());
    }

    @Test
    public void commentsListSendAndAskSignedOutUsersToSignIn() throws Exception {
        startServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("id", "24");
        CommentActivity comments = (CommentActivity) AppRun.launch(intent);
        RecyclerView list = comments.findViewById(R.id.scroll);
        // The list is ready once it holds 4 items and position 2 is bound.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(2) != null));
        assertEquals("The best cendol is near the station.", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.text_view_comment)).getText().toString());

        EditText input = comments.findViewById(R.id.edit_text_comment);
        input.setText("Is it still open?");
        comments.findViewById(R.id.button_send).performClick();
        assertEquals(AuthenticationActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // Sending while signed out keeps the typed text, so it is not lost on the way to sign-in.
        assertEquals("Is it still open?", input.getText().toString());

        PreferenceHelper.getInstance().saveSession("userId", "1");
        input.setText("");
        // An empty comment is sent while signed in. The final count of exactly one comment by
        // member 1 shows this send posted nothing.
        comments.findViewById(R.id.button_send).performClick();
        input.setText("Is it still open?");
        comments.findViewById(R.id.button_send).performClick();
        // The new comment raises the adapter count to 5 and is bound at position 3.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(3) != null));
        assertEquals("Is it still open?", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.text_view_comment)).getText().toString());
        assertEquals("", input.getText().toString());
        assertEquals(1, server.store.find("comments", c -> "1".equals(c.get("member_id")) && "24".equals(c.get("article_id"))).size());
    }

    @Test
    public void shareDialogSharesThePermalinkAndLogsEachNetwork() throws Exception {
        startServer();
        DetailActivity detail = open("24", 1);
        assertTrue(AppRun.waitFor(() -> "2".equals(text(detail, R.id.text_view_total_like))));
        String permalink = (String) server.store.first("articles", "id", "24").get("permalink");
        // Each pair holds a share button id and the activity code its click should log.
        Object[][] networks = {{R.id.share_fb_image, "7"}, {R.id.share_tw_image, "11"}};
        for (Object[] network : networks) {
            // The menu is reopened each round because a network click dismisses the dialog, as the
            // last check of the loop asserts.
            shadowOf(detail).clickMenuItem(R.id.action_menu_share);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Es cendol sellers in the heat", ((TextView) dialog.findViewById(R.id.share_resume)).getText().toString());
            dialog.findViewById((Integer) network[0]).performClick();
            Intent shared = AppRun.nextStarted();
            assertEquals(Intent.ACTION_VIEW, shared.getAction());
            // The network link ends with the URL-encoded permalink.
            assertTrue(shared.getDataString().endsWith(Uri.encode(permalink)));
            assertTrue(AppRun.waitFor(() -> logged((String) network[1], "")));
            assertFalse(dialog.isShowing());
        }
        shadowOf(detail).clickMenuItem(R.id.action_menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.native_share_image).performClick();
        Intent chooser = AppRun.nextStarted();
        // The native share starts a chooser, and the wrapped intent carries the permalink as its
        // text.
        assertEquals(permalink, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(detail).clickMenuItem(R.id.action_menu_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.copy_url_image).performClick();
        assertEquals(permalink, ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void failedDetailRetriesAndADraftShowsOnlyToItsAuthor() throws Exception {
        // No server has been started yet, so the first load fails and the reload view appears.
        DetailActivity detail = open("24", 1);
        assertTrue(AppRun.waitFor(() -> detail.findViewById(R.id.view_reload).isShown()));
        assertEquals(detail.getString(R.string.text_status_failed), text(detail, R.id.text_view_status));
        startServer();
        // Once the server runs, tapping the empty view loads the article into the same screen.
        detail.findViewById(R.id.view_empty).performClick();
        assertTrue(AppRun.waitFor(() -> "Es cendol sellers in the heat".equals(text(detail, R.id.text_view_title))));

        PreferenceHelper.getInstance().saveSession("userId", "2");
        DetailActivity other = open("25", -1);
        assertTrue(AppRun.waitFor(() -> other.findViewById(R.id.view_reload).isShown()));
        // Member 2 opening draft 25 gets the no-data status, not the draft.
        assertEquals(other.getString(R.string.text_status_no_data), text(other, R.id.text_view_status));

        PreferenceHelper.getInstance().saveSession("userId", "1");
        DetailActivity draft = open("25", -1);
        assertTrue(AppRun.waitFor(() -> "Draft: school roof collapse in Bogor".equals(text(draft, R.id.text_view_title))));
        // Member 1 does see the draft, and its like count is hidden.
        assertEquals(View.GONE, draft.findViewById(R.id.text_view_total_like).getVisibility());
    }
}
