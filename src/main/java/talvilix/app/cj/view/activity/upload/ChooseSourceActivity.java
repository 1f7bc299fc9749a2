/*
 * Lets the user choose where an upload video comes from: the gallery, through MediaPickerActivity,
 * or the camera. Each path saves its choice under the "sourcefrom" session key. The gallery path
 * also saves the picked file under "videopath" and opens PreviewVideoActivity. The camera path
 * opens CaptureActivity, or OrientationCheckActivity first when the screen is in portrait. The
 * screen finishes itself after each hand-off.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import talvilix.app.cj.R;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.base.BaseActivity;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class ChooseSourceActivity extends BaseActivity {

    private LinearLayout mButtonPickGallery;
    private LinearLayout mButtonCaptureCamera;
    private ImageView mButtonClose;
    /**
     * Matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_CODE_PICK_GALLERY = 27;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_select_source);
        mButtonPickGallery = (LinearLayout) findViewById(R.id.button_pick_gallery);
        mButtonCaptureCamera = (LinearLayout) findViewById(R.id.button_capture_camera);
        mButtonClose = (ImageView) findViewById(R.id.image_view_close);

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mButtonPickGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaOptions.Builder builder = new MediaOptions.Builder();
                // The picker is limited to videos.
                MediaOptions options = builder.selectVideo()
                        .build();
                MediaPickerActivity.open(ChooseSourceActivity.this, REQUEST_CODE_PICK_GALLERY, options);
            }
        });

        mButtonCaptureCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceHelper.getInstance().saveSession("sourcefrom", Constants.UPLOAD_FROM_CAMERA_ID);
                // Portrait goes through the orientation check first; any other orientation goes
                // straight to capture.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    startActivity(new Intent(ChooseSourceActivity.this, OrientationCheckActivity.class));
                } else {
                    startActivity(new Intent(ChooseSourceActivity.this, CaptureActivity.class));
                }
                finish();
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (requestCode == REQUEST_CODE_PICK_GALLERY && resultCode == RESULT_OK) {
            try {
                List<MediaItem> mediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
                if(mediaSelectedList != null){
                    // Each selected item saves its original path under "videopath", replacing any
                    // earlier value, and then opens the preview.
                    for (MediaItem mediaItem: mediaSelectedList){
                        PreferenceHelper.getInstance().saveSession("sourcefrom", Constants.UPLOAD_FROM_GALLEY_ID);
                        String fileUri = mediaItem.getPathOrigin(getApplicationContext());
                        PreferenceHelper.getInstance().saveSession("videopath", fileUri);

                        startActivity(new Intent(ChooseSourceActivity.this, PreviewVideoActivity.class));
                        finish();

                    }
                } else {
                    Toast.makeText(ChooseSourceActivity.this, R.string.message_error_pick_from_gallery, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                // Any exception while reading the selection gives the same toast as an empty
                // result.
                e.printStackTrace();
                Toast.makeText(ChooseSourceActivity.this, R.string.message_error_pick_from_gallery, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
