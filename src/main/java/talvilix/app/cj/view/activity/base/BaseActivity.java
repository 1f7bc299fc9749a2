package talvilix.app.cj.view.activity.base;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import talvilix.app.cj.ApplicationMain;

public class BaseActivity extends AppCompatActivity {

    // Get instance of tracker from ApplicationMain
    private Tracker mTracker;

    /**
     * Subclasses set this to false to skip the automatic screen hit in onResume. sendAnalytics
     * stays available for manual hits.
     */
    protected boolean mIsTracking = true;

    public BaseActivity() {
        // Fetched in the constructor, so ApplicationMain's instance must exist before any activity
        // is created.
        mTracker = ApplicationMain.getInstance().getTracker();
    }

    // Send the screen information to GA by tracker
    @Override
    protected void onResume() {

        super.onResume();

        if (mIsTracking) {
            // The screen name is the title plus " Page", for example "Home" becomes "Home Page". A
            // null or empty title sends nothing.
            if (getTitle() != null && getTitle().length() > 0) {
                mTracker.setScreenName(getTitle() + " Page");
                // Send a screen view
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }

    }

    // Send analytics
    public void sendAnalytics(String title) {
        mTracker.setScreenName(title + " Page");
        // Send a screen view
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // For set back event on action bar back button
    @Override
    public boolean onSupportNavigateUp() {
        onBack();
        return true;
    }

    // For set back event on back button in device
    @Override
    public void onBackPressed() {
        onBack();
    }

    // For define back fragment or activity
    public void onBack() {
        // If inside fragment (for example on main activity) has a fragment will popBackStack
        if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
            getSupportFragmentManager().popBackStack();
        }
        // If fragment only one, so finish this activity
        else {
            finish();
        }
    }

    // Untuk memberikan aksi hide keyboard ketika tekan area diluar edit text
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        View selectedView = getCurrentFocus();
        if (selectedView instanceof EditText) {

            int scrcoords[] = new int[2];
            selectedView.getLocationOnScreen(scrcoords);
            // This converts the raw screen touch into the EditText parent's coordinates. For
            // example, a view at screen x 100 with left 20 and a touch at raw x 150 gives x 70.
            float x = event.getRawX() + selectedView.getLeft() - scrcoords[0];
            float y = event.getRawY() + selectedView.getTop() - scrcoords[1];

            // The keyboard is hidden only on ACTION_UP outside the focused EditText's bounds.
            if (event.getAction() == MotionEvent.ACTION_UP && (x < selectedView.getLeft() || x >= selectedView.getRight() || y < selectedView.getTop() || y > selectedView.getBottom())) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);

            }

        }
        // The event is always passed on, so the touched view still receives it.
        return super.dispatchTouchEvent(event);

    }

}
