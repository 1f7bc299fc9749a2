package talvilix.app.cj.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Map;

import talvilix.app.cj.AppRun;
import talvilix.app.cj.AppTest;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.fragment.authentication.AuthenticationFragment;
import talvilix.app.cj.view.fragment.authentication.NewUserFragment;
import talvilix.app.cj.view.fragment.authentication.RegisterPhoneFragment;
import talvilix.app.cj.view.fragment.authentication.SignInFragment;
import talvilix.app.cj.view.fragment.authentication.SignUpFragment;
import talvilix.app.cj.view.fragment.authentication.VerifyPhoneFragment;

public class AuthenticationActivityTest extends AppTest {

    /**
     * The landing under test; open() and the Robolectric build in one test replace it, and shown()
     * and facebook() act on it.
     */
    private AuthenticationActivity activity;

    @Test
    public void homeSignInGatesOpenTheLandingWithCampaignAndSkip() throws Exception {
        startServer();
        HomeActivity home = AppRun.launch(HomeActivity.class);
        assertTrue(AppRun.waitFor(() -> home.findViewById(R.id.button_sign_in) != null));
        // Avatar, action button and Sign in must each start AuthenticationActivity; Sign in must
        // also name SignInFragment as the fragment to select.
        for (int id : new int[]{R.id.image_view_avatar, R.id.button_action, R.id.button_sign_in}) {
            home.findViewById(id).performClick();
            Intent started = AppRun.nextStarted();
            assertEquals(AuthenticationActivity.class.getName(), started.getComponent().getClassName());
            if (id == R.id.button_sign_in) {
                assertEquals(SignInFragment.class.getSimpleName(), started.getStringExtra(AuthenticationActivity.KEY_SELECTED_FRAGMENT));
            }
        }

        open();
        Button campaign = activity.findViewById(R.id.button_connect_with_campaign);
        // The campaign label is filled in after the landing opens, so the test waits for it
        // instead of reading it at once.
        assertTrue(AppRun.waitFor(() -> campaign.getText().toString().equals("Join the Flood Watch campaign")));
        assertEquals(View.VISIBLE, campaign.getVisibility());
        campaign.performClick();
        assertTrue(AppRun.waitFor(() -> shown() instanceof SignUpFragment));
        // onBack pops the sign-up step and the landing fragment returns.
        activity.onBack();
        assertTrue(AppRun.waitFor(() -> shown() instanceof AuthenticationFragment));
        // Skip on this first landing starts Home.
        activity.findViewById(R.id.text_view_skip).performClick();
        assertEquals(HomeActivity.class.getName(), AppRun.nextStarted().getComponent().getClassName());

        // Later starts offer no Skip
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.text_view_skip).getVisibility());
    }

    @Test
    public void facebookConnectSignsInAKnownUserAndLinksANewOne() throws Exception {
        startServer();
        open();
        // fb-token-rina is known to the server as user 1, so the landing finishes with that user's
        // id and name saved in the session.
        facebook("fb-token-rina");
        assertTrue(AppRun.waitFor(activity::isFinishing));
        assertEquals("1", PreferenceHelper.getInstance().getSessionString("userId"));
        assertEquals("Rina Putri", PreferenceHelper.getInstance().getSessionString("name"));

        // A user without a checked phone goes to the phone step; the code sent to the new number makes it the user's phone
        open();
        facebook("fb-token-tono");
        assertTrue(AppRun.waitFor(() -> shown() instanceof RegisterPhoneFragment));
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("081299990004");
        activity.findViewById(R.id.button_submit).performClick();
        // User 4's row is read once; its sms_code and phone appear in this same map once the
        // server sends the code and then takes the verified number.
        Map<String, Object> tono = server.store.first("users", "id", "4");
        assertTrue(AppRun.waitFor(() -> shown() instanceof VerifyPhoneFragment && tono.get("sms_code") != null));
        ((EditText) activity.findViewById(R.id.edit_text_code)).setText((String) tono.get("sms_code"));
        // Typing the code the server stored for user 4 lets the verify step pass.
        activity.findViewById(R.id.button_verify).performClick();
        assertTrue(AppRun.waitFor(() -> shown() instanceof NewUserFragment));
        assertEquals("081299990004", tono.get("phone"));
        // After verifying, the session holds user 4 and the token the server issued for that user.
        assertEquals("4", PreferenceHelper.getInstance().getSessionString("userId"));
        assertEquals("token-tono", PreferenceHelper.getInstance().getSessionString("token"));

        // An unknown account signs up, and the sign-up links the token to the new user
        open();
        facebook("fb-token-new");
        assertTrue(AppRun.waitFor(() -> shown() instanceof SignUpFragment));
        ((EditText) activity.findViewById(R.id.edit_text_fullname)).setText("Eka Pratama");
        ((EditText) activity.findViewById(R.id.edit_text_email)).setText("eka@example.com");
        ((EditText) activity.findViewById(R.id.edit_text_password)).setText("eka12345");
        // Sign-up leads to the phone step rather than finishing the landing.
        activity.findViewById(R.id.button_sign_up).performClick();
        assertTrue(AppRun.waitFor(() -> shown() instanceof RegisterPhoneFragment));
        ((EditText) activity.findViewById(R.id.edit_text_phone)).setText("081299990002");
        activity.findViewById(R.id.button_submit).performClick();
        // The test waits for the connection row to appear after the phone is submitted.
        assertTrue(AppRun.waitFor(() -> server.store.first("connections", "token", "fb-token-new") != null));
        Map<String, Object> user = server.store.first("users", "email", "eka@example.com");
        // The connection's member_id must equal the id the server gave the new user.
        assertEquals(user.get("id"), server.store.first("connections", "token", "fb-token-new").get("member_id"));
    }

    @Test
    public void twitterConnectSendsAnUnknownAccountToSignUp() throws Exception {
        startServer();
        open();
        // The Twitter press gets no login answer here; the test expects the sign-up step and still
        // no session.
        activity.findViewById(R.id.button_connect_twitter).performClick();
        assertTrue(AppRun.waitFor(() -> shown() instanceof SignUpFragment));
        assertFalse(PreferenceHelper.getInstance().isAuthenticated());
    }

    @Test
    public void leavingWhileFacebookConnectsKeepsTheAppGoing() throws Exception {
        startServer();
        // Pausing the choreographer holds frame callbacks, so the landing is set up without its
        // frames running.
        ShadowChoreographer.setPaused(true);
        ActivityController<AuthenticationActivity> landing = Robolectric.buildActivity(AuthenticationActivity.class).setup();
        activity = landing.get();
        assertTrue(AppRun.waitFor(() -> shown() instanceof AuthenticationFragment));
        facebook("fb-token-rina");
        // The landing is destroyed while the Facebook answer is still pending; with no assertion,
        // the test passes as long as the answer arriving in the next 500 ms throws nothing.
        landing.pause().stop().destroy();
        long answered = System.currentTimeMillis() + 500;
        AppRun.waitFor(() -> System.currentTimeMillis() > answered);
    }

    @Test
    public void landingSetsItsIconsOnceAndStopsLayingOut() throws Exception {
        startServer();
        open();
        TextView facebook = activity.findViewById(R.id.button_connect_facebook);
        TextView twitter = activity.findViewById(R.id.button_connect_twitter);
        // The left-hand compound drawables are set after the landing opens, so wait until both
        // exist.
        assertTrue(AppRun.waitFor(() -> facebook.getCompoundDrawables()[0] != null && twitter.getCompoundDrawables()[0] != null));
        Drawable[] icons = {facebook.getCompoundDrawables()[0], twitter.getCompoundDrawables()[0]};
        // Non-zero widths show the icons were given bounds before being set.
        assertTrue(icons[0].getBounds().width() > 0 && icons[1].getBounds().width() > 0);
        // After 300 ms more, the same drawable objects must still be in place: icons set again on
        // a later layout would fail assertSame.
        long later = System.currentTimeMillis() + 300;
        AppRun.waitFor(() -> System.currentTimeMillis() > later);
        assertSame(icons[0], facebook.getCompoundDrawables()[0]);
        assertSame(icons[1], twitter.getCompoundDrawables()[0]);
    }

    private void open() throws Exception {
        // Launches a fresh landing each time, replacing the field.
        activity = AppRun.launch(AuthenticationActivity.class);
        assertTrue(AppRun.waitFor(() -> shown() instanceof AuthenticationFragment));
    }

    // Presses the Facebook button, which starts the SDK's FacebookActivity, and answers it as the
    // SDK does when the user allows the login
    private void facebook(String token) throws Exception {
        activity.findViewById(R.id.button_connect_facebook).performClick();
        // AppRun.started finds the FacebookActivity intent the press asked for; the answer carries
        // the token back to the landing.
        AppRun.facebook(activity, AppRun.started(FacebookActivity.class), token);
    }

    private Fragment shown() {
        // The step fragment currently in R.id.content, which the landing swaps as the flow moves
        // on.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }
}
