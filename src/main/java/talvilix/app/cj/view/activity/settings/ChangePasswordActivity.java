/*
 * Changes the user's password in two server steps after a local check of the three fields.
 * validate makes sure none is empty and that the new and confirm fields match. check sends the
 * current password, and only an alert of "1" leads on to update, which sends the old and new
 * passwords. A loader dialog shown in check stays open across both calls and is dismissed on every
 * outcome. The screen closes only when the update reply's alert is "1".
 */
package talvilix.app.cj.view.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AuthenticationController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.authentication.PasswordModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class ChangePasswordActivity extends BaseActivity {

    /* --------------------------------------------------- */
    /* > Variables */
    /* --------------------------------------------------- */

    private LoaderDialog mLoaderDialog;

    /**
     * Read again inside the callbacks, so the values sent to update are the fields' contents when
     * the check reply arrives.
     */
    private EditText mEditTextCurrentPassword,
                     mEditTextNewPassword,
                     mEditTextConfirmPassword;

    /* --------------------------------------------------- */
    /* > Initialization */
    /* --------------------------------------------------- */

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_change_password);

        // Set the toolbar as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Get the widget view references
        mEditTextCurrentPassword    = (EditText) findViewById(R.id.edit_text_current_password);
        mEditTextNewPassword        = (EditText) findViewById(R.id.edit_text_new_password);
        mEditTextConfirmPassword    = (EditText) findViewById(R.id.edit_text_confirm_password);
        Button buttonChangePassword = (Button) findViewById(R.id.button_change_password);

        buttonChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // The server is contacted only when every local check passes.
                if (validate(
                        mEditTextCurrentPassword.getText().toString(),
                        mEditTextNewPassword.getText().toString(),
                        mEditTextConfirmPassword.getText().toString())
                ) {
                    check(mEditTextCurrentPassword.getText().toString());
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first failure, which gets the error text and the
     * focus. For example, current "a", new "x1" and confirm "x2" pass the empty checks but fail
     * the match check on the confirm field.
     */
    private boolean validate (String currentPassword, String newPassword, String confirmPassword) {
        boolean valid = false;

        if (currentPassword.length() == 0) {
            mEditTextCurrentPassword.setError(getString(R.string.message_error_empty_current_password));
            mEditTextCurrentPassword.requestFocus();
        } else if (newPassword.length() == 0) {
            mEditTextNewPassword.setError(getString(R.string.message_error_empty_new_password));
            mEditTextNewPassword.requestFocus();
        } else if (confirmPassword.length() == 0) {
            mEditTextConfirmPassword.setError(getString(R.string.message_error_empty_confirm_password));
            mEditTextConfirmPassword.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            mEditTextConfirmPassword.setError(getString(R.string.message_error_not_same_confirm_password));
            mEditTextConfirmPassword.requestFocus();
        } else {
            valid = true;
        }

        return valid;
    }

    private void check (String currentPassword) {
        // A new dialog is made on each click, and the callbacks dismiss whichever one
        // mLoaderDialog holds then.
        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();

        AuthenticationController.passwordCheck(
                currentPassword,
                new GeneralController.ConsumeApiListener<PasswordModel>() {
                    @Override
                    public void onReceive(boolean status, String message, PasswordModel data) {
                        if (status && data.alert != null) {
                            // An alert of "1" leads on to update with the dialog still showing.
                            // Any other alert clears the current-password field and shows
                            // data.status there as the error.
                            if (data.alert.equals("1")) {
                                // The fields are read again here rather than reusing the
                                // currentPassword argument.
                                update(
                                        mEditTextCurrentPassword.getText().toString(),
                                        mEditTextNewPassword.getText().toString()
                                );
                            } else {
                                mEditTextCurrentPassword.getText().clear();
                                mEditTextCurrentPassword.setError(data.status);
                                mEditTextCurrentPassword.requestFocus();
                                mLoaderDialog.dismiss();
                            }
                        } else {
                            // A failed call, or a reply with no alert, ends the flow with the
                            // server message as a toast.
                            mLoaderDialog.dismiss();
                            Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void update (String oldPassword, String newPassword) {
        AuthenticationController.passwordUpdate(
                oldPassword,
                newPassword,
                new GeneralController.ConsumeApiListener<PasswordModel>() {
                    @Override
                    public void onReceive(boolean status, String message, PasswordModel data) {
                        // Dismissed first because every branch below ends the flow.
                        mLoaderDialog.dismiss();

                        if (status && data.alert != null) {
                            // Only an alert of "1" closes the screen, but data.status is shown as
                            // a toast whatever the alert value.
                            if (data.alert.equals("1")) {
                                finish();
                            }
                            Toast.makeText(ChangePasswordActivity.this, data.status, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ChangePasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }
}
