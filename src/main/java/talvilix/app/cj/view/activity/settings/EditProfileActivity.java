/*
 * Shows an editable profile form that is filled from the server and sends back only the fields the
 * user changed. onCreate wires the views and calls getProfile. When getProfile succeeds, it stores
 * mProfile and fills the form, then calls getCityList and getProfileSettings. Phone changes go
 * through sendConfirmation and then checkConfirmation, with dialogs in between and a loader shown
 * during each request. onBack compares the form with mProfile and, after a yes/no prompt, passes
 * the changed fields to updateProfile.
 */
package talvilix.app.cj.view.activity.settings;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AppController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.app.CityListModel;
import talvilix.app.cj.models.response.user.ActivationModel;
import talvilix.app.cj.models.response.user.UserProfile1Model;
import talvilix.app.cj.models.response.user.UserProfile2Model;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.InputDialog;
import talvilix.app.cj.view.dialog.LoaderDialog;
import talvilix.app.cj.view.dialog.OptionDialog;

/**
 * Overrides BaseActivity.onBack so that unsaved edits get a save prompt. Its fields hold the
 * loaded server state that the form is compared against.
 */
public class EditProfileActivity extends BaseActivity {

    /**
     * Private Properties
     */
    private LoaderDialog mLoaderDialog;
    private ImageView mImageViewAvatar;
    private Button mButtonChangePicture;
    private EditText mEditTextFullName;
    private EditText mEditTextEmail;
    private TextView mTextViewPhone;
    private TextView mTextViewPhoneStatus;
    private RadioButton mRadioButtonMale;
    private RadioButton mRadioButtonFemale;
    private TextView mTextViewBirthday;
    private AutoCompleteTextView mAutoCompleteCity;

    private View mViewEmpty;
    private View mViewReload;

    /**
     * First item of the profile response. It stays null until getProfile succeeds, and onBack uses
     * it as the baseline for detecting edits.
     */
    private UserProfile2Model.Item mProfile;
    /**
     * Phone-verification state (have_temp_phone, temp_phone). While it is null, the phone views
     * always open the change-number dialog.
     */
    private UserProfile1Model.User mProfileSettings;
    /**
     * Maps a city name to its id and is filled by getCityList. If two cities share a name, the
     * later entry's id overwrites the earlier one.
     */
    private HashMap<String, String> mCities = new HashMap<>();

    /**
     * Number shown in the "code sent" message. Callers set it before calling sendConfirmation,
     * because that dialog reads this field rather than its argument.
     */
    private String mTempPhoneNumber;

