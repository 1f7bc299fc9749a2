/*
 * First text step of the upload flow, collecting a title. It prefills the field from the session
 * key "uploadtitle" over a 200x200 background of the image saved under "coverpath". On next it
 * validates and saves the trimmed title, then opens InputResumeActivity. Back returns to
 * SelectThumbnailActivity, and each move finishes this screen.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.view.activity.base.BaseActivity;

/**
 * A title inputted
 */

public class InputTitleActivity extends BaseActivity {

    /**
     * Applied to the untrimmed text, so leading or trailing spaces count toward the two
     * characters.
     */
    public static final int MIN_LENGTH = 2;
    private ImageView mButtonBack;
    private ImageView mButtonNext;
    private TextView mTextViewTitleActivity;
    private ImageView mImageViewBackground;
    private EditText mEditTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_input_title);

        mButtonBack = (ImageView) findViewById(R.id.image_view_back);
        mButtonNext = (ImageView) findViewById(R.id.image_view_next);
        mTextViewTitleActivity = (TextView) findViewById(R.id.text_view_title_activity);
        mImageViewBackground = (ImageView) findViewById(R.id.image_view_background);
        mEditTextTitle = (EditText) findViewById(R.id.edit_text_title);

        /********************************************************************************
         * Set View
         ********************************************************************************/
        mTextViewTitleActivity.setText(getString(R.string.title_activity_input_title));
        // A title saved on an earlier visit is restored, so returning from the resume step keeps
        // it.
        String title = PreferenceHelper.getInstance().getSessionString("uploadtitle");
        // Same cover path the other steps read, so every text step shows the same background.
        String imagePath = PreferenceHelper.getInstance().getSessionString("coverpath");
        mEditTextTitle.setText(title);
        try {
            // A failure here, for example from a path that cannot be loaded, is only printed; the
            // field still works.
            Picasso.with(ApplicationMain.getInstance())
                    .load(new File(imagePath))
                    .resize(200, 200)
                    .into(mImageViewBackground);
        } catch (Exception e) {
            e.printStackTrace();
        }


        /********************************************************************************
         * Set Listener
         ********************************************************************************/
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        mButtonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Length check on the raw text: "x" gets the minimum-length error, while "  "
                // moves on to the whitespace check.
                if (mEditTextTitle.getText().toString().length() < MIN_LENGTH) {
                    mEditTextTitle.setError(getString(R.string.message_error_minimum_2_character));
                } else {
                    // Text of two or more characters that trims to empty gets the title disclaimer
                    // instead of being saved.
                    if(mEditTextTitle.getText().toString().trim().equals("")) {
                        mEditTextTitle.setError(getString(R.string.disclaimer_add_video_title));
                    } else {
                        // Saves the trimmed value, so "  Hi  " is stored as "Hi", and " a" is
                        // stored as "a" even though that is under the minimum.
                        PreferenceHelper.getInstance().saveSession("uploadtitle",
                                mEditTextTitle.getText().toString().trim());
                        // The next step reads this key back only through the session; no extras
                        // are passed.
                        startActivity(new Intent(InputTitleActivity.this, InputResumeActivity.class));
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBack() {
        // Back is an explicit start of the thumbnail step, followed by finish, rather than a
        // return along the back stack.
        startActivity(new Intent(InputTitleActivity.this, SelectThumbnailActivity.class));
        finish();
    }

}
