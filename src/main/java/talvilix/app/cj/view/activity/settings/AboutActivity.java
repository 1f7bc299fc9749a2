/*
 * Shows one static page as HTML in a WebView. The page id and the toolbar title come from intent
 * extras. The page is fetched once in onCreate and again each time the empty view is tapped. A
 * failed fetch shows the reload view, and a successful one hides the empty view and loads the
 * first item's HTML.
 */
package talvilix.app.cj.view.activity.settings;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AppController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.app.StaticPageModel;
import talvilix.app.cj.view.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    /* --------------------------------------------------- */
    /* > Variables */
    /* --------------------------------------------------- */

    public static final  String TAG_TITLE        = "title";
    public static final  String TAG_ID        = "id";

    private View mViewEmpty;

    private WebView mWebView;
    private View mViewReload;

    private int mId;

    /* --------------------------------------------------- */
    /* > Initialization */
    /* --------------------------------------------------- */

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        // Get the intent extras from previous activity
        Bundle extras = getIntent().getExtras();
        // Bundle.getInt returns 0 when the id extra is missing, so that page id is then requested.
        mId             = extras.getInt(TAG_ID);
        String title    = extras.getString(TAG_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about);

        // Set the toolbar as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

        // Get the widget view references
        mViewEmpty      = findViewById(R.id.view_empty);
        // A tap hides the reload view and fetches the page again; the empty view stays until a
        // fetch succeeds.
        mViewEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // Hide the reload view, and reload the static page
                mViewReload.setVisibility(View.GONE);
                getStaticPages();
            }
        });


        mViewReload         = findViewById(R.id.view_reload);
        mWebView            = (WebView) findViewById(R.id.web_view);

        // Runs only after all three views are found, because the callback touches mViewEmpty,
        // mViewReload and mWebView.
        getStaticPages();
    }

    private void getStaticPages () {
        AppController.getStaticPage(mId, new GeneralController.ConsumeApiListener<StaticPageModel>() {
            @Override
            public void onReceive (boolean status, String message, StaticPageModel data) {
                // Success needs a true status and at least one item; only the first item's content
                // is shown.
                if (status && data.item != null && data.item.size() > 0) {
                    mViewEmpty.setVisibility(View.GONE);
                    // The content is loaded as raw HTML in UTF-8; with a base URL, "%" and "#"
                    // stay text.
                    mWebView.loadDataWithBaseURL(null, data.item.get(0).content, "text/html", "utf-8", null);
                } else {
                    // On failure only the reload view changes; the empty view keeps its state so
                    // it can be tapped to retry.
                    mViewReload.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
