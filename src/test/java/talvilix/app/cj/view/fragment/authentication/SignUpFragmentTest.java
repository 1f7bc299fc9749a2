/*
 * Walks the sign-up path: name, email and password first, then a phone number, then an SMS code.
 * The code activates the account, signs it in, and leads to the new-user screen and then Home. The
 * server's users table is read to get the code and to check the phone, the activate flag and the
 * token. These helpers only click and never wait, so each step is followed by a waitFor on the
 * next fragment or error.
 */
package talvilix.app.cj.view.fragment.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;

public class SignUpFragmentTest extends AppTest {

    /**
     * Set only by open, which every helper needs to have run.
     */
    private AuthenticationActivity activity;

    @Test
    public void newUserSignsUpChecksThePhoneBySmsCodeAndIsSignedIn() throws Exception {
        startServer();
        open();
        signUp("Dewi Lestari", "dewi@example.com", "dewi1234");
        assertTrue(AppRun.waitFor(() -> shown() instanceof RegisterPhoneFragment));
        submitPhone("081299990001");
        assertTrue(AppRun.waitFor(() -> shown() instanceof VerifyPhoneFragment));
        // user is the store's row, and the waits below see the server's later changes to it.
        Map<String, Object> user = server.store.first("users", "email", "dewi@example.com");
        assertEquals("081299990001", user.get("phone"));
        // The account exists but is not active until its code is checked.
        assertEquals("0", user.get("activate"));
        // the code is made, and its answer has reached the screen
        assertTrue(AppRun.waitFor(() -> user.get("sms_code") != null && !ShadowDialog.getLatestDialog().isShowing()));

        verify("");
        // An empty code is refused on the device, with no wait.
        assertEquals(activity.getString(R.string.message_error_empty_code), error(R.id.edit_text_code));
        verify("1234567");
        // A wrong code is refused by the server's answer, so this needs a wait; its message
        // becomes the field error.
        assertTrue(AppRun.waitFor(() -> "Kode verifikasi salah".equals(error(R.id.edit_text_code))));
        // Resend makes a new code
        user.remove("sms_code");
        activity.findViewById(R.id.button_resend).performClick();
        // the code is made, and its answer has reached the screen
        assertTrue(AppRun.waitFor(() -> user.get("sms_code") != null && !ShadowDialog.getLatestDialog().isShowing()));

        // Enters the current code taken from the store.
        verify((String) user.get("sms_code"));
        assertTrue(AppRun.waitFor(() -> shown() instanceof NewUserFragment));
        assertEquals("1", user.get("activate"));
        assertEquals(user.get("id"), PreferenceHelper.getInstance().getSessionString("userId"));
        // Verifying activates the user and stores that user's id and token as the session.
        assertEquals(user.get("token"), PreferenceHelper.getInstance().getSessionString("token"));
        activity.findViewById(R.id.text_view_skip).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());
        // Skip starts Home and finishes the authentication activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takenEmailOrPhoneIsRefusedWithTheServersMessage() throws Exception {
        startServer();
        open();
        signUp("Rina Kedua", "rina@example.com", "rina5678");
        // A taken email is refused at the first step, with the error on the email field.
        assertTrue(AppRun.waitFor(() -> "Email sudah terdaftar".equals(error(R.id.edit_text_email))));
        signUp("Rina Kedua", "rina2@example.com", "rina5678");
        assertTrue(AppRun.waitFor(() -> shown() instanceof RegisterPhoneFragment));
        submitPhone("081234567801");
        assertTrue(AppRun.waitFor(() -> "Nomor telepon sudah terdaftar".equals(error(R.id.edit_text_phone))));
        // Because the phone was refused, no user row exists for the second email.
        assertEquals(null, server.store.first("users", "email", "rina2@example.com"));
    }

    private void open() throws Exception {
        activity = (AuthenticationActivity) AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class)
                .putExtra(AuthenticationActivity.KEY_SELECTED_FRAGMENT, SignUpFragment.class.getSimpleName()));
        // The chosen fragment must be in place right after launch, with no wait.
        assertNotNull(shown());
    }

    private void signUp(String name, String email, String password) {
        ((EditText) activity.findViewById(R.id.edit_text_fullname)).setText(name);
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText(email);
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText(password);
        activity.findViewById(R.id.button_sign_up).performClick();
    }

    private void submitPhone(String phone) {
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText(phone);
        activity.findViewById(R.id.button_submit).performClick();
    }

    private void verify(String code) {
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText(code);
        activity.findViewById(R.id.button_verify).performClick();
    }

    private String error(int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error, otherwise the error as a String.
        return error == null ? null : error.toString();
    }

    private Fragment shown() {
        // Returns the fragment now in R.id.content, or null.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
