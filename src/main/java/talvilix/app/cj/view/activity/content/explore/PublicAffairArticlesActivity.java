package talvilix.app.cj.view.activity.content.explore;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.PublicAffairController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.helper.network.ShareHelper;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.models.response.publicaffair.PublicAffairDetailModel;
import talvilix.app.cj.view.activity.base.BaseArticlesActivity;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.dialog.SelectorDialog;

public class PublicAffairArticlesActivity extends BaseArticlesActivity {
    public static final String TAG_ID = "id";
    public static final String TAG_FIGURE_ID = "figureId";

    // main components
    private ImageView mImageViewThumbnail;
    private ImageView mImageViewAvatar;
    private TextView mTextViewUsername;
    private TextView mTextViewDescription;

    // objects
    private PublicAffairDetailModel mItemObject;

    // variables
    private String mId;
    private String mFigureId;

    /**
     * Set in the constructor so the flag is in place before BaseArticlesActivity.onCreate runs.
     */
    public PublicAffairArticlesActivity() {
        // set needed variable
        mHasHeader = true;
    }

    /**
     * Both extras are read before super.onCreate so mId and mFigureId are set before any
     * base-class setup that may start loading items through onBindItemsStart. mFigureId keys the
     * header detail request and mId keys the article list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize
        mId = getIntent().getExtras().getString(TAG_ID);
        mFigureId = getIntent().getExtras().getString(TAG_FIGURE_ID);

        // super
        super.onCreate(savedInstanceState);

        // set action bar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getAppBarLayout().setBackgroundColor(Color.WHITE);

        // initialize header
        LinearLayout header;
        header = (LinearLayout) findViewById(R.id.header);

        View viewHeader;
        // Inflated without a parent, so layout attributes on the root of view_header_group_article
        // are not applied. addView then gives the header default LinearLayout params.
        viewHeader = LayoutInflater.from(this).inflate(R.layout.view_header_group_article, null);
        header.addView(viewHeader);

        // inisialisasi varable
        mImageViewThumbnail = (ImageView) viewHeader.findViewById(R.id.image_view_thumbnail);
        mImageViewAvatar = (ImageView) viewHeader.findViewById(R.id.image_view_avatar);
        mTextViewUsername = (TextView) viewHeader.findViewById(R.id.text_view_username);
        mTextViewDescription = (TextView) viewHeader.findViewById(R.id.text_view_description);

        // get detail for the thumbnail image,figure image, figure name and figure description to displayed in the header
        getDetail();
    }

    /**
     * A refresh reloads the header detail as well as the article list, so both show current data.
     */
    @Override
    public void onRefreshItems() {
        // display detailed information from public affairs through the header
        getDetail();

        // display the list of articles
        super.onRefreshItems();
    }

    /**
     * Only the first entry of the detail list is used. On a failed or empty response nothing
     * changes: the header keeps its old content and mItemObject keeps its previous value. Sharing
     * and generateLinkUrl read mItemObject.
     */
    public void getDetail() {
        // create controller for get public affair detail
        PublicAffairController.getDetail(Integer.valueOf(mFigureId), new GeneralController.ConsumeApiListener<PublicAffairDetailModel>() {
            @Override
            public void onReceive(boolean status, String message, PublicAffairDetailModel data) {
                if (status && data.item != null && data.item.size() > 0) {
                    // initialize and get the contents of the object
                    mItemObject = data;

                    // The thumbnail and its click listener are set only when the first entry has
                    // an article. Without one, the thumbnail keeps whatever image and listener it
                    // had before.
                    if (mItemObject.item.get(0).article != null) {
                        // initialize screen width
                        Display display = getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);

                        // set image view thumbnail
                        int widthThumbnail = size.x;
                        RequestImageHelper.loadThumbnail(mImageViewThumbnail, data.item.get(0).article.image, widthThumbnail);

                        // set click listener for image view banner
                        mImageViewThumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // create intent for DetailActivity
                                Intent intent = new Intent(PublicAffairArticlesActivity.this, DetailActivity.class);
                                intent.putExtra("type", Constants.detailValue);
                                // The article of the answer that set this thumbnail; a refresh
                                // with an article sets a new listener.
                                intent.putExtra("contentid", data.item.get(0).article.id);
                                startActivity(intent);
                            }
                        });
                    }

                    // load avatar image
                    int widthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
                    RequestImageHelper.loadAvatar(mImageViewAvatar, data.item.get(0).figure.image, widthAvatar);

                    // set name below the avatar image
                    mTextViewUsername.setText(data.item.get(0).figure.name);

                    // set description from avatar images
                    mTextViewDescription.setText(data.item.get(0).figure.description);

                    // send detail event to analytics
                    sendAnalytics("Detail Public Affair - " + data.item.get(0).figure.name);

                    setToolbar(data.item.get(0).figure.image, data.item.get(0).figure.name);
                }
            }
        });
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        // call public affair article list api
        PublicAffairController.getPublicAffairArticles(Integer.valueOf(mId), limit, offset, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                // A failed call and a missing list both reach the base class as a null list.
                if(status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                }
                else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // create share menu
        getMenuInflater().inflate(R.menu.action_menu_share, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isReturn = true;

        switch (item.getItemId()) {
            // action for share
            case R.id.action_menu_share:
                SelectorDialog dialog;
                dialog = new SelectorDialog(this, "Share It", new String[]{
                        "Facebook", "Twitter", "Google+"
                }, new SelectorDialog.SelectorDialogListener() {
                    @Override
                    public void onSelect(int index) {
                        // The index follows the order of the labels above: 0 Facebook, 1 Twitter,
                        // 2 Google+. Each target gets the same link and the first entry's article
                        // id parsed as an int, so it needs a loaded detail whose first entry has
                        // an article.
                        if (mItemObject == null || mItemObject.item.get(0).article == null) return;
                        switch (index) {
                            case 0:
                                ShareHelper.shareFacebook(PublicAffairArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.item.get(0).article.id));
                                break;
                            case 1:
                                ShareHelper.shareTwitter(PublicAffairArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.item.get(0).article.id));
                                break;
                            case 2:
                                ShareHelper.shareGoogle(PublicAffairArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.item.get(0).article.id));
                                break;
                        }
                    }
                });

                dialog.show();
                break;
            default:
                isReturn = super.onOptionsItemSelected(item);
                break;
        }

        return isReturn;
    }

    /**
     * Builds the public link from both ids and the figure name, with each space replaced by one
     * dash. For example, mFigureId "7", mId "12" and name "Public Works" give the base address
     * followed by public_figure/7/12/Public-Works. Two spaces in a row become two dashes.
     */
    private String generateLinkUrl() {
        String url;

        url = "http://newsportal.example/";
        url += "public_figure/";

        url += mFigureId + "/";

        url += mId + "/";
        url += mItemObject.item.get(0).figure.name.replace(" ", "-");

        return url;
    }
}