    /**
     * Initialize - Constructor - onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_edit_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mViewEmpty = findViewById(R.id.view_empty);
        mViewReload = findViewById(R.id.view_reload);
        mImageViewAvatar = (ImageView) findViewById(R.id.image_view_avatar);
        mButtonChangePicture = (Button) findViewById(R.id.button_change_picture);
        mEditTextFullName = (EditText) findViewById(R.id.edit_text_full_name);
        mEditTextEmail = (EditText) findViewById(R.id.edit_text_email);
        mTextViewPhone = (TextView) findViewById(R.id.text_view_phone);
        mTextViewPhoneStatus = (TextView) findViewById(R.id.text_view_phone_status);
        mRadioButtonMale = (RadioButton) findViewById(R.id.radio_male);
        mRadioButtonFemale = (RadioButton) findViewById(R.id.radio_female);
        mTextViewBirthday = (TextView) findViewById(R.id.text_view_birthday);
        mAutoCompleteCity = (AutoCompleteTextView) findViewById(R.id.auto_complete_city);

        // Tapping the empty placeholder hides the reload view and retries the profile request. A
        // failed request shows the reload view again.
        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewReload.setVisibility(View.GONE);
                getProfile();
            }
        });

        // The avatar and the change-picture button open the same screen. No result comes back
        // here, so the avatar is not reloaded.
        mImageViewAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PictureDetailActivity.class));
            }
        });

        mButtonChangePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PictureDetailActivity.class));
            }
        });

        // If a number is pending verification, the code is resent to it. Otherwise the change
        // dialog opens pre-filled with the displayed number.
        mTextViewPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProfileSettings != null && mProfileSettings.have_temp_phone == 1) {
                    mTempPhoneNumber = mProfileSettings.temp_phone;
                    sendConfirmation(mProfileSettings.temp_phone);
                } else {
                    createChangePhoneDialog(mTextViewPhone.getText().toString());
                }
            }
        });

        // Same branching as the phone view, so tapping the status label behaves like tapping the
        // number.
        mTextViewPhoneStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProfileSettings != null && mProfileSettings.have_temp_phone == 1) {
                    mTempPhoneNumber = mProfileSettings.temp_phone;
                    sendConfirmation(mProfileSettings.temp_phone);
                } else {
                    createChangePhoneDialog(mTextViewPhone.getText().toString());
                }
            }
        });

        mTextViewBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePickerDialog view,
                                                  int year, int monthOfYear, int dayOfMonth) {

                                // Builds yyyy-MM-dd. monthOfYear is zero-based, so it is padded
                                // when it is below 9, since it gets one added. For example,
                                // monthOfYear 2 and dayOfMonth 5 give "03" and "05".
                                String date = new StringBuilder()
                                        .append(year)
                                        .append("-")
                                        .append((monthOfYear < 9)? "0" : "")
                                        .append(monthOfYear+1)
                                        .append("-")
                                        .append((dayOfMonth < 10)? "0" : "")
                                        .append(dayOfMonth)
                                        .toString();
                                mTextViewBirthday.setText(date);
                            }
                        },
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // The picker opens on today rather than the stored birthday, and future days
                // cannot be chosen.
                dpd.setMaxDate(now);
                dpd.show(getFragmentManager(), "DatePickerDialog");
            }
        });

        // Starts the load chain. The city list and phone settings follow only after a successful
        // profile response.
        getProfile();
    }

    /**
     * onBack
     */
    @Override
    public void onBack() {
        // Nothing is compared until getProfile has filled mProfile. Until then the screen
        // closes with no prompt.
        if (mProfile != null) {
            // Collects only the fields that differ from mProfile, keyed by the names the server
            // update expects.
            final Map<String, String> params = new HashMap<>();

            if (!mEditTextFullName.getText().toString().equals(mProfile.name))
                params.put("username", mEditTextFullName.getText().toString());
            // Gender is encoded as "0" when Male is checked and "1" otherwise, the same encoding
            // getProfile reads.
            if (!((mRadioButtonMale.isChecked())? "0" : "1").equals(mProfile.gender))
                params.put("gender", (mRadioButtonMale.isChecked())? "0" : "1");
            if (!mTextViewBirthday.getText().toString().equals(mProfile.birthday))
                params.put("birthday", mTextViewBirthday.getText().toString());
            // The city name is compared, but the id looked up in mCities is sent. A name that is
            // not a key there is not sent.
            if (!mAutoCompleteCity.getText().toString().equals(mProfile.city_name) && mCities.containsKey(mAutoCompleteCity.getText().toString()))
                params.put("city", mCities.get(mAutoCompleteCity.getText().toString()));

            // With no differences, the screen closes without asking.
            if (!params.isEmpty()) {
                OptionDialog dialog = new OptionDialog(this,
                        getString(R.string.confirmation),
                        getString(R.string.message_dialog_caution_save),
                        getString(android.R.string.yes),
                        new OptionDialog.InputDialogListener() {
                            @Override
                            public void onClick() {
                                // The update is fired with no callback, and the screen closes at
                                // once without waiting for the result.
                                updateProfile(params);
                                EditProfileActivity.super.onBack();
                            }
                        },
                        getString(android.R.string.no),
                        new OptionDialog.InputDialogListener() {
                            @Override
                            public void onClick() {
                                EditProfileActivity.super.onBack();
                            }
                        });
                // Not cancelable, so the user must pick yes or no and the screen always closes
                // afterwards.
                dialog.setCancelable(false);
                dialog.show();
            } else {
                super.onBack();
            }
        } else super.onBack();
    }

