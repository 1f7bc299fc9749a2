/*
 * Covers the people screens for signed-in member 1: the people list with follow buttons, the
 * search, and the follower and following lists. The list does not search on its own; it hands the
 * query to a separate search screen through an ACTION_SEARCH intent. Each action is checked both
 * on screen and on the server, through the base's following and logged helpers. The search
 * screen's query is also checked to survive a save-and-rebuild of its instance state.
 */
package talvilix.app.cj.view.activity.user.profile;

import static org.junit.Assert.*;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

import talvilix.app.cj.*;
import talvilix.app.cj.view.activity.user.PeopleTestBase;

public class PeopleActivityTest extends PeopleTestBase {

    @Test
    public void findPeopleFollowSearchAndOpenProfile() throws Exception {
        signIn("1");
        // Pauses Robolectric's choreographer, so frame callbacks do not run by themselves during
        // this test.
        ShadowChoreographer.setPaused(true);
        ActivityController<PeopleActivity> controller = Robolectric.buildActivity(PeopleActivity.class).setup();
        PeopleActivity people = controller.get();
        View budi = waitRow(people.getRecyclerView(), "Budi Santoso");
        assertNotNull(row(people.getRecyclerView(), "Sari Dewi"));
        // The signed-in member's own row is left out of the list, while the other members show.
        assertNull(row(people.getRecyclerView(), "Rina Putri"));

        budi.findViewById(R.id.button_activity).performClick();
        // The follow of member 2 must reach the server.
        assertTrue(AppRun.waitFor(() -> following("1", "2")));
        // Exactly one activity entry "8" must be logged for member 1, so a repeated entry would
        // fail the check.
        assertTrue(AppRun.waitFor(() -> logged("1").equals(Arrays.asList("8"))));

        // The search field hands its text on as the platform does, by a search intent
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sari"));
        Intent searched = AppRun.nextStarted();
        assertEquals(SearchPeopleActivity.class.getName(), searched.getComponent().getClassName());
        // Launching the captured intent carries its query extra to the search screen.
        SearchPeopleActivity search = (SearchPeopleActivity) AppRun.launch(searched);
        View sari = waitRow(search.getRecyclerView(), "Sari Dewi");
        assertNull(row(search.getRecyclerView(), "Budi Santoso"));
        // The query becomes the search screen's title.
        assertEquals("sari", search.getTitle().toString());

        sari.findViewById(R.id.image_view_avatar).performClick();
        // nextStarted joins the started class name and the userId extra with a space, so this
        // checks that member 3's profile opens.
        assertEquals(ProfileOtherActivity.class.getName() + " 3", nextStarted("userId"));

        // The whole text is searched: no name holds "sari & budi"
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "sari & budi"));
        SearchPeopleActivity none = (SearchPeopleActivity) AppRun.launch(AppRun.nextStarted());
        // An empty result shows the no-data status text instead of an empty list.
        assertTrue(waitShows(none, none.getString(R.string.text_status_no_data)));

        // A new search stays when the screen is made again, as on rotating
        ActivityController<SearchPeopleActivity> again = Robolectric.buildActivity(SearchPeopleActivity.class, searched).setup();
        waitRow(again.get().getRecyclerView(), "Sari Dewi");
        again.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "budi"));
        Bundle state = new Bundle();
        again.saveInstanceState(state);
        // The screen is rebuilt from the first "sari" intent, yet the title and rows are "budi":
        // the saved state decides over the intent's query.
        search = Robolectric.buildActivity(SearchPeopleActivity.class, searched).setup(state).get();
        assertEquals("budi", search.getTitle().toString());
        assertNotNull(waitRow(search.getRecyclerView(), "Budi Santoso"));
    }

    @Test
    public void ownFollowersCanBeUnfollowedOthersListsHaveNoButtons() throws Exception {
        signIn("1");
        // Own followers (from the profile, without extras): Sari, whom Rina follows back
        FollowerActivity own = AppRun.launch(FollowerActivity.class);
        View sari = waitRow(own.getRecyclerView(), "Sari Dewi");
        View button = sari.findViewById(R.id.button_activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertTrue(AppRun.waitFor(() -> !following("1", "3")));
        // The unfollow logs one entry "9" and nothing else.
        assertTrue(AppRun.waitFor(() -> logged("1").equals(Arrays.asList("9"))));

        // Sari's followers and following, seen by Rina: the lists of the server, no buttons
        FollowerActivity theirs = (FollowerActivity) open(FollowerActivity.class, "userId", "3");
        View budi = waitRow(theirs.getRecyclerView(), "Budi Santoso");
        // Member 1 no longer shows among member 3's followers, because the unfollow above has
        // already reached the server.
        assertNull(row(theirs.getRecyclerView(), "Rina Putri"));
        assertEquals(View.GONE, budi.findViewById(R.id.button_activity).getVisibility());
        FollowingActivity following = (FollowingActivity) open(FollowingActivity.class, "userId", "3");
        // Member 1 shows in member 3's following list, even though that row gets no button.
        View rina = waitRow(following.getRecyclerView(), "Rina Putri");
        assertNotNull(rina);
        assertEquals(View.GONE, rina.findViewById(R.id.button_activity).getVisibility());
    }
}
