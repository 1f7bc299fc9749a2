/*
 * Shows the email and password sign-in form and routes the user according to the server's answer.
 * onCreateView builds the form and a partly bold, clickable "forgot" text that opens
 * ForgotFragment. The sign-in button runs validate and then signIn. The signIn callback has three
 * outcomes. An activated account has its session stored and the activity finished. An account that
 * is not activated goes on to phone verification or phone registration. A rejection becomes an
 * inline field error or a toast.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AuthenticationController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.authentication.SignInModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class SignInFragment extends BaseFragment {
    /**
     * Initializer
     */
    private LoaderDialog mLoaderDialog;

    /**
     * Widgets
     */
    private EditText mEditTextEmail;
    private EditText mEditTextPassword;
    private TextView mTextViewForgot;
    /**
     * Unlike the other widgets this field has no m prefix; it is only used inside onCreateView.
     */
    private Button buttonSignIn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** Change title */
        getActivity().setTitle("Sign In");
        /** Show Toolbar */
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        /** Set Background */
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication_blur);
        /** Inflate the layout for this fragment */
        View rootView = inflater.inflate(R.layout.fragment_authentication_sign_in, container, false);
        /** Setup Widgets */
        mEditTextEmail = (EditText) rootView.findViewById(R.id.edit_text_email);
        mEditTextPassword = (EditText) rootView.findViewById(R.id.edit_text_password);

        mTextViewForgot = (TextView) rootView.findViewById(R.id.text_view_forgot);
        String textForgot = mTextViewForgot.getText().toString();
        // The spans run from the start of this phrase to the end of the layout text, so the phrase
        // must appear in that text; otherwise indexOf gives -1 as the start.
        String selectedText = "Reset it here";

        SpannableString spanText = new SpannableString(textForgot);
        // The bold and clickable spans share the same range, so the styled part is exactly the
        // part that reacts to taps.
        spanText.setSpan(new StyleSpan(Typeface.BOLD), textForgot.indexOf(selectedText), textForgot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Pushes the forgot screen onto the back stack, so Back returns to this sign-in
                // form.
                setFragmentBackStack(ForgotFragment.newInstance());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the link colour, and the next line removes only the underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, textForgot.indexOf(selectedText), textForgot.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, and
        // the span would never fire.
        mTextViewForgot.setMovementMethod(LinkMovementMethod.getInstance());
        mTextViewForgot.setText(spanText);

        buttonSignIn = (Button) rootView.findViewById(R.id.button_sign_in);
        buttonSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate stops at the first failing field and sets its error, so signIn runs
                // only once every check passes.
                if (validate(mEditTextEmail.getText().toString(),
                        mEditTextPassword.getText().toString())) {
                    /** Do sign in */
                    signIn(mEditTextEmail.getText().toString(),
                            mEditTextPassword.getText().toString());
                }
            }
        });

        return rootView;
    }

    /**
     * Returns a new instance of {@link BaseFragment}.
     */
    public static BaseFragment newInstance() {
        return new SignInFragment();
    }

    /**
     * [METHOD] This method used to validate email and password fields.
     */
    private boolean validate(String email, String password) {
        boolean isValid = false;
        // Checks run in order: empty email, email format through Patterns.EMAIL_ADDRESS, then
        // empty password. Password length is not checked here, so a one-character password reaches
        // the server.
        if (email.length() == 0) {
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
        } else {
            isValid = true;
        }

        return isValid;
    }

    private void signIn(String email, String password) {
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.signIn(email, password,
                new GeneralController.ConsumeApiListener<SignInModel>() {
                    @Override
                    public void onReceive(boolean status, String message, final SignInModel data) {
                        // Dismissed first, so every branch below closes the dialog opened just
                        // above.
                        mLoaderDialog.dismiss();
                        // All four conditions must hold before item.get(0) is read. If the list is
                        // null or empty with a success of "1", the call falls through to the last
                        // branch and shows the listener message.
                        if (status && data.success.equals("1") && data.item != null && data.item.size() > 0) {
                            // An activate value of "1" lets the user in now; any other value sends
                            // the user on to finish phone setup instead.
                            if (data.item.get(0).activate.equals("1")) {
                                /** Preferences */
                                PreferenceHelper.getInstance().login(data.item.get(0));
                                // Only on first install is the flag saved and HomeActivity
                                // started; on later sign-ins the activity is just finished.
                                if (PreferenceHelper.getInstance().isFirstInstalled()) {
                                    PreferenceHelper.getInstance().saveSession("isNotFirstInstalled", true);
                                    startActivity(new Intent(getActivity(), HomeActivity.class));
                                }
                                getActivity().finish();
                            } else {
                                // A have_phone value of "1" means a phone is already on record, so
                                // the verification screen follows; otherwise the phone
                                // registration screen comes first. Both receive the id parsed from
                                // its string form.
                                if (data.item.get(0).have_phone.equals("1")) {
                                    setFragmentBackStack(VerifyPhoneFragment.newInstance(data.item.get(0).token, Integer.valueOf(data.item.get(0).id), data.item.get(0).email));
                                } else {
                                    setFragmentBackStack(RegisterPhoneFragment.newInstance(data.item.get(0).token, Integer.valueOf(data.item.get(0).id)));
                                }
                            }
                        } else if (status && data.success.equals("0")) {
                            // Rejections are told apart by the status text, compared
                            // case-insensitively. The two known texts map to field errors, and any
                            // other text is shown as a toast.
                            if (data.status.equalsIgnoreCase("email salah")) {
                                mEditTextEmail.setError(getString(R.string.message_error_wrong_email));
                                mEditTextEmail.requestFocus();
                            } else if (data.status.equalsIgnoreCase("password salah")) {
                                mEditTextPassword.setError(getString(R.string.message_error_wrong_password));
                                mEditTextPassword.requestFocus();
                            } else {
                                Toast.makeText(getActivity(), data.status, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
