/*
 * Exercises the authentication activity's sign-in and password-reset screens against the test
 * server. A good sign-in stores the session and starts Home. Local checks reject empty or
 * malformed input, and the server's answers put an error on the matching field. A user whose phone
 * is not yet checked is sent to the phone step. The helpers fill fields by id, click the button,
 * then read back the field error or the fragment held in R.id.content; each test calls startServer
 * and then open or openForgot first.
 */
package talvilix.app.cj.view.fragment.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;

public class SignInFragmentTest extends AppTest {

    /**
     * Set only by open; every helper reads it, so it stays null until open has run.
     */
    private AuthenticationActivity activity;

    @Test
    public void rightPasswordSignsInAndHomeDrawerShowsTheUser() throws Exception {
        startServer();
        open();
        // The email is typed with a capital letter and still signs in as member 1, so email
        // matching ignores case.
        signIn("Rina@example.com", "rina1234");
        // A successful sign-in finishes the authentication activity.
        assertTrue(AppRun.waitFor(activity::isFinishing));
        assertEquals("1", PreferenceHelper.getInstance().getSessionString("userId"));
        assertEquals("token-rina", PreferenceHelper.getInstance().getSessionString("token"));
        // A first start goes on to Home, whose drawer shows the signed-in user
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.text_view_username) != null));
        assertEquals("Rina Putri", ((TextView) home.findViewById(R.id.text_view_username)).getText().toString());
    }

    @Test
    public void wrongInputShowsTheCodesErrorsAndTheServersAnswers() throws Exception {
        startServer();
        open();
        signIn("", "x");
        // Empty and malformed input is caught on the device, so these errors are asserted without
        // a wait; the server's refusals below need waitFor.
        assertEquals(activity.getString(R.string.message_error_empty_email), error(R.id.edit_text_email));
        signIn("rina@", "x");
        // "rina@" has no domain, so it fails the format check.
        assertEquals(activity.getString(R.string.message_error_invalid_email), error(R.id.edit_text_email));
        signIn("rina@example.com", "");
        assertEquals(activity.getString(R.string.message_error_empty_password), error(R.id.edit_text_password));
        signIn("rina@example.com", "wrong");
        assertTrue(AppRun.waitFor(() -> activity.getString(R.string.message_error_wrong_password).equals(error(R.id.edit_text_password))));
        signIn("nobody@example.com", "rina1234");
        assertTrue(AppRun.waitFor(() -> activity.getString(R.string.message_error_wrong_email).equals(error(R.id.edit_text_email))));
        // A user whose phone is not checked yet is led to the phone step
        signIn("tono@example.com", "tono1234");
        assertTrue(AppRun.waitFor(() -> shown() instanceof RegisterPhoneFragment));
        // The phone step is shown but no session is stored, so userId stays empty.
        assertEquals("", PreferenceHelper.getInstance().getSessionString("userId"));
    }

    @Test
    public void forgotPasswordSendsTheResetMailToAKnownEmail() throws Exception {
        startServer();
        openForgot();
        reset("");
        assertEquals(activity.getString(R.string.message_error_empty_email), error(R.id.edit_text_email));
        reset("budi.example.com");
        // The address lacks an "@", so the format check refuses it before any request.
        assertEquals(activity.getString(R.string.message_error_invalid_email), error(R.id.edit_text_email));
        reset("nobody@example.com");
        assertTrue(AppRun.waitFor(() -> activity.getString(R.string.message_error_wrong_email).equals(error(R.id.edit_text_email))));
        reset("budi@example.com");
        assertTrue(AppRun.waitFor(() -> shown() instanceof SignInFragment));
        // Exactly one reset record exists for member 2, so the earlier refused attempts stored
        // none.
        assertEquals(1, server.store.find("password_resets", m -> "2".equals(m.get("member_id"))).size());
    }

    @Test
    public void leavingTheResetScreenBeforeTheAnswerComesKeepsTheAppGoing() throws Exception {
        startServer();
        openForgot();
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText("budi@example.com");
        activity.findViewById(R.id.button_reset_password).performClick();
        // Backing out right after the click leaves the request running with the reset screen
        // already gone.
        activity.onBackPressed();
        // The server still records the reset, although the screen is gone.
        assertTrue(AppRun.waitFor(() -> !server.store.find("password_resets", m -> "2".equals(m.get("member_id"))).isEmpty()));
        long answered = System.currentTimeMillis() + 300;
        // Waits about 300 ms more, with the result ignored, so the late answer can reach the app.
        AppRun.waitFor(() -> System.currentTimeMillis() > answered);
        // After the answer arrives, the sign-in screen must still be the one shown.
        assertTrue(shown() instanceof SignInFragment);
    }

    private void open() throws Exception {
        // KEY_SELECTED_FRAGMENT gives, by simple class name, the fragment that the activity shows
        // first.
        activity = (AuthenticationActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.KEY_SELECTED_FRAGMENT, SignInFragment.class.getSimpleName()));
        AppRun.waitFor(() -> shown() != null);
    }

    private void signIn(String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.button_sign_in).performClick();
        // The condition is always true and the result is ignored; the call only gives the click's
        // answer a chance to be handled.
        AppRun.waitFor(() -> true);
    }

    // The reset screen, from the sign-in screen's "forgot" link
    private void openForgot() throws Exception {
        open();
        TextView forgot = activity.findViewById(R.id.text_view_forgot);
        ((Spanned) forgot.getText()).getSpans(0, forgot.length(), ClickableSpan.class)[0].onClick(forgot);
        assertTrue(AppRun.waitFor(() -> shown() instanceof ForgotFragment));
    }

    private void reset(String email) {
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText(email);
        activity.findViewById(R.id.button_reset_password).performClick();
        AppRun.waitFor(() -> true);
    }

    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error, otherwise the error as a String so it can be
        // compared with equals.
        return error == null ? null : error.toString();
    }

    private Fragment shown() {
        // Returns the fragment now in the activity's R.id.content container, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
