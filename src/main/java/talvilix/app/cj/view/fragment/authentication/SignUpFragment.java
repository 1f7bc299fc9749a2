/*
 * Collects name, email and password for a new account, optionally alongside third-party provider
 * credentials passed in through newInstance. onCreateView reads any provider arguments into fields
 * and wires the sign-up button, which runs validate and then doValidateEmail. Once the server
 * accepts the email, the collected values and provider credentials are forwarded to the
 * RegisterPhoneFragment overload that matches them. The sign-up then continues on the phone step.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AuthenticationController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.authentication.ValidateModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class SignUpFragment extends BaseFragment {
    /** TAG */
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
    private String mProvider;
    private String mAccessToken;
    private String mOauthToken;
    private String mOauthTokenSecret;

    /**
     * Widgets
     */
    private EditText mEditTextFullName;
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;

    private Button mButtonSignUp;

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance() {
        // No arguments are set, so getArguments returns null and onCreateView skips the provider
        // block.
        return new SignUpFragment();
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String provider, String accessToken) {
        // Provider sign-up with one access token; the presence of the TAG_ACCESS_TOKEN key is what
        // later selects this path.
        BaseFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(TAG_PROVIDER, provider);
        args.putString(TAG_ACCESS_TOKEN, accessToken);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance(String provider, String oauthToken, String oauthTokenSecret) {
        // Provider sign-up with an OAuth token and secret and no access token key.
        BaseFragment fragment = new SignUpFragment();
        Bundle args = new Bundle();
        args.putString(TAG_PROVIDER, provider);
        args.putString(TAG_OAUTH_TOKEN, oauthToken);
        args.putString(TAG_OAUTH_TOKEN_SECRET, oauthTokenSecret);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Setup Title */
        getActivity().setTitle("Sign Up");
        /** Show Toolbar */
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        /** Set Background */
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication_blur);
        /** Get Bundle Data */
        Bundle args = getArguments();
        // The null check is needed because the no-argument overload sets no bundle.
        if (args != null) {
            mProvider = args.getString(TAG_PROVIDER);
            // Key presence picks the credential type, so the OAuth fields are read only when no
            // access token key was stored.
            if (args.containsKey(TAG_ACCESS_TOKEN)) {
                mAccessToken = args.getString(TAG_ACCESS_TOKEN);
            } else {
                mOauthToken = args.getString(TAG_OAUTH_TOKEN);
                mOauthTokenSecret = args.getString(TAG_OAUTH_TOKEN_SECRET);
            }
        }
        /** Inflate the layout for this fragment */
        View rootView = inflater.inflate(R.layout.fragment_authentication_sign_up, container, false);
        /** Setup Widgets */
        mEditTextFullName = (EditText) rootView.findViewById(R.id.edit_text_fullname);
        mEditTextEmail = (EditText) rootView.findViewById(R.id.edit_text_email);
        mEditTextPassword = (EditText) rootView.findViewById(R.id.edit_text_password);

        mButtonSignUp = (Button) rootView.findViewById(R.id.button_sign_up);
        mButtonSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate(mEditTextFullName.getText().toString(),
                        mEditTextEmail.getText().toString(),
                        mEditTextPassword.getText().toString())) {
                    // The email is trimmed before the server check and before it is passed on,
                    // while validate saw it untrimmed. The name and password go on exactly as
                    // typed.
                    doValidateEmail(mEditTextFullName.getText().toString(),
                            mEditTextEmail.getText().toString().trim(),
                            mEditTextPassword.getText().toString());
                }
            }
        });

        return rootView;
    }

    /**
     * [METHOD] This method used to validate full name, email and password fields.
     */
    private boolean validate(String fullName, String email, String password) {
        boolean isValid = false;
        // Checks run in field order and stop at the first failure. For example, a name of "Ann"
        // has 3 characters and gets the invalid name error without the email being looked at. Name
        // and password each need at least 4 characters.
        if (fullName.length() == 0) {
            /** Display invalid message */
            mEditTextFullName.setError(getString(R.string.message_error_empty_fullname));
            mEditTextFullName.requestFocus();
        } else if (fullName.length() < 4) {
            /** Display invalid message */
            mEditTextFullName.setError(getString(R.string.message_error_invalid_fullname));
            mEditTextFullName.requestFocus();
        } else if (email.length() == 0) {
            /** Display invalid message */
            mEditTextEmail.setError(getString(R.string.message_error_empty_email));
            mEditTextEmail.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            /** Display invalid message */
            mEditTextEmail.setError(getString(R.string.message_error_invalid_email));
            mEditTextEmail.requestFocus();
        } else if (password.length() == 0) {
            /** Display invalid message */
            mEditTextPassword.setError(getString(R.string.message_error_empty_password));
            mEditTextPassword.requestFocus();
        } else if (password.length() < 4) {
            /** Display invalid message */
            mEditTextPassword.setError(getString(R.string.message_error_invalid_password));
            mEditTextPassword.requestFocus();
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void doValidateEmail(final String fullName, final String email, final String password) {
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.validateEmail(email,
                new GeneralController.ConsumeApiListener<ValidateModel>() {
                    @Override
                    public void onReceive(boolean status, final String message, ValidateModel data) {
                        // Dismissed first, so every outcome closes the dialog opened just above.
                        mLoaderDialog.dismiss();
                        if (status) {
                            // A status of "1" means the server accepted the email; any other
                            // status puts the server's error message on the email field.
                            if (data.status.equals("1")) {
                                // The chosen overload follows how this fragment was created. No
                                // provider means plain sign-up. A provider with a null or empty
                                // access token forwards the OAuth pair, and otherwise the access
                                // token is forwarded.
                                if (mProvider == null || mProvider.length() == 0) {
                                    setFragmentBackStack(RegisterPhoneFragment.newInstance(fullName, email, password));
                                } else {
                                    if (mAccessToken == null || mAccessToken.length() == 0) {
                                        setFragmentBackStack(RegisterPhoneFragment.newInstance(fullName, email, password, mProvider, mOauthToken, mOauthTokenSecret));
                                    } else {
                                        setFragmentBackStack(RegisterPhoneFragment.newInstance(fullName, email, password, mProvider, mAccessToken));
                                    }
                                }
                            } else {
                                mEditTextEmail.requestFocus();
                                mEditTextEmail.setError(data.result.error_message);
                            }
                        } else {
                            // A failed request shows the listener's message as a toast rather than
                            // a field error.
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