    /**
     * UserController -> getProfile
     */
    private void getProfile() {
        UserController.getProfile(PreferenceHelper.getInstance().
                getSessionString("userId"),
                new GeneralController.ConsumeApiListener<UserProfile2Model>() {
                    @Override
                    public void onReceive(boolean status, String message, UserProfile2Model data) {
                        // Success needs a true status and at least one item, and only the first
                        // item is used. Any other outcome shows the reload view.
                        if (status && data.item != null && data.item.size() > 0) {
                            mProfile = data.item.get(0);

                            mViewEmpty.setVisibility(View.GONE);

                            // The avatar is loaded at the large-avatar dimension, converted to
                            // pixels.
                            int widthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_large);
                            RequestImageHelper.loadAvatar(mImageViewAvatar, mProfile.image_user, widthAvatar);
                            mEditTextFullName.setText(mProfile.name);
                            mEditTextEmail.setText(mProfile.email);
                            mTextViewPhone.setText(mProfile.phone);
                            // Shown as verified here. getProfileSettings, asked for below,
                            // switches it to the pending number and unverified when
                            // have_temp_phone is 1.
                            mTextViewPhoneStatus.setText(R.string.text_verified);
                            mTextViewPhoneStatus.setTextColor(Color.GREEN);
                            // Only "0" checks Male. Any other value, including an empty one,
                            // checks Female.
                            if (mProfile.gender.equals("0"))
                                mRadioButtonMale.setChecked(true);
                            else mRadioButtonFemale.setChecked(true);
                            mTextViewBirthday.setText(mProfile.birthday);
                            mAutoCompleteCity.setText(mProfile.city_name);

                            // The city list and the phone state are loaded only after the
                            // profile arrives.
                            getCityList();
                            getProfileSettings();
                        } else mViewReload.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void getProfileSettings() {
        // This overload takes no user id and returns the settings model that carries the
        // pending-phone fields, unlike the call in getProfile.
        UserController.getProfile(new GeneralController.ConsumeApiListener<UserProfile1Model>() {
            @Override
            public void onReceive(boolean status, String message, UserProfile1Model data) {
                if (status) {
                    // Stored even when no number is pending, so the phone click handlers can tell
                    // the two states apart.
                    mProfileSettings = data.user;

                    // Replaces the verified number that getProfile displayed with the pending one.
                    if (mProfileSettings.have_temp_phone == 1) {
                        mTextViewPhone.setText(mProfileSettings.temp_phone);
                        mTextViewPhoneStatus.setText(R.string.text_unverified);
                        mTextViewPhoneStatus.setTextColor(Color.RED);
                    }
                }
            }
        });
    }

    /**
     * UserController -> updateProfile
     * @param params changed profile fields
     */
    private void updateProfile(Map<String, String> params) {
        // The changed-field map is handed over as-is. Nothing here reads the server's reply.
        UserController.updateProfile(params);
    }

    /**
     * AppController -> getCityList
     */
    private void getCityList() {
        AppController.getCityList(new GeneralController.ConsumeApiListener<CityListModel>() {
            @Override
            public void onReceive(boolean status, String message, CityListModel data) {
                // On failure or a null list, the method calls itself again right away, with no
                // delay and no retry count.
                if (status && data.item != null) {
                    // i fills arrCities in step with the loop, so suggestion order follows the
                    // server's order.
                    int i = 0;

                    String[] arrCities = new String[data.item.size()];
                    for (CityListModel.ItemModel model:
                            data.item) {
                        arrCities[i] = model.name;
                        // Exact names become keys, so onBack sends a city only when the typed text
                        // matches one of these names exactly.
                        mCities.put(model.name, model.id);
                        i++;
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(EditProfileActivity.this,
                            android.R.layout.simple_list_item_1, arrCities);
                    // Suggestions are attached only after the list loads. Until then the field is
                    // plain text input.
                    mAutoCompleteCity.setAdapter(adapter);
                } else getCityList();
            }
        });
    }

    private void sendConfirmation(final String newPhone) {
        // The loader is dismissed in the callback, whether the request succeeds or fails.
        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();
        // The session user id is stored as a string. A non-numeric value makes parseInt throw
        // before any request is sent.
        final int userId = Integer.parseInt(PreferenceHelper.getInstance().
                getSessionString("userId"));
        UserController.sendConfirmation(userId, newPhone, new GeneralController.ConsumeApiListener<ActivationModel>() {
            @Override
            public void onReceive(boolean status, String message, ActivationModel data) {
                mLoaderDialog.dismiss();
                if (status) {
                    // Built only after the server reports that the code was sent. The message
                    // appends mTempPhoneNumber to the "sent" text.
                    View view = getLayoutInflater().inflate(R.layout.view_input_verify_code, null);

                    TextView textViewMessage = (TextView) view.findViewById(R.id.text_view_message);
                    textViewMessage.setText(getString(R.string.message_dialog_caution_sent_text_code) + mTempPhoneNumber);

                    final EditText editTextCode = (EditText) view.findViewById(R.id.edit_text_code);
                    // Verify passes the typed code to checkConfirmation. Edit opens an empty
                    // change-number dialog, which starts a new send.
                    InputDialog dialog = new InputDialog(EditProfileActivity.this, "", view,
                            getString(R.string.button_dialog_verify_me), new InputDialog.InputDialogListener() {
                        @Override
                        public void onClick() {
                            checkConfirmation(editTextCode.getText().toString());
                        }
                    }, getString(R.string.button_dialog_edit_number), new InputDialog.InputDialogListener() {
                        @Override
                        public void onClick() {
                            createChangePhoneDialog("");
                        }
                    });
                    dialog.show();
                } else {
                    // On failure the server's message is shown, and no dialog opens.
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens an input dialog pre-filled with phone. Its one button starts sending a code to the
     * entered number.
     */
    public void createChangePhoneDialog(String phone) {
        View view = getLayoutInflater().inflate(R.layout.view_input_phone_number, null);
        final EditText editTextPhone = (EditText) view.findViewById(R.id.edit_text_phone);
        editTextPhone.setText(phone);
        InputDialog dialog = new InputDialog(this, getString(R.string.message_dialog_verify_phone_update), view,
                getString(R.string.button_dialog_verify_me), new InputDialog.InputDialogListener() {
            @Override
            public void onClick() {
                // Empty input sends nothing. Otherwise the number is remembered for the code
                // dialog's message and a code is requested.
                if (editTextPhone.getText().length() > 0) {
                    mTempPhoneNumber = editTextPhone.getText().toString();
                    sendConfirmation(mTempPhoneNumber);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the typed code for the session user. Only a success status from the server updates the
     * screen.
     */
    private void checkConfirmation(String code) {
        mLoaderDialog = new LoaderDialog(this);
        mLoaderDialog.show();
        final int userId = Integer.parseInt(PreferenceHelper.getInstance().
                getSessionString("userId"));
        UserController.checkConfirmation(userId, code, new GeneralController.ConsumeApiListener<ActivationModel>() {
            @Override
            public void onReceive(boolean status, String message, ActivationModel data) {
                mLoaderDialog.dismiss();
                if (status) {
                    // A request can succeed and still fail the check: only data.status "1" counts
                    // as verified. Any other value shows the failure toast.
                    if (data.status.equals("1")) {
                        // Shows the number returned by the server, which becomes the confirmed
                        // phone.
                        mTextViewPhone.setText(data.hp);
                        mTextViewPhoneStatus.setText(R.string.text_verified);
                        mTextViewPhoneStatus.setTextColor(Color.GREEN);

                        // Clearing the pending flag makes later phone taps open the change dialog
                        // instead of resending to the old pending number.
                        if (mProfileSettings != null)
                            mProfileSettings.have_temp_phone = 0;

                        Toast.makeText(getApplicationContext(), getString(R.string.text_status_success), Toast.LENGTH_SHORT).show();
                    } else Toast.makeText(getApplicationContext(), getString(R.string.text_status_failed), Toast.LENGTH_SHORT).show();
                } else Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
