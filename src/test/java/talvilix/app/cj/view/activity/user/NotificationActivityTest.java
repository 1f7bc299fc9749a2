/*
 * Robolectric tests of the notification screen, run against a test server whose store the tests
 * seed and then read back. Each test signs in a seed user, then drives the home screen's
 * notification badge, a push, or the notification list. It asserts on what the list shows, which
 * activity and extra each action starts, and what the store holds afterward. Badge checks compare
 * against the store's count of unread rows rather than a fixed number, so the seed data can change
 * without breaking them.
 */
package talvilix.app.cj.view.activity.user;

import static org.junit.Assert.*;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseInstallation;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.util.*;

import talvilix.app.cj.*;
import talvilix.app.cj.models.response.NotificationListModel;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.activity.user.message.DetailMessageActivity;
import talvilix.app.cj.view.activity.user.profile.ProfileOtherActivity;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

import static standin.PortalServer.map;

public class NotificationActivityTest extends PeopleTestBase {

    // Home with its menu, resumed again (as after any screen) so that its badge's request finds it
    private static HomeActivity home() {
        ShadowChoreographer.setPaused(true);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // The counter view exists only once the home menu has been inflated, so the test waits for
        // it before returning.
        assertTrue(AppRun.waitFor(() -> controller.get().findViewById(R.id.text_view_notification_counter) != null));
        return controller.pause().resume().get();
    }

    private static RecyclerView list(NotificationActivity notifications) {
        // The pager builds tab 0's fragment view later, so the test waits for it before looking up
        // the list inside it.
        assertTrue(AppRun.waitFor(() -> notifications.getPagerAdapter().getItem(0).getView() != null));
        return notifications.getPagerAdapter().getItem(0).getView().findViewById(R.id.scroll);
    }

    private int unread(String userId) {
        // The read flag is stored as the string "0", not a number, so a string comparison is used
        // to count unread rows.
        return server.store.find("notifications", n -> userId.equals(n.get("user_id")) && "0".equals(n.get("read"))).size();
    }

