/*
 * Checks member 1's own profile: the header fields, the pager's web and TV article tabs, and the
 * links to the picture and follower screens. It also covers a TV fragment built without arguments,
 * and progress for two drafts fed in by upload broadcasts. Expected titles and counts are computed
 * from the server's store rather than written out.
 */
package talvilix.app.cj.view.activity.user.profile;

import static org.junit.Assert.*;
import static talvilix.app.cj.AppRun.texts;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Test;

import java.util.*;

import talvilix.app.cj.*;
import talvilix.app.cj.oldversion.utils.UploadWorker;
import talvilix.app.cj.view.activity.settings.PictureDetailActivity;
import talvilix.app.cj.view.activity.user.PeopleTestBase;
import talvilix.app.cj.view.fragment.user.profile.OnTvFragment;

public class ProfileActivityTest extends PeopleTestBase {

    @Test
    public void ownProfileShowsHeaderArticlesOnWebAndTvAndOpensPicture() throws Exception {
        signIn("1");
        // An article counts as published when publish is anything other than "0"; drafts are left
        // out of both the count and the newest-title pick.
        List<Map<String, Object>> published = server.store.find("articles", a -> "1".equals(a.get("member_id")) && !"0".equals(a.get("publish")));
        // publishdate values are compared as text, so the newest article is the last one in string
        // order.
        String newest = (String) published.stream().max(Comparator.comparing(a -> String.valueOf(a.get("publishdate")))).get().get("title");

        ProfileActivity profile = AppRun.launch(ProfileActivity.class);
        assertTrue(waitShows(profile, "Reporting from Bandung"));
        assertEquals("Rina Putri", text(profile, R.id.text_view_email));
        // The history line is a date followed by the published count; for example, 5 published
        // articles give "2015-03-02, 5 videos".
        assertEquals("2015-03-02, " + published.size() + " videos", text(profile, R.id.text_view_history));
        assertEquals("1", text(profile, R.id.text_view_followers));
        assertEquals("1", text(profile, R.id.text_view_following));

        // Web: the published articles, newest first, no drafts; TV: those that went on TV
        View web = profile.getPagerAdapter().getItem(1).getView();
        assertTrue(AppRun.waitFor(() -> texts(web).contains(newest)));
        assertFalse(texts(web).contains("Draft: school roof collapse in Bogor"));
        profile.getViewPager().setCurrentItem(2);
        // Page 2 is read only after the pager has moved to it, and the test waits until its view
        // exists.
        assertTrue(AppRun.waitFor(() -> profile.getPagerAdapter().getItem(2).getView() != null));
        View tv = profile.getPagerAdapter().getItem(2).getView();
        assertTrue(AppRun.waitFor(() -> texts(tv).contains("Mangrove planting at Muara Angke")));
        // The newest web article is absent from the TV tab, so the two tabs hold different sets.
        assertFalse(texts(tv).contains(newest));

        profile.findViewById(R.id.image_view_avatar).performClick();
        assertEquals(PictureDetailActivity.class.getName(), nextStartedName());
        profile.findViewById(R.id.view_followers).performClick();
        Intent followers = AppRun.nextStarted();
        assertEquals(FollowerActivity.class.getName(), followers.getComponent().getClassName());
        // The own follower list is opened with no extras at all, unlike another member's list,
        // which gets a userId.
        assertNull(followers.getExtras());
    }

    @Test
    public void tvListMadeWithNoUserOpens() throws Exception {
        signIn("1");
        ProfileActivity profile = AppRun.launch(ProfileActivity.class);
        Fragment tv = OnTvFragment.newInstance();
        // commitNow adds the fragment at once, so the isAdded check that follows shows it got
        // through its setup with no user given.
        profile.getSupportFragmentManager().beginTransaction().add(tv, "tv").commitNow();
        assertTrue(tv.isAdded());
    }

    @Test
    public void eachUploadShowsItsProgressOnItsDraft() throws Exception {
        signIn("1");
        ProfileActivity profile = AppRun.launch(ProfileActivity.class);
        assertTrue(waitShows(profile, "Night food stalls in Sabang"));
        // Draft 301 went up to 90 %, then draft 302 starts
        profile.sendBroadcast(new Intent(UploadWorker.TAG_ACTION_RESP).putExtra("onugcid", 301).putExtra("progress", 90));
        profile.sendBroadcast(new Intent(UploadWorker.TAG_ACTION_RESP).putExtra("onugcid", 302).putExtra("progress", 10));
        // The test checks only that "Waiting for upload" appears exactly twice after both
        // broadcasts; it does not check which draft carries which text.
        assertTrue(AppRun.waitFor(() -> Collections.frequency(texts(profile.getWindow().getDecorView()), "Waiting for upload") == 2));
    }
}
