/*
 * Robolectric tests of the one-to-one conversation screen, run against the test server's message
 * table. One test reaches a conversation from the inbox tab, sends a message, and checks the list,
 * the cleared input and the store. The other seeds a long conversation and checks that it loads
 * 100 messages first, then prepends the older ones when scrolled to the top.
 */
package talvilix.app.cj.view.activity.user.message;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.util.List;

import talvilix.app.cj.*;
import talvilix.app.cj.models.response.message.MessageDetailModel;
import talvilix.app.cj.view.activity.user.*;

import static standin.PortalServer.map;

public class DetailMessageActivityTest extends PeopleTestBase {

    @Test
    public void inboxOpensTheTalkWhereATextIsSentAndAnEmptyOneIsNot() throws Exception {
        signIn("1");
        NotificationActivity inbox = AppRun.launch(NotificationActivity.class);
        // Tab 1 is the conversation list, and its fragment view exists only after the tab has been
        // shown.
        inbox.getViewPager().setCurrentItem(1);
        assertTrue(AppRun.waitFor(() -> inbox.getPagerAdapter().getItem(1).getView() != null));
        RecyclerView talks = inbox.getPagerAdapter().getItem(1).getView().findViewById(R.id.scroll);
        // A conversation row is found by its latest message text.
        View sari = waitRow(talks, "Thanks Sari! The water was knee deep.");
        sari.performClick();
        Intent started = AppRun.nextStarted();
        assertEquals(DetailMessageActivity.class.getName(), started.getComponent().getClassName());

        DetailMessageActivity talk = (DetailMessageActivity) AppRun.launch(started);
        assertTrue(waitShows(talk, "Hi Rina, great report on the flood!"));
        int before = server.store.table("messages").size();
        EditText text = talk.findViewById(R.id.edit_text_comment);
        // Send is pressed while the input is still empty; the later check that only one row was
        // added shows that nothing was sent for it.
        talk.findViewById(R.id.button_send).performClick();
        text.setText("See you at the festival");
        talk.findViewById(R.id.button_send).performClick();
        // The list, not the input that still shows the text until the answer clears it
        assertNotNull(waitRow(talk.getRecyclerView(), "See you at the festival"));
        assertEquals("", text.getText().toString());
        assertEquals(before + 1, server.store.table("messages").size());
        // Read as sender, receiver and text: user 1 wrote to user 3.
        assertEquals("1 3 See you at the festival", lastMessage());
    }

    @Test
    public void longTalkPagesBackByLastId() throws Exception {
        signIn("1");
        // Even i is sent from user 1 to user 2 and odd i from user 2 to user 1; all rows share one
        // date, so their order comes from insertion.
        for (int i = 1; i <= 150; i++) {
            server.store.insert("messages", map("user_id", i % 2 == 0 ? "1" : "2", "target_id", i % 2 == 0 ? "2" : "1", "text", "message " + i,
                    "date", "2018-01-01 10:00:00", "read", "0"));
        }
        DetailMessageActivity talk = (DetailMessageActivity) open(DetailMessageActivity.class, "friend_id", "2");
        List<?> items = talk.getItemList();
        assertTrue(AppRun.waitFor(() -> items.size() == 100));
        // The first page is the newest 100, messages 51 to 150, kept oldest first.
        assertEquals("message 51", ((MessageDetailModel.Message) items.get(0)).text);
        assertEquals("message 150", ((MessageDetailModel.Message) items.get(99)).text);

        // Scrolling to the top loads the older page, which is put in front of the rest.
        talk.getRecyclerView().scrollToPosition(0);
        assertTrue(AppRun.waitFor(() -> items.size() == 150));
        assertEquals("message 1", ((MessageDetailModel.Message) items.get(0)).text);
        // The 50 older messages now fill indexes 0 to 49, so message 51 moves to index 50.
        assertEquals("message 51", ((MessageDetailModel.Message) items.get(50)).text);
    }
}
