/*
 * Shows a single email field whose button asks the server to start a password reset. The input is
 * checked on the device first, and only a non-empty, well-formed address reaches doForgotPassword.
 * That method shows a loader and calls the controller. When the answer comes, it maps the server's
 * status text to a field error, a step back, or a toast.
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
import talvilix.app.cj.models.response.authentication.PasswordForgotModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class ForgotFragment extends BaseFragment {
    private EditText mEditTextEmail;
    private Button mButtonResetPassword;

    private LoaderDialog mLoaderDialog;

    public static BaseFragment newInstance() {
        return new ForgotFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears the title and shows the toolbar over a blurred background, unlike
        // AuthenticationFragment, which hides the toolbar.
        getActivity().setTitle(null);
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        ((AuthenticationActivity) getActivity()).getImageViewBackground().setImageResource(R.drawable.img_authentication_blur);
        View rootView = inflater.inflate(R.layout.fragment_authentication_forgot, container, false);
        mEditTextEmail = (EditText) rootView.findViewById(R.id.edit_text_email);

        mButtonResetPassword = (Button) rootView.findViewById(R.id.button_reset_password);
        mButtonResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate(mEditTextEmail.getText().toString())) {
                    doForgotPassword(mEditTextEmail.getText().toString());
                }
            }
        });

        return rootView;
    }

    private boolean validate(String email) {
        boolean isValid = false;
        if (email.length() == 0) {
            mEditTextEmail.setError(getString(R.string.message_error_empty_email));
            mEditTextEmail.requestFocus();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mEditTextEmail.setError(getString(R.string.message_error_invalid_email));
            mEditTextEmail.requestFocus();
        } else {
            isValid = true;
        }
        return isValid;
    }

    private void doForgotPassword(String email) {
        // A new loader for each request. The callback dismisses it unless the fragment is no
        // longer added.
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        AuthenticationController.passwordForgot(email, new GeneralController.ConsumeApiListener<PasswordForgotModel>() {
            @Override
            public void onReceive(boolean isSuccess, String message, PasswordForgotModel response) {
                // The user may have left this screen before the answer came; there is then no
                // screen to show it on.
                if (!isAdded()) {
                    return;
                }
                mLoaderDialog.dismiss();
                if (isSuccess) {
                    // Success here only means the request went through, and the outcome is in
                    // response.status. It is compared, ignoring case, against two fixed phrases:
                    // one sets the wrong-email error on the field, the other goes back a screen
                    // through the activity. Any other text is shown as a toast.
                    if (response.status.equalsIgnoreCase("email tidak terdaftar")) {
                        mEditTextEmail.setError(getString(R.string.message_error_wrong_email));
                        mEditTextEmail.requestFocus();
                    } else if (response.status.equalsIgnoreCase("berhasil")) {
                        ((AuthenticationActivity) getActivity()).onBack();
                    } else {
                        Toast.makeText(getActivity(), response.status, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A failed request shows the controller's message as a toast and leaves the
                    // field as typed.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
