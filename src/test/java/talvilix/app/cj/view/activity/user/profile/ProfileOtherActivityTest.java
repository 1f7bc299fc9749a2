/*
 * Opens other members' profiles as member 1. The follow button switches between Follow and
 * Unfollow, and the follower count and the server's follow state move with it. The message button
 * starts a direct message to that member. A second test answers the profile request with a 503 to
 * show that the avatar and message buttons still work without profile data.
 */
package talvilix.app.cj.view.activity.user.profile;

import static org.junit.Assert.*;

import android.widget.*;

import org.junit.Test;

import java.util.Arrays;

import standin.PortalServer;
import talvilix.app.cj.*;
import talvilix.app.cj.view.activity.user.PeopleTestBase;
import talvilix.app.cj.view.activity.user.message.DetailMessageActivity;

public class ProfileOtherActivityTest extends PeopleTestBase {

    @Test
    public void followAndUnfollowFromTheirProfile() throws Exception {
        signIn("1");
        // Rina already follows Sari
        ProfileOtherActivity sari = (ProfileOtherActivity) open(ProfileOtherActivity.class, "userId", "3");
        assertTrue(waitShows(sari, "Culture and food"));
        // The button already reads Unfollow because of an existing follow of member 3.
        assertEquals("Unfollow", ((Button) sari.findViewById(R.id.button_follow)).getText().toString());

        ProfileOtherActivity budi = (ProfileOtherActivity) open(ProfileOtherActivity.class, "userId", "2");
        assertTrue(waitShows(budi, "Traffic and city news"));
        Button follow = budi.findViewById(R.id.button_follow);
        TextView followers = budi.findViewById(R.id.text_view_followers);
        assertEquals("Follow", follow.getText().toString());
        assertEquals("0", followers.getText().toString());

        follow.performClick();
        assertTrue(AppRun.waitFor(() -> "Unfollow".equals(follow.getText().toString())));
        // One click changes the button text, the count (0 to 1) and the server state together.
        assertEquals("1", followers.getText().toString());
        assertTrue(following("1", "2"));

        follow.performClick();
        assertTrue(AppRun.waitFor(() -> "Follow".equals(follow.getText().toString())));
        assertEquals("0", followers.getText().toString());
        assertFalse(following("1", "2"));
        // Following and then unfollowing logs "8" and "9", in that order and nothing more.
        assertTrue(AppRun.waitFor(() -> logged("1").equals(Arrays.asList("8", "9"))));

        budi.findViewById(R.id.button_message).performClick();
        assertEquals(DetailMessageActivity.class.getName() + " 2", nextStarted("friend_id"));
    }

    @Test
    public void avatarAndMessageWithoutTheProfile() throws Exception {
        signIn("1");
        // Every profile request now answers 503 with an empty body, so the screen never receives
        // its data.
        server.route("GET", "/1.0/updateprofile/items", r -> new PortalServer.Response(503, "text/plain", new byte[0]));
        ProfileOtherActivity budi = (ProfileOtherActivity) open(ProfileOtherActivity.class, "userId", "2");
        // Its result is ignored; only the wait matters here.
        AppRun.waitFor(() -> true);
        // The avatar tap must not throw, although no profile has loaded.
        budi.findViewById(R.id.image_view_avatar).performClick();
        budi.findViewById(R.id.button_message).performClick();
        assertEquals(DetailMessageActivity.class.getName() + " 2", nextStarted("friend_id"));
    }
}
