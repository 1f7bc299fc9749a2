/*
 * Shows the article draft for a last check before it is sent, then uploads it when the menu's next
 * action is tapped. The title, summary, category, location and cover path all come from session
 * values that earlier upload screens saved. onCreate fills the views and asks for the category
 * list so the stored category id can be shown as its name. ArticleController.upload only starts
 * the transfer; its result reaches the mUploadReceiver callbacks. Those callbacks close the loader
 * and clear mIsLoading, and when the server returns a ugcid they hand over to
 * UploadProgressActivity.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import net.gotev.uploadservice.UploadServiceBroadcastReceiver;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.CategoryController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.helper.network.JsonParserHelper;
import talvilix.app.cj.models.response.CategoryListModel;
import talvilix.app.cj.models.response.article.ArticleUploadModel;
import talvilix.app.cj.models.response.base.CategoryModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.dialog.LoaderDialog;

public class PreviewArticleActivity extends BaseActivity
{
    private static final String TAG = PreviewArticleActivity.class.getSimpleName();

    private Toolbar mToolbar;

    private ImageView mImageViewThumbnail;
    private TextView mTextViewTitle;
    private TextView mTextViewResume;
    private TextView mTextViewCategory;
    private TextView mTextViewLocation;

    private LoaderDialog mLoaderDialog;
    /**
     * Set from the upload tap until the receiver reports an error, a completion or a cancellation.
     * While it is true, further taps on the upload action do nothing, so only one upload runs at a
     * time from this screen.
     */
    private boolean mIsLoading = false;

    private String mUserId;
    private String mUserToken;
    private String mTitle;
    private String mResume;
    private String mCategory;
    private String mLocation;
    private String mImagePath;
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_preview_article);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mImageViewThumbnail = (ImageView) findViewById(R.id.image_view_thumbnail);
        mTextViewTitle = (TextView) findViewById(R.id.text_view_title);
        mTextViewResume = (TextView) findViewById(R.id.text_view_resume);
        mTextViewCategory = (TextView) findViewById(R.id.text_view_category);
        mTextViewLocation = (TextView) findViewById(R.id.text_view_location);

        mLoaderDialog = new LoaderDialog(this);

        // Each value is a session string saved by an earlier step. The category is the id stored
        // by SelectCategoryActivity, and coverpath is the PNG written by
        // SelectThumbnailActivity.createBitmapCover.
        mUserId = PreferenceHelper.getInstance().getSessionString("userId");
        mUserToken = PreferenceHelper.getInstance().getSessionString("token");
        mTitle = PreferenceHelper.getInstance().getSessionString("uploadtitle");
        mResume = PreferenceHelper.getInstance().getSessionString("uploadresume");
        mCategory = PreferenceHelper.getInstance().getSessionString("uploadcategory");
        mLocation = PreferenceHelper.getInstance().getSessionString("uploadlocation");
        mImagePath = PreferenceHelper.getInstance().getSessionString("coverpath");

        try
        {
            // ARGB_8888 asks for four bytes per pixel. A decode that fails returns a null bitmap,
            // which leaves the thumbnail empty. Only a NullPointerException is caught here, and
            // the text fields below are filled either way.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            mBitmap = BitmapFactory.decodeFile(mImagePath, options);
            mImageViewThumbnail.setImageBitmap(mBitmap);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }

        mTextViewTitle.setText(mTitle);
        mTextViewResume.setText(mResume);
        mTextViewLocation.setText(mLocation);
        // The stored category is an id, so the raw id is shown first. The list request below
        // replaces it with the matching name. If no row matches or the request fails, the id stays
        // on screen.
        mTextViewCategory.setText(mCategory);

        // Uses the same argument, 61, that SelectCategoryActivity passes when it builds its
        // choices, so the stored id should be among these rows.
        CategoryController.getList(61, new GeneralController.ConsumeApiListener<CategoryListModel>()
        {
            @Override
            public void onReceive(boolean status, String message, CategoryListModel data)
            {
                if (status)
                {
                    // Every row is checked and the loop never stops early, so if ids repeat, the
                    // last matching row's name is the one shown.
                    for (CategoryModel row : data.item)
                    {
                        if (row.id.equals(mCategory))
                        {
                            mTextViewCategory.setText(row.category);
                        }
                    }
                }
            }
        });

        // Upload events are handled from here until onDestroy, so an upload that ends while the
        // user is away from this screen still goes on to its progress.
        mUploadReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUploadReceiver.unregister(this);
    }

    /**
     * Back closes this screen and reopens the location step. The toolbar's up action below does
     * the same thing, only in the opposite order.
     */
    @Override
    public void onBack()
    {
        finish();
        startActivity(new Intent(this, LocationSelectActivity.class));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.action_menu_preview_article, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        switch (item.getItemId())
        {
            case R.id.action_menu_upload_next:

                result = true;

                // The loader is shown and the flag is set before the request starts. A second tap
                // while the upload runs therefore falls through without sending the draft again.
                if (!mIsLoading)
                {
                    mLoaderDialog.show();
                    mIsLoading = true;

                    String latitude = "0";
                    String longitude = "0";

                    try {
                        // The coordinates are read from the intent that opened this screen, unlike
                        // the other fields, which come from the session.
                        latitude = getIntent().getStringExtra("lat");
                        longitude = getIntent().getStringExtra("lng");
                    } catch (Exception e){e.printStackTrace();}

                    // Returns before the upload ends. The outcome arrives later through
                    // mUploadReceiver, not here.
                    ArticleController.upload(mTitle, mResume, mLocation, latitude,longitude,mCategory,"",mImagePath);
                }

                break;
            case android.R.id.home:
                startActivity(new Intent(this, LocationSelectActivity.class));
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }


    /**
     * Receives the upload service's broadcasts for this screen. The error, completed and cancelled
     * callbacks each hide the loader and clear mIsLoading, which lets the user tap upload again.
     */
    private final UploadServiceBroadcastReceiver mUploadReceiver =
            new UploadServiceBroadcastReceiver() {

                @Override
                public void onProgress(String uploadId, int progress) {
                    Log.i(TAG, "The progress of the upload with ID "
                            + uploadId + " is: " + progress);
                }

                @Override
                public void onError(String uploadId, Exception exception) {
                    Log.e(TAG, "Error in upload with ID: " + uploadId + ". "
                            + exception.getLocalizedMessage(), exception);

                    mLoaderDialog.dismiss();
                    mIsLoading = false;
                }

                @Override
                public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
                    Log.i(TAG, "Upload with ID " + uploadId
                            + " is completed: " + serverResponseCode + ", "
                            + new String(serverResponseBody));

                    // The loader is closed and the flag cleared before the body is read. A reply
                    // that cannot be used therefore still leaves the upload action available.
                    mLoaderDialog.dismiss();
                    mIsLoading = false;

                    try
                    {
                        String response = new String(serverResponseBody);

                        // The body is parsed as JSON into ArticleUploadModel. Success needs both a
                        // parsed object and a non-null ugcid. A null object, a null ugcid or an
                        // IOException each show the same failure toast and keep this screen open.
                        ArticleUploadModel upload = JsonParserHelper.getInstance().toObject(response,ArticleUploadModel.class);
                        if (upload != null)
                        {
                            if (upload.ugcid != null)
                            {
                                // The ugcid is kept in the session for the progress screen. This
                                // screen then finishes, so back from the progress screen cannot
                                // reach the draft that was already sent.
                                PreferenceHelper.getInstance().saveSession("uploadugcid",upload.ugcid);
                                startActivity(new Intent(PreviewArticleActivity.this,UploadProgressActivity.class));
                                finish();
                            } else Toast.makeText(PreviewArticleActivity.this,getString(R.string.text_status_failed),Toast.LENGTH_SHORT).show();
                        } else Toast.makeText(PreviewArticleActivity.this,getString(R.string.text_status_failed),Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Toast.makeText(PreviewArticleActivity.this,getString(R.string.text_status_failed),Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(String uploadId) {
                    Log.i(TAG, "Upload with ID " + uploadId + " is cancelled");

                    mLoaderDialog.dismiss();
                    mIsLoading = false;
                }
            };
}
