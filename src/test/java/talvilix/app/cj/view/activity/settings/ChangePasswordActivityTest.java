/*
 * Checks the change-password screen against the local portal server. A valid change finishes the
 * screen with a toast and leaves only the new password able to sign in, while form errors and a
 * wrong current password keep the user on the screen. fill types the three fields and presses the
 * button, and signIn opens the authentication activity on its sign-in fragment with Budi's email
 * filled in.
 */
package talvilix.app.cj.view.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.fragment.authentication.SignInFragment;

public class ChangePasswordActivityTest extends AppTest {

    @Test
    public void changedPasswordIsTheOnlyOneThatSignsIn() throws Exception {
        startServer();
        // Writes user 2's id and token into the session, so the screen acts as Budi without a
        // sign-in request.
        SettingsActivityTest.signIn("2", "token-budi");
        ChangePasswordActivity screen = AppRun.launch(ChangePasswordActivity.class);
        fill(screen, "budi1234", "kopi-tubruk", "kopi-tubruk");
        assertTrue(AppRun.waitFor(screen::isFinishing));
        assertEquals("Your password has been changed", ShadowToast.getTextOfLatestToast());

        // The user id is cleared so that the last wait only passes once a sign-in has set it to
        // "2" again.
        PreferenceHelper.getInstance().saveSession("userId", "");
        EditText password = signIn("budi1234").findViewById(R.id.edit_text_password);
        // The old password is refused, and the refusal shows as an error on the password field.
        assertTrue(AppRun.waitFor(() -> password.getError() != null));
        assertEquals(screen.getString(R.string.message_error_wrong_password), password.getError().toString());
        signIn("kopi-tubruk");
        assertTrue(AppRun.waitFor(() -> "2".equals(PreferenceHelper.getInstance().getSessionString("userId"))));
    }

    @Test
    public void formErrorsAndWrongCurrentPasswordStayOnTheScreen() throws Exception {
        startServer();
        SettingsActivityTest.signIn("2", "token-budi");
        ChangePasswordActivity screen = AppRun.launch(ChangePasswordActivity.class);
        EditText current = screen.findViewById(R.id.edit_text_current_password);
        EditText confirm = screen.findViewById(R.id.edit_text_confirm_password);
        fill(screen, "", "new-pass", "new-pass");
        // Checked at once with no wait, so an empty current password is caught before any request
        // is sent.
        assertEquals(screen.getString(R.string.message_error_empty_current_password), current.getError().toString());
        fill(screen, "budi1234", "new-pass", "new-pazz");
        assertEquals(screen.getString(R.string.message_error_not_same_confirm_password), confirm.getError().toString());

        // The server's answer to a wrong current password shows on that field, which is cleared.
        current.setError(null);
        fill(screen, "budi9999", "new-pass", "new-pass");
        assertTrue(AppRun.waitFor(() -> current.getError() != null));
        assertEquals("Your current password is wrong", current.getError().toString());
        assertEquals("", current.getText().toString());
        // The refused change leaves the stored password as it was.
        assertEquals("budi1234", server.store.first("users", "id", "2").get("password"));
    }

    private static void fill(Activity screen, String current, String next, String confirm) {
        ((EditText) screen.findViewById(R.id.edit_text_current_password)).setText(current);
        ((EditText) screen.findViewById(R.id.edit_text_new_password)).setText(next);
        ((EditText) screen.findViewById(R.id.edit_text_confirm_password)).setText(confirm);
        // The click comes after all three setText calls, so the screen validates the values just
        // typed.
        screen.findViewById(R.id.button_change_password).performClick();
    }

    // The sign-in screen, with Budi's email and the password sent.
    private static Activity signIn(String password) throws Exception {
        // The selectedFragment extra carries SignInFragment's simple name to choose the tab the
        // authentication screen opens on.
        Activity screen = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra("selectedFragment", SignInFragment.class.getSimpleName()));
        ((EditText) screen.findViewById(R.id.edit_text_email)).setText("budi@example.com");
        ((EditText) screen.findViewById(R.id.edit_text_password)).setText(password);
        screen.findViewById(R.id.button_sign_in).performClick();
        return screen;
    }
}
