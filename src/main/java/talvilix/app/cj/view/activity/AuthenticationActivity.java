/*
 * Hosts the sign-in flow. onCreate sets up the Facebook and Twitter SDKs, makes a transparent
 * toolbar with an up button, and picks the first fragment from the launching intent's extras.
 * Fragments reach back through the getters for the toolbar, the background image and the Facebook
 * callback manager, and they hand their Twitter button in through setButtonConnectTwitter.
 * onActivityResult then forwards login results to both of those objects, so the callback manager
 * and the button must be in place before a login result comes back.
 */
package talvilix.app.cj.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import io.fabric.sdk.android.Fabric;

import talvilix.app.cj.R;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.fragment.authentication.AuthenticationFragment;
import talvilix.app.cj.view.fragment.authentication.SignInFragment;
import talvilix.app.cj.view.fragment.authentication.SignUpFragment;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class AuthenticationActivity extends BaseActivity {

    /**
     * Extra whose value must be the simple class name of SignInFragment or SignUpFragment;
     * onCreate compares it by exact string match.
     */
    public static final String KEY_SELECTED_FRAGMENT = "selectedFragment";

    private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    /**
     * Created in onCreate, so getCallbackManager returns null before then.
     */
    private CallbackManager mCallbackManager;

    private Toolbar mToolbar;

    private ImageView mImageViewBackground;

    /**
     * Only filled by setButtonConnectTwitter; this activity never creates the button itself.
     */
    private TwitterLoginButton mButtonConnectTwitter;

    // Return callback manager for facebook
    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    // Return toolbar
    public Toolbar getToolbar() {
        return mToolbar;
    }

    // Return imageview background
    public ImageView getImageViewBackground() {
        return mImageViewBackground;
    }

    /**
     * Get button connect twitter
     */
    public TwitterLoginButton getButtonConnectTwitter() {
        return mButtonConnectTwitter;
    }

    /**
     * Set button connect twitter
     */
    public void setButtonConnectTwitter(TwitterLoginButton buttonConnectTwitter) {
        this.mButtonConnectTwitter = buttonConnectTwitter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Init facebook sdk and callback manager
        FacebookSdk.sdkInitialize(this);
        // SDK setup runs before setContentView and before any fragment is attached, so views
        // inside those fragments can rely on it being done.
        mCallbackManager = CallbackManager.Factory.create();

        // Init twitter sdk
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        Fabric.with(this, new Twitter(authConfig));

        // Set layout
        setContentView(R.layout.activity_authentication);

        // Get and set toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setBackgroundColor(Color.TRANSPARENT);

        setSupportActionBar(mToolbar);

        // Not null here because setSupportActionBar was just called;
        // BaseActivity.onSupportNavigateUp handles the up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get image for background
        mImageViewBackground = (ImageView) findViewById(R.id.image_view_background);

        // Check if is set extra key
        Bundle bundle = getIntent().getExtras();
        // With extras present, only a matching name sets a fragment, so a missing key or any other
        // name leaves the content container empty. With no extras at all, AuthenticationFragment
        // is shown.
        if (bundle != null) {

            String selectedFragment = bundle.getString(KEY_SELECTED_FRAGMENT);
            if (selectedFragment != null) {

                // For SignInFragment
                if (selectedFragment.equals(SignInFragment.class.getSimpleName())) {
                    setFragment(SignInFragment.newInstance());
                }

                // For SignUpFragment
                else if (selectedFragment.equals(SignUpFragment.class.getSimpleName())) {
                    setFragment(SignUpFragment.newInstance());
                }

            }

        }

        // When has not set extra key
        else {
            // For AuthenticationFragment
            setFragment(AuthenticationFragment.newInstance());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // If the Facebook handler throws, the Twitter handler is skipped. The catch also covers a
        // button that was never set.
        try {
            // Forward the result to the facebook and twitter login handlers
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
            mButtonConnectTwitter.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Set fragment to container
    private void setFragment(BaseFragment fragment) {

        // Get fragment manager which has declared before
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace is used without addToBackStack, so this transaction adds no entry for
        // BaseActivity.onBack to pop.
        fragmentTransaction.replace(R.id.content, fragment);

        fragmentTransaction.commit();

    }

}
