/*
 * Collects and checks a phone number as one step of account setup, in one of two modes picked from
 * the arguments bundle. The token overload of newInstance serves an existing account that has no
 * phone yet. The other overloads carry sign-up data, optionally with third-party provider
 * credentials. onCreateView copies the bundle into fields, and the submit button runs local
 * validation, then the server phone check, then, in sign-up mode only, the sign-up call before
 * moving to VerifyPhoneFragment. The loader dialog is shared across these asynchronous steps and
 * is dismissed by whichever callback ends the chain.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AuthenticationController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.authentication.SignUpModel;
import talvilix.app.cj.models.response.authentication.ValidateModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class RegisterPhoneFragment extends BaseFragment {
    /** TAG */
    private static final String TAG_USER_ID = "user_id";
    private static final String TAG_TOKEN = "token";
    private static final String TAG_USER_FULL_NAME = "full_name";
    private static final String TAG_USER_EMAIL = "email";
    private static final String TAG_USER_PASSWORD = "password";
    private static final String TAG_PROVIDER = "provider";
    private static final String TAG_ACCESS_TOKEN = "access_token";
    private static final String TAG_OAUTH_TOKEN = "oauth_token";
    private static final String TAG_OAUTH_TOKEN_SECRET = "oauth_token_secret";

    /**
     * Initializer
     */
    private LoaderDialog mLoaderDialog;

    /**
     * Variables
     */
    private int mUserId;
    /**
     * Set only in token mode; doValidatePhone tests it for null to decide between signing up and
     * going straight to verification.
     */
    private String mToken;
    private String mFullName;
    private String mEmail;
    private String mPassword;
    /**
     * Provider fields stay null unless a provider overload was used; signUp passes them through as
     * they are, nulls included.
     */
    private String mProvider;
    private String mAccessToken;
    private String mOauthToken;
    private String mOauthTokenSecret;

    /**
     * Widgets
     */
    private EditText mEditTextPhone;

    private Button mButtonSubmit;

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String token, int userId) {
        // Token mode: onCreateView sees the TAG_TOKEN key and skips every sign-up field, so name,
        // email and password stay null.
        BaseFragment fragment = new RegisterPhoneFragment();
        Bundle args = new Bundle();
        args.putString(TAG_TOKEN, token);
        args.putInt(TAG_USER_ID, userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String fullName, String email, String password) {
        // Plain sign-up mode with no provider; the absent TAG_PROVIDER key leaves all provider
        // fields null.
        BaseFragment fragment = new RegisterPhoneFragment();
        Bundle args = new Bundle();
        args.putString(TAG_USER_FULL_NAME, fullName);
        args.putString(TAG_USER_EMAIL, email);
        args.putString(TAG_USER_PASSWORD, password);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String fullName, String email, String password, String provider, String accessToken) {
        // Provider sign-up carrying a single access token; its TAG_ACCESS_TOKEN key is what makes
        // onCreateView skip the OAuth fields.
        BaseFragment fragment = new RegisterPhoneFragment();
        Bundle args = new Bundle();
        args.putString(TAG_USER_FULL_NAME, fullName);
        args.putString(TAG_USER_EMAIL, email);
        args.putString(TAG_USER_PASSWORD, password);
        args.putString(TAG_PROVIDER, provider);
        args.putString(TAG_ACCESS_TOKEN, accessToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String fullName, String email, String password, String provider, String oauthToken, String oauthTokenSecret) {
        // Provider sign-up carrying an OAuth token and secret instead of an access token;
        // onCreateView reads these only when TAG_ACCESS_TOKEN is absent.
        BaseFragment fragment = new RegisterPhoneFragment();
        Bundle args = new Bundle();
        args.putString(TAG_USER_FULL_NAME, fullName);
        args.putString(TAG_USER_EMAIL, email);
        args.putString(TAG_USER_PASSWORD, password);
        args.putString(TAG_PROVIDER, provider);
        args.putString(TAG_OAUTH_TOKEN, oauthToken);
        args.putString(TAG_OAUTH_TOKEN_SECRET, oauthTokenSecret);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Setup Title */
        getActivity().setTitle(null);
        /** Show Toolbar */
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        /** Set Background */
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication_blur);
        /** Get Bundle Data */
        Bundle args = getArguments();
        // The mode is decided by key presence, not by value, so the token overload called with a
        // null token still selects token mode.
        if (args.containsKey(TAG_TOKEN)) {
            mToken = args.getString(TAG_TOKEN);
            mUserId = args.getInt(TAG_USER_ID);
        } else {
            mFullName = args.getString(TAG_USER_FULL_NAME);
            mEmail = args.getString(TAG_USER_EMAIL);
            mPassword = args.getString(TAG_USER_PASSWORD);
            if (args.containsKey(TAG_PROVIDER)) {
                mProvider = args.getString(TAG_PROVIDER);
                // The access token and the OAuth pair exclude each other here: when the access
                // token key is present the OAuth fields are never read.
                if (args.containsKey(TAG_ACCESS_TOKEN)) {
                    mAccessToken = args.getString(TAG_ACCESS_TOKEN);
                } else {
                    mOauthToken = args.getString(TAG_OAUTH_TOKEN);
                    mOauthTokenSecret = args.getString(TAG_OAUTH_TOKEN_SECRET);
                }
            }
        }
        /** Inflate the layout for this fragment */
        View rootView = inflater.inflate(R.layout.fragment_authentication_register_phone, container, false);
        /** Setup Widgets */
        mEditTextPhone = (EditText) rootView.findViewById(R.id.edit_text_phone);

        mButtonSubmit = (Button) rootView.findViewById(R.id.button_submit);
        mButtonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first and sets its own inline error, so no network call is made
                // for an empty or too short number.
                if (validate(mEditTextPhone.getText().toString())) {
                    doValidatePhone(mEditTextPhone.getText().toString());
                }
            }
        });

        return rootView;
    }

    /**
     * [METHOD] This method used to validate phone fields.
     */
    private boolean validate(String phone) {
        boolean isValid = false;
        // Only length is checked: for example "1234" has 4 characters and fails with the invalid
        // message, while "12345" passes; the content is left to the server check.
        if (phone.length() == 0) {
            /** Display invalid message */
            mEditTextPhone.setError(getString(R.string.message_error_empty_phone));
            mEditTextPhone.requestFocus();
        } else if (phone.length() < 5) {
            /** Display invalid message */
            mEditTextPhone.setError(getString(R.string.message_error_invalid_phone));
            mEditTextPhone.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void doValidatePhone(final String phone) {
        // A new dialog is created on each submit and stored in the field so the later callbacks,
        // including the one in signUp, can dismiss it.
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.validatePhone(phone,
                new GeneralController.ConsumeApiListener<ValidateModel>() {
                    @Override
                    public void onReceive(boolean status, String message, ValidateModel data) {
                        if (status) {
                            // A server status of "1" means the number was accepted; any other
                            // value carries a message that is shown inline on the phone field.
                            if (data.status.equals("1")) {
                                // In sign-up mode the dialog is left showing, because signUp
                                // continues the same loading step and dismisses it in its own
                                // callback.
                                if (mToken == null) {
                                    signUp(phone);
                                } else {
                                    mLoaderDialog.dismiss();
                                    // Reads the phone from the field again rather than using the
                                    // captured argument; both hold the text from the click unless
                                    // it was edited in the meantime.
                                    setFragmentBackStack(VerifyPhoneFragment.newInstance(mToken, mUserId, mEmail, mEditTextPhone.getText().toString()));
                                }
                            } else {
                                mLoaderDialog.dismiss();
                                mEditTextPhone.setError(data.result.error_message);
                                mEditTextPhone.requestFocus();
                            }
                        } else {
                            // A false status means the request itself failed, so the listener's
                            // message is shown as a toast instead of a field error.
                            mLoaderDialog.dismiss();
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void signUp(String phone) {
        // Sends every collected field, with the provider values null in plain sign-up. On success
        // it hands the new token, the user id parsed from its string form and the email to
        // VerifyPhoneFragment.
        AuthenticationController.signUp(mFullName, mEmail, mPassword, phone, mProvider, mAccessToken, mOauthToken, mOauthTokenSecret,
                new GeneralController.ConsumeApiListener<SignUpModel>() {
                    @Override
                    public void onReceive(boolean status, String message, final SignUpModel data) {
                        // Dismissed before branching, so every outcome, success or failure, closes
                        // the dialog opened in doValidatePhone.
                        mLoaderDialog.dismiss();
                        if (status) {
                            if (data.status.equals("1")) {
                                setFragmentBackStack(VerifyPhoneFragment.newInstance(data.result.token, Integer.valueOf(data.result.user.id), data.result.user.email));
                            } else {
                                Toast.makeText(getActivity(), data.result.error_message, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
