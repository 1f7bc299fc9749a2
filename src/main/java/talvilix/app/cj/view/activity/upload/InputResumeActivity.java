/*
 * Second text step of the upload flow, collecting a resume. It fills the field from the session
 * value "uploadresume" and shows the cover image saved under "coverpath" as a 200x200 background.
 * On next it checks the text, saves it back and opens SelectCategoryActivity. Back reopens
 * InputTitleActivity. Every transition finishes this screen, so the steps share data only through
 * PreferenceHelper session keys.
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
 * A resume inputted
 */

public class InputResumeActivity extends BaseActivity {

    /**
     * Minimum length of the raw text, counted before trimming, so surrounding spaces count toward
     * it.
     */
    public static final int MIN_LENGTH = 2;
    private ImageView mButtonBack;
    private ImageView mButtonNext;
    private TextView mTextViewTitleActivity;
    private ImageView mImageViewBackground;
    private EditText mEditTextResume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_input_resume);

        mButtonBack = (ImageView) findViewById(R.id.image_view_back);
        mButtonNext = (ImageView) findViewById(R.id.image_view_next);
        mTextViewTitleActivity = (TextView) findViewById(R.id.text_view_title_activity);
        mImageViewBackground = (ImageView) findViewById(R.id.image_view_background);
        mEditTextResume = (EditText) findViewById(R.id.edit_text_resume);

        /********************************************************************************
         * Set View
         ********************************************************************************/
        mTextViewTitleActivity.setText(getString(R.string.title_activity_input_resume));
        // Holds whatever an earlier visit saved, so text typed before going back and forth is
        // shown again.
        String resume = PreferenceHelper.getInstance().getSessionString("uploadresume");
        String imagePath = PreferenceHelper.getInstance().getSessionString("coverpath");
        mEditTextResume.setText(resume);
        // Any exception while building the image request is printed, and the screen stays usable
        // without a background.
        try {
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
                // Checks the untrimmed text: "a" fails here with the two-character message, while
                // "  " (two spaces) passes on to the next check.
                if (mEditTextResume.getText().toString().length() < MIN_LENGTH) {
                    mEditTextResume.setError(getString(R.string.message_error_minimum_2_character));
                } else {
                    // Catches input that is long enough but only whitespace, such as two spaces,
                    // and shows the resume disclaimer instead.
                    if(mEditTextResume.getText().toString().trim().equals("")) {
                        mEditTextResume.setError(getString(R.string.disclaimer_add_video_resume));
                    } else {
                        // The trimmed text is stored, so " ab " is saved as "ab". Input like " a"
                        // passes the length check and is saved as the one-character "a".
                        PreferenceHelper.getInstance().saveSession("uploadresume",
                                mEditTextResume.getText().toString().trim());
                        startActivity(new Intent(InputResumeActivity.this, SelectCategoryActivity.class));
                        // Finishing removes this step from the back stack; the typed text survives
                        // only in the session value.
                        finish();
                    }
                }
            }
        });
    }

    @Override
    public void onBack() {
        // The previous step is started again rather than popped, and it reloads its own field from
        // the session.
        startActivity(new Intent(InputResumeActivity.this, InputTitleActivity.class));
        finish();
    }

}
