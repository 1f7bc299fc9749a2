/*
 * Gate before CaptureActivity: as soon as the device is in landscape, at creation or after a
 * rotation, it opens the capture screen and finishes itself. Tapping anywhere on the root opens
 * capture in any orientation, and the close icon just finishes without capturing.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import talvilix.app.cj.R;
import talvilix.app.cj.view.activity.base.BaseActivity;

/**
 * Asks the user to turn the device to landscape before capturing.
 */

public class OrientationCheckActivity extends BaseActivity {

    private LinearLayout mRoot;
    private ImageView mButtonClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_orientation_check);

        mRoot = (LinearLayout) findViewById(R.id.root);
        mButtonClose = (ImageView) findViewById(R.id.image_view_close);

        // Lets the user go on without rotating the device.
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrientationCheckActivity.this, CaptureActivity.class));
                finish();
            }
        });

        mButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Covers the case of starting already in landscape, where no configuration change will
        // follow.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(this, CaptureActivity.class));
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this only if the manifest says the activity handles orientation changes;
        // otherwise a rotation recreates it and the onCreate check applies.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            startActivity(new Intent(OrientationCheckActivity.this, CaptureActivity.class));
            finish();
        }

    }
}
