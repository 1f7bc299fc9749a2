/*
 * Drives the new-message flow as member 3. The notification screen's menu starts the compose
 * screen, whose recipient field suggests people from the follow lists. The compose action is
 * refused until a suggestion is picked and a message text is filled in. The stored message is then
 * read back through lastMessage from the shared base.
 */
package talvilix.app.cj.view.activity.user.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import talvilix.app.cj.*;
import talvilix.app.cj.models.response.user.UserList1Model;
import talvilix.app.cj.view.activity.user.*;

public class NewMessageActivityTest extends PeopleTestBase {

    @Test
    public void newMessageToAPersonOfTheFollowLists() throws Exception {
        signIn("3");
        NotificationActivity notifications = AppRun.launch(NotificationActivity.class);
        shadowOf(notifications).clickMenuItem(R.id.action_menu_new_message);
        assertEquals(NewMessageActivity.class.getName(), nextStartedName());

        NewMessageActivity compose = AppRun.launch(NewMessageActivity.class);
        AutoCompleteTextView to = compose.findViewById(R.id.auto_complete_friend);
        // Sari follows Rina and is followed by Rina and Budi: each once
        assertTrue(AppRun.waitFor(() -> to.getAdapter() != null));
        assertEquals(2, to.getAdapter().getCount());

        shadowOf(compose).clickMenuItem(R.id.action_menu_compose);
        assertEquals("Subject cant be blank", ShadowToast.getTextOfLatestToast());
        // The test does not fix the adapter's order, so member 2's position is found by id: 0 if
        // the first item is member 2, otherwise 1.
        int budi = ((UserList1Model.ItemModel) to.getAdapter().getItem(0)).member.id.equals("2") ? 0 : 1;
        // Calling the listener stands for a tap on the suggestion; only the position and id are
        // passed, with null parent and view.
        to.getOnItemClickListener().onItemClick(null, null, budi, budi);
        shadowOf(compose).clickMenuItem(R.id.action_menu_compose);
        // With a recipient picked, the refusal moves on to the text, so the checks run recipient
        // first, then message.
        assertEquals("Message cant be blank", ShadowToast.getTextOfLatestToast());

        ((EditText) compose.findViewById(R.id.edit_text_message)).setText("Sunday 9am at the festival gate?");
        // Another name typed over the pick: no one is picked until a suggestion is chosen again
        to.setText("Rina", false);
        shadowOf(compose).clickMenuItem(R.id.action_menu_compose);
        assertEquals("Subject cant be blank", ShadowToast.getTextOfLatestToast());
        to.setText("bu");
        // Typing "bu" narrows the suggestions to a single entry, which position 0 then picks.
        assertTrue(AppRun.waitFor(() -> to.getAdapter().getCount() == 1));
        to.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(compose).clickMenuItem(R.id.action_menu_compose);
        assertTrue(AppRun.waitFor(compose::isFinishing));
        // The expected text is sender 3, recipient 2, then the message, as lastMessage returns it.
        assertEquals("3 2 Sunday 9am at the festival gate?", lastMessage());
    }
}
