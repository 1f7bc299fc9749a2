/*
 * Shows the signed-in user's picture at screen width and replaces it on request. onCreate loads
 * the current picture through getProfile, and a tap on the button opens the gallery.
 * onActivityResult turns the chosen item into a file path and starts the upload. The upload
 * receiver, registered only between onResume and onPause, hides the loader and shows either the
 * new picture or a message. mIsLoading and the loader dialog are shared between the pick and the
 * receiver callbacks.
 */
package talvilix.app.cj.view.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import java.io.IOException;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.FileHelper;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.models.response.user.UpdateImageModel;
import talvilix.app.cj.models.response.user.UserProfile2Model;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;

/**
 * The signed-in user's picture, shown big, with a button to pick a new one from the gallery. The
 * new picture is uploaded through UserController.updateImage, whose result arrives as an upload
 * service broadcast.
 */
public class PictureDetailActivity extends BaseActivity {

    /**
     * Log tag for the upload progress and error lines.
     */
    private static final String TAG = PictureDetailActivity.class.getSimpleName();

    /**
     * Matched in onActivityResult to tell the gallery pick apart from other results.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    private ImageView mImageViewAvatar;

    private LoaderDialog mLoaderDialog;

    /**
     * Set while an upload runs, so a second pick waits for it.
     */
    private boolean mIsLoading = false;

    /** Image width, the width of the screen */
    private int mWidthAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_picture_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_picture_detail);

        mLoaderDialog = new LoaderDialog(this);
        // The screen width in pixels is passed to loadAvatar as the image size, so the picture
        // fills the screen across.
        mWidthAvatar = getResources().getDisplayMetrics().widthPixels;

        mImageViewAvatar = (ImageView) findViewById(R.id.image_view_avatar);

        Button buttonChangePicture = (Button) findViewById(R.id.button_change_picture);
        buttonChangePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsLoading) {
                    // ACTION_PICK on the external images content URI lets the user choose from the
                    // gallery; the answer comes back in onActivityResult with
                    // REQUEST_CODE_PICK_IMAGE.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                }
            }
        });

        // The current picture is requested once per creation, not again on resume.
        getProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The upload result is only handled while this screen is in the foreground.
        mUploadReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so the receiver does not stay registered after the
        // screen leaves the foreground.
        mUploadReceiver.unregister(this);
    }

    /**
     * UserController -> getProfile, for the current picture
     */
    private void getProfile() {
        UserController.getProfile(PreferenceHelper.getInstance().getSessionString("userId"),
                new GeneralController.ConsumeApiListener<UserProfile2Model>() {
                    @Override
                    public void onReceive(boolean status, String message, UserProfile2Model data) {
                        // A failed call, a null item list or an empty one all fall back to the
                        // session picture; data is only read when status is true.
                        if (status && data.item != null && data.item.size() > 0) {
                            RequestImageHelper.loadAvatar(mImageViewAvatar, data.item.get(0).image_user, mWidthAvatar);
                        } else {
                            // the cached picture of the session, when the server gives none
                            RequestImageHelper.loadAvatar(mImageViewAvatar, PreferenceHelper.getInstance().getSessionString("image_user"), mWidthAvatar);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            // FileHelper turns the gallery's content URI into a file path; a missing intent, a
            // missing URI or a null path from FileHelper ends with an error toast and no upload.
            String path = (data == null || data.getData() == null) ? null : FileHelper.getPath(this, data.getData());
            if (path == null) {
                Toast.makeText(this, R.string.message_error_pick_from_gallery, Toast.LENGTH_SHORT).show();
                return;
            }

            // The loader and flag are set before updateImage starts the upload, so even a quick
            // broadcast finds them set and can clear them.
            mLoaderDialog.show();
            mIsLoading = true;
            UserController.updateImage(path);
        }
    }

    private final UploadServiceBroadcastReceiver mUploadReceiver =
            new UploadServiceBroadcastReceiver() {

                @Override
                public void onProgress(String uploadId, int progress) {
                    // Progress is only logged; the loader stays up without a percentage.
                    Log.i(TAG, "The progress of the upload with ID " + uploadId + " is: " + progress);
                }

                @Override
                public void onError(String uploadId, Exception exception) {
                    Log.e(TAG, "Error in upload with ID: " + uploadId, exception);
                    // Error, completion and cancel each dismiss the loader and clear mIsLoading,
                    // so the button works again after any outcome.
                    mLoaderDialog.dismiss();
                    mIsLoading = false;
                    Toast.makeText(PictureDetailActivity.this, R.string.text_status_failed, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
                    mLoaderDialog.dismiss();
                    mIsLoading = false;

                    // The new picture is shown only when the answer carries its path.
                    try {
                        // The response bytes are parsed as UpdateImageModel; malformed JSON goes
                        // to the IOException branch below.
                        UpdateImageModel model = JsonParserHelper.getInstance().toObject(new String(serverResponseBody), UpdateImageModel.class);
                        if (model != null && model.image_user != null && model.image_user.length() > 0) {
                            RequestImageHelper.loadAvatar(mImageViewAvatar, model.image_user, mWidthAvatar);
                        } else {
                            // A reply without an image path shows the server's own message when it
                            // has one, and otherwise the generic failure text.
                            String message = (model != null && model.message != null) ? model.message : getString(R.string.text_status_failed);
                            Toast.makeText(PictureDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        Toast.makeText(PictureDetailActivity.this, R.string.text_status_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(String uploadId) {
                    mLoaderDialog.dismiss();
                    // A cancelled upload shows no message; it only resets the loading state.
                    mIsLoading = false;
                }
            };
}
