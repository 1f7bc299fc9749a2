/*
 * Builds the first authentication screen. The sign-in, sign-up and campaign buttons open other
 * fragments, while the Facebook and Twitter buttons run each provider's login and send the
 * resulting token to the server's connect call. Both connect paths first prepare a sign-up
 * fragment for their provider and show a loader, then end in onConnectReceive. That method routes
 * by server status and activation: log in and finish, verify or register a phone, or go to
 * sign-up. When the view is created, the screen also asks the server whether a login campaign is
 * active and restyles the campaign button from the answer.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.Arrays;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AppController;
import talvilix.app.cj.controller.api.AuthenticationController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.app.LoginCampaignModel;
import talvilix.app.cj.models.response.authentication.ConnectSocialMediaModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class AuthenticationFragment extends BaseFragment {
    /**
     * Log tag for the Facebook and Twitter error messages.
     */
    private static final String TAG = AuthenticationFragment.class.getSimpleName();

    private TextView mTextViewSkip;
    private Button mButtonSignIn;
    private Button mButtonSignUp;
    private Button mButtonConnectFacebook;
    private Button mButtonConnectWithCampaign;

    private LoaderDialog mLoaderDialog;

    // The sign-up that links the provider's token when the server does not know it
    private BaseFragment mSignUpFragment;

    public static BaseFragment newInstance() {
        return new AuthenticationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.GONE);
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication);

        // Facebook returns the login result through the CallbackManager held by the host activity,
        // so this callback is registered on that manager.
        LoginManager.getInstance().registerCallback(((AuthenticationActivity) getActivity()).getCallbackManager(), new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Only the token is used from here on. logOut clears the SDK's own login, so the
                // SDK holds no session once the connect starts.
                doConnectFacebook(loginResult.getAccessToken().getToken());
                LoginManager.getInstance().logOut();
            }

            // A cancelled login does nothing and the screen stays as it was.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Errors are only logged, and the user sees no message.
                Log.d(TAG, error.getMessage());
            }
        });
        View rootView = inflater.inflate(R.layout.fragment_authentication, container, false);
        mTextViewSkip = (TextView) rootView.findViewById(R.id.text_view_skip);
        // The skip link shows only on first install. Tapping it records the first run as done,
        // opens Home and finishes this activity. In every other case it is hidden.
        if (PreferenceHelper.getInstance().isFirstInstalled()) {
            mTextViewSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper.getInstance().saveSession("isNotFirstInstalled", true);
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    getActivity().finish();
                }
            });
        } else {
            mTextViewSkip.setVisibility(View.GONE);
        }

        mButtonSignIn = (Button) rootView.findViewById(R.id.button_sign_in);
        mButtonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentBackStack(SignInFragment.newInstance());
            }
        });

        mButtonSignUp = (Button) rootView.findViewById(R.id.button_sign_up);
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plain sign-up with no provider token, unlike the one prepared for the
                // social connects.
                setFragmentBackStack(SignUpFragment.newInstance());
            }
        });

        mButtonConnectFacebook = (Button) rootView.findViewById(R.id.button_connect_facebook);
        // Padding and icon gap are raw pixels. The Twitter button gets the same values so both
        // social buttons look alike.
        mButtonConnectFacebook.setPadding(8, 6, 8, 6);
        mButtonConnectFacebook.setCompoundDrawablePadding(8);
        // Runs on the first layout pass and then removes itself, as setting the icon lays the
        // screen out again. It is sized from the sign-in button so both rows match. For example,
        // a 48 px tall sign-in button with 12 px top padding gives a 36x36 icon.
        mButtonConnectFacebook.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mButtonConnectFacebook.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Drawable img = ContextCompat.getDrawable(getActivity(), R.drawable.ic_facebook);
                if (img != null) {
                    int newSize = mButtonSignIn.getMeasuredHeight() - mButtonSignIn.getPaddingTop();
                    img.setBounds(0, 0, newSize, newSize);
                    mButtonConnectFacebook.setCompoundDrawables(img, null, null, null);
                }
            }
        });

        mButtonConnectFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for public_profile, email and user_friends. The result comes back to the
                // callback registered on the activity's CallbackManager.
                LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email", "user_friends"));
            }
        });

        ((AuthenticationActivity) getActivity()).setButtonConnectTwitter((TwitterLoginButton) rootView.findViewById(R.id.button_connect_twitter));
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setTextAppearance(getActivity(), R.style.NormalText);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setText(R.string.text_button_connect_twitter);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setBackgroundResource(R.drawable.bg_button_authentication_2);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setMinHeight(0);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setMinWidth(0);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setPadding(8, 6, 8, 6);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setCompoundDrawablePadding(8);
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Same one-shot icon sizing as the Facebook button, measured from the sign-in button,
            // so both social icons come out the same size.
            @Override
            public void onGlobalLayout() {
                ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Drawable img = ContextCompat.getDrawable(getActivity(), R.drawable.ic_twitter);
                if (img != null) {
                    int newSize = mButtonSignIn.getMeasuredHeight() - mButtonSignIn.getPaddingTop();
                    img.setBounds(0, 0, newSize, newSize);
                    ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setCompoundDrawables(img, null, null, null);
                }
            }
        });
        ((AuthenticationActivity) getActivity()).getButtonConnectTwitter().setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                // Sends the OAuth token and secret to the server. The Twitter SDK session is
                // logged out after both success and failure, so none is left behind.
                doConnectTwitter(result.data.getAuthToken().token, result.data.getAuthToken().secret);
                Twitter.logOut();
            }

            @Override
            public void failure(TwitterException e) {
                // Failure is only logged, with no message shown to the user.
                Log.d(TAG, e.getMessage());
                Twitter.logOut();
            }
        });

        mButtonConnectWithCampaign = (Button) rootView.findViewById(R.id.button_connect_with_campaign);
        mButtonConnectWithCampaign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same plain sign-up as the sign-up button. The campaign only changes
                // how this button looks.
                setFragmentBackStack(SignUpFragment.newInstance());
            }
        });

        // The campaign check runs asynchronously, so the view is returned with the button as laid
        // out and restyled later.
        checkLoginCampaign();
        return rootView;
    }

    private void checkLoginCampaign() {
        AppController.checkLoginCampaign(new GeneralController.ConsumeApiListener<LoginCampaignModel>() {
            @Override
            public void onReceive(boolean isSuccess, String message, LoginCampaignModel response) {
                // The button is restyled only when the call succeeds and active_campaign is
                // exactly 1. A failed call or any other value leaves the button as the layout has
                // it.
                if(isSuccess && response.active_campaign == 1) {
                    mButtonConnectWithCampaign.setVisibility(View.VISIBLE);
                    mButtonConnectWithCampaign.setText(response.caption_button);
                    // The cast needs the button's background to be a GradientDrawable (a shape).
                    // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", so a color_button of
                    // "#3B5998" fills the shape with that color, while a string it cannot parse
                    // throws IllegalArgumentException.
                    GradientDrawable drawable = (GradientDrawable) mButtonConnectWithCampaign.getBackground();
                    drawable.setColor(Color.parseColor(response.color_button));
                    mButtonConnectWithCampaign.setTextColor(Color.parseColor(response.text_color));
                }
            }
        });
    }

    private void doConnectFacebook(String accessToken) {
        // Built before the request because onConnectReceive gets no token and reuses this instance
        // when the server does not know the account.
        mSignUpFragment = SignUpFragment.newInstance("facebook", accessToken);
        // A new loader for each connect. onConnectReceive dismisses whichever loader this field
        // holds at that point.
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.connectFacebook(accessToken, new GeneralController.ConsumeApiListener<ConnectSocialMediaModel>() {
            @Override
            public void onReceive(boolean isSuccess, String message, ConnectSocialMediaModel response) {
                onConnectReceive(isSuccess, message, response);
            }
        });
    }

    private void doConnectTwitter(String oauthToken, String oauthTokenSecret) {
        // The Twitter sign-up takes both the OAuth token and its secret.
        mSignUpFragment = SignUpFragment.newInstance("twitter", oauthToken, oauthTokenSecret);
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.connectTwitter(oauthToken, oauthTokenSecret, new GeneralController.ConsumeApiListener<ConnectSocialMediaModel>() {
            @Override
            public void onReceive(boolean isSuccess, String message, ConnectSocialMediaModel response) {
                onConnectReceive(isSuccess, message, response);
            }
        });
    }


    /**
     * Shared result handler for both social connects. The loader is dismissed first on every
     * outcome, unless the user has left this screen before the answer came, when there is no
     * screen to show it on.
     */
    public void onConnectReceive(boolean isSuccess, String message, ConnectSocialMediaModel response) {
        if (!isAdded()) {
            return;
        }
        mLoaderDialog.dismiss();
        if (isSuccess) {
            // Any status other than "1" sends the user to sign-up, carrying the provider's token.
            if (response.status.equals("1")) {
                // An activated account ("1") is saved as the logged-in session and the activity
                // finishes. Home is started first only on first install; otherwise finishing alone
                // leaves the authentication activity.
                if (response.result.user.activate.equals("1")) {
                    PreferenceHelper.getInstance().login(response.result);
                    if (PreferenceHelper.getInstance().isFirstInstalled()) {
                        PreferenceHelper.getInstance().saveSession("isNotFirstInstalled", true);
                        startActivity(new Intent(getActivity(), HomeActivity.class));
                    }
                    getActivity().finish();

                } else {
                    // Accounts that are not activated go to a phone step. If have_phone is "1",
                    // verification opens with the token, the numeric id and the email; anything
                    // else opens phone registration with the token and id. Integer.valueOf turns
                    // an id such as "42" into 42 and throws NumberFormatException if the id is not
                    // digits.
                    if (response.result.user.have_phone.equals("1")) {
                        setFragmentBackStack(VerifyPhoneFragment.newInstance(response.result.token, Integer.valueOf(response.result.user.id), response.result.user.email));
                    } else {
                        setFragmentBackStack(RegisterPhoneFragment.newInstance(response.result.token, Integer.valueOf(response.result.user.id)));
                    }
                }
            } else {
                setFragmentBackStack(mSignUpFragment);
            }
        } else {
            // A failed request shows the controller's message as a short toast and stays on this
            // screen.
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
