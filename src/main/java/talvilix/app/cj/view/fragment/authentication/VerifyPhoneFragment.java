/*
 * Shows a screen that asks the server to send a confirmation code for a user and then checks the
 * code the user types. Either newInstance stores the token, user id, email and optional phone as
 * arguments. onCreateView reads them, sends the first code request at once and wires the resend
 * and verify buttons. Each request creates a new LoaderDialog in mLoaderDialog, and the request's
 * callback dismisses it. A check the server accepts with status "1" saves the login, clears the
 * back stack and opens NewUserFragment.
 */
package talvilix.app.cj.view.fragment.authentication;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.user.ActivationModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class VerifyPhoneFragment extends BaseFragment {

    /**
     * Argument keys. Only the four-argument newInstance writes TAG_PHONE, so whether a phone was
     * passed decides which send request the screen uses.
     */
    private static final String TAG_TOKEN = "token";
    private static final String TAG_USER_ID = "userId";
    private static final String TAG_EMAIL = "email";
    private static final String TAG_PHONE = "phone";

    /**
     * Without a phone, mPhone stays null, so both the first send and every resend call
     * sendConfirmation() with the user id alone.
     */
    public static BaseFragment newInstance(String token, int userId, String email) {
        BaseFragment fragment = new VerifyPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TOKEN, token);
        bundle.putInt(TAG_USER_ID, userId);
        bundle.putString(TAG_EMAIL, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With a phone, the first send and every resend call sendConfirmation(phone).
     */
    public static BaseFragment newInstance(String token, int userId, String email, String phone) {
        BaseFragment fragment = new VerifyPhoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_TOKEN, token);
        bundle.putInt(TAG_USER_ID, userId);
        bundle.putString(TAG_EMAIL, email);
        bundle.putString(TAG_PHONE, phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copied from the arguments in onCreateView. mToken and mEmail are used only when the login is
     * saved after a successful check.
     */
    private String mToken;
    private int mUserId;
    private String mEmail;
    private String mPhone;

    private EditText mEditTextCode;
    private Button mButtonResend;
    private Button mButtonVerify;

    private LoaderDialog mLoaderDialog;

    public VerifyPhoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be an AuthenticationActivity; any other host makes these casts
        // throw ClassCastException.
        getActivity().setTitle(null);
        ((AuthenticationActivity) getActivity()).getToolbar().setVisibility(View.VISIBLE);
        ((AuthenticationActivity) getActivity()).getImageViewBackground()
                .setImageResource(R.drawable.img_authentication_blur);

        Bundle bundle = getArguments();
        mToken = bundle.getString(TAG_TOKEN);
        mUserId = bundle.getInt(TAG_USER_ID);
        mEmail = bundle.getString(TAG_EMAIL);
        // mPhone is assigned only when a phone was passed; otherwise it stays null, and the null
        // checks below choose the overload without a phone.
        if (bundle.containsKey(TAG_PHONE)) {
            mPhone = bundle.getString(TAG_PHONE);
        }

        // The request runs in onCreateView, so a new code is requested each time this view is
        // created, not only on the first visit.
        if (mPhone == null) sendConfirmation();
        else sendConfirmation(mPhone);


        View rootView = inflater.inflate(R.layout.fragment_authentication_verify_phone, container, false);
        mEditTextCode = (EditText) rootView.findViewById(R.id.edit_text_code);
        mButtonResend = (Button) rootView.findViewById(R.id.button_resend);
        mButtonResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPhone == null) sendConfirmation();
                else sendConfirmation(mPhone);
            }
        });
        mButtonVerify = (Button) rootView.findViewById(R.id.button_verify);
        mButtonVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is stopped here with an inline error. Only a non-empty code
                // reaches the server, and doCheckConfirmation reads the field again.
                if (validate(mEditTextCode.getText().toString())) doCheckConfirmation();
            }
        });

        return rootView;
    }

    /**
     * The only rule is a non-zero length, so a single space, with length 1, passes.
     */
    private boolean validate(String code) {
        boolean isValid = true;

        if (code.length() == 0) {
            mEditTextCode.setError(getString(R.string.message_error_empty_code));
            mEditTextCode.requestFocus();
            isValid = false;
        }

        return isValid;
    }

    /**
     * Requests a code by user id. On success the toast shows data.status; on failure it shows the
     * callback's message.
     */
    private void sendConfirmation() {
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        UserController.sendConfirmation(mUserId, new GeneralController.ConsumeApiListener<ActivationModel>() {
            @Override
            public void onReceive(boolean status, String message, ActivationModel data) {
                mLoaderDialog.dismiss();
                if (status)
                    Toast.makeText(getActivity(), data.status, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same as the overload above, but the phone is sent along with the user id.
     */
    private void sendConfirmation(String phone) {
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        UserController.sendConfirmation(mUserId, phone, new GeneralController.ConsumeApiListener<ActivationModel>() {
            @Override
            public void onReceive(boolean status, String message, ActivationModel data) {
                mLoaderDialog.dismiss();
                if (status)
                    Toast.makeText(getActivity(), data.status, Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The result has two levels. status false means the request failed, and the message is shown
     * in a toast. status true with data.status other than "1" means the server rejected the code,
     * and data.message is shown as the field's error.
     */
    private void doCheckConfirmation() {
        mLoaderDialog = new LoaderDialog(getActivity());
        mLoaderDialog.show();
        UserController.checkConfirmation(mUserId, mEditTextCode.getText().toString(),
                new GeneralController.ConsumeApiListener<ActivationModel>() {
                    @Override
                    public void onReceive(boolean status, String message, ActivationModel data) {
                        mLoaderDialog.dismiss();
                        if (status)
                            if (data.status.equals("1")) {
                                // The login is saved before the back stack is cleared, so the next
                                // screen starts with the user stored.
                                PreferenceHelper.getInstance()
                                        .login(mToken, mUserId, mEmail);
                                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes
                                // every back-stack entry, so Back cannot return to the
                                // authentication screens.
                                getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                setFragmentBackStack(NewUserFragment.newInstance());
                            } else {
                                mEditTextCode.setError(data.message);
                                mEditTextCode.requestFocus();
                            }
                        else Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