    @Test
    public void othersDoingsAreToldReadOnOpeningAndEachRowOpensItsThread() throws Exception {
        // Budi follows Rina from her profile; Sari comments on her video and writes to her, Budi likes it
        signIn("2");
        // User 2, already signed in, opens user 1's profile so that the follow comes from a real
        // tap rather than a seeded row.
        Activity rina = open(ProfileOtherActivity.class, "userId", "1");
        assertTrue(waitShows(rina, "Reporting from Bandung"));
        rina.findViewById(R.id.button_follow).performClick();
        assertTrue(AppRun.waitFor(() -> following("2", "1")));
        // The comment, message and log are inserted directly; each names user 1's article 1 or
        // user 1 as the target, so each should become one of user 1's notifications.
        server.store.insert("comments", map("article_id", "1", "member_id", "3", "comments", "Stay safe!", "publishdate", "2026-01-01 10:00:00"));
        server.store.insert("messages", map("user_id", "3", "target_id", "1", "text", "Are you safe?", "date", "2026-01-01 09:00:00", "read", "0"));
        server.store.insert("logs", map("member_id", "2", "activity", "6", "item_id", "1", "date", "2026-01-01 11:00:00"));

        // Signing in again switches the session to user 1, who receives the notifications.
        signIn("1");
        TextView badge = home().findViewById(R.id.text_view_notification_counter);
        assertTrue(AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0));
        // The badge must show exactly the number of unread notification rows the server holds for
        // user 1.
        assertEquals(String.valueOf(unread("1")), badge.getText().toString());
        ((View) badge.getParent()).performClick();
        // The badge is hidden as soon as the click happens, before the next screen has even
        // loaded.
        assertEquals(View.GONE, badge.getVisibility());
        Intent opened = AppRun.nextStarted();
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());

        // The intent that the badge click recorded is launched, so the list opens as the app
        // itself would open it.
        RecyclerView rows = list((NotificationActivity) AppRun.launch(opened));
        View follow = waitRow(rows, "Budi Santoso started following you");
        View comment = row(rows, "Sari Dewi commented on \"Flood waters recede in Kampung Melayu\"");
        assertNotNull(row(rows, "Budi Santoso liked \"Flood waters recede in Kampung Melayu\""));
        View message = row(rows, "Sari Dewi sent you a message");
        // Opening the list marks every row as read on the server, so the unread count falls to
        // zero.
        assertTrue(AppRun.waitFor(() -> unread("1") == 0));

        follow.performClick();
        // nextStarted gives the class name plus the named extra, so the follow row must open the
        // profile of user 2, the follower.
        assertEquals(ProfileOtherActivity.class.getName() + " 2", nextStarted("userId"));
        comment.performClick();
        // A comment row opens the commented article, whose id is 1.
        assertEquals(DetailActivity.class.getName() + " 1", nextStarted("contentid"));
        message.performClick();
        // A message row opens the conversation with its sender, user 3.
        assertEquals(DetailMessageActivity.class.getName() + " 3", nextStarted("friend_id"));
    }

    @Test
    public void pushBumpsHomeBadgeAndOpeningItShowsNotifications() throws Exception {
        signIn("1");
        HomeActivity home = home();
        String id = ParseInstallation.getCurrentInstallation().getInstallationId();
        // Waits until this device's installation has been registered to member 1, and registered
        // exactly once.
        assertTrue(AppRun.waitFor(() -> server.store.find("installations", i -> id.equals(i.get("installation_id")) && "1".equals(i.get("member_id"))).size() == 1));
        TextView badge = home.findViewById(R.id.text_view_notification_counter);
        assertTrue(AppRun.waitFor(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals(String.valueOf(unread("1")))));

        String data = "{\"alert\":\"Budi Santoso started following you\"}";
        AppRun.push(data);
        // The push adds no store row, so the badge must read one more than the store's unread
        // count.
        assertTrue(AppRun.waitFor(() -> badge.getText().toString().equals(String.valueOf(unread("1") + 1))));

        // Opening the push targets HomeActivity and carries the raw payload in the Parse data
        // extra; Home then has to forward the user on to the notification list.
        Intent opened = AppRun.openPush(data);
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(data, opened.getStringExtra("com.parse.Data"));
        AppRun.launch(opened);
        assertEquals(NotificationActivity.class.getName(), nextStartedName());
    }

    @Test
    public void laterPagesKeepToTheFirstPagesLastId() throws Exception {
        signIn("1");
        // Fifteen unread notifications, keyed news:10 to news:24, ensure the list fills more than
        // one page.
        for (int i = 10; i < 25; i++) {
            server.store.insert("notifications", map("user_id", "1", "key", "news:" + i, "thread_type", "article-published", "object_id", "1",
                    "actor_id", "0", "message", "News " + i, "date", "2026-02-" + i + " 10:00:00", "read", "0"));
        }
        NotificationActivity notifications = AppRun.launch(NotificationActivity.class);
        RecyclerView rows = list(notifications);
        // The fragment's loaded items are private, so reflection reads the list itself, which
        // grows as pages arrive.
        Field field = BaseRecyclerFragment.class.getDeclaredField("mItemList");
        field.setAccessible(true);
        List<?> items = (List<?>) field.get(notifications.getPagerAdapter().getItem(0));
        // The first page holds ten items.
        assertTrue(AppRun.waitFor(() -> items.size() == 10));
        // The total is counted before the follow is inserted, so that follow must not show up on
        // any later page.
        int total = server.store.find("notifications", n -> "1".equals(n.get("user_id"))).size();

        // Budi follows Rina meanwhile: the next page still goes on from where the first left off
        server.store.insert("follows", map("user_id", "2", "follow_id", "1", "date", "2026-12-31 23:00:00"));
        // Scrolling far past the end triggers loading of the next page.
        rows.scrollBy(0, 10000);
        assertTrue(AppRun.waitFor(() -> items.size() == total));
        // All ids are distinct, so paging from the first page's last id neither repeats nor skips
        // a row when a newer row appears.
        assertEquals(total, items.stream().map(item -> ((NotificationListModel.ResultModel.NotificationModel) item).id).distinct().count());
    }
}
