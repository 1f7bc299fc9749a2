/*
 * Shows one campaign: a header with its highlight article, avatar, name and summary, above a paged
 * list of its articles. The id arrives as a String extra and is parsed on each request. getDetail
 * fills the header and stores the response in mItemObject. onBindItemsStart loads the article
 * pages, and a refresh reloads both. The share menu builds a link from the stored campaign and
 * passes the highlight article id to ShareHelper. Sharing does nothing until a detail with a
 * highlight article has loaded.
 */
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
import talvilix.app.cj.controller.api.CampaignController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.network.RequestImageHelper;
import talvilix.app.cj.helper.network.ShareHelper;
import talvilix.app.cj.models.response.campaign.CampaignArticlesModel;
import talvilix.app.cj.models.response.campaign.CampaignDetailModel;
import talvilix.app.cj.view.activity.base.BaseArticlesActivity;
import talvilix.app.cj.view.activity.content.detail.DetailActivity;
import talvilix.app.cj.view.dialog.SelectorDialog;

public class CampaignArticlesActivity extends BaseArticlesActivity {
	// const - tag
	public static final String TAG_ID="id";
	
	// var
	private String mId;
	/**
	 * Stays null until the first successful getDetail. The share handler checks it before use.
	 */
	private CampaignDetailModel mItemObject;
	private ImageView mImageViewThumbnail;
    private ImageView mImageViewAvatar;
    private TextView mTextViewUsername;
    private TextView mTextViewDescription;
	
	public CampaignArticlesActivity() {
		super();

		// Set before the base onCreate so the base layout includes the header container found
		// below.
		mHasHeader=true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init - var
		mId=getIntent().getExtras().getString(TAG_ID);

		super.onCreate(savedInstanceState);
		
		// init
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// set the background
		getAppBarLayout().setBackgroundColor(Color.WHITE);
		
		final LinearLayout header=(LinearLayout)findViewById(R.id.header);
		
		// init
		//// add
		View view=LayoutInflater.from(CampaignArticlesActivity.this).inflate(R.layout.view_header_group_article, null);
		header.addView(view);
		
		mImageViewThumbnail=(ImageView)view.findViewById(R.id.image_view_thumbnail);
		mImageViewAvatar=(ImageView)view.findViewById(R.id.image_view_avatar);
		mTextViewUsername=(TextView)view.findViewById(R.id.text_view_username);
		mTextViewDescription=(TextView)view.findViewById(R.id.text_view_description);

        // implements
        getDetail();
	}

    @Override
    public void onRefreshItems() {
        // The campaign detail is fetched again alongside the base class's article reload.
        getDetail();

        super.onRefreshItems();
    }

    public void getDetail() {
        CampaignController.getDetail(Integer.parseInt(mId), new GeneralController.ConsumeApiListener<CampaignDetailModel>() {
            @Override
            public void onReceive(boolean status, String message, CampaignDetailModel data) {
                // If any level is missing, nothing changes. The header keeps its previous content
                // and mItemObject keeps its previous value.
                if (status&&data.result!=null&&data.result.campaign!=null) {
                    mItemObject=data;

                    // The thumbnail and its click only appear for a campaign with a highlight
                    // article. Otherwise the image view stays empty.
                    if (mItemObject.result.highlight_article!=null) {
                        // screen width
                        Display display=getWindowManager().getDefaultDisplay();
                        Point size=new Point();
                        display.getSize(size);
                        // The full display width in pixels, so the thumbnail is requested at
                        // screen width.
                        int widthThumbnail=size.x;

                        // thumbnail
                        RequestImageHelper.loadThumbnail(mImageViewThumbnail, data.result.highlight_article.image, widthThumbnail);
                        mImageViewThumbnail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(CampaignArticlesActivity.this, DetailActivity.class);
                                intent.putExtra("type", Constants.detailValue);
                                // The highlight article id is passed as "contentid" along with the
                                // detail type constant.
                                intent.putExtra("contentid", mItemObject.result.highlight_article.id);
                                startActivity(intent);
                            }
                        });
                    }
			
			        // avatar
                    int widthAvatar = getResources().getDimensionPixelSize(R.dimen.image_avatar_small);
                    RequestImageHelper.loadAvatar(mImageViewAvatar, data.result.campaign.image, widthAvatar);
			
                    mTextViewUsername.setText(data.result.campaign.name);
                    mTextViewDescription.setText(data.result.campaign.resume);
			
                    // send the data to analytic
                    sendAnalytics("Detail Campaign - "+data.result.campaign.name);
			
			        // The campaign image and name also set the toolbar, which sits on the white
			        // app bar set in onCreate.
			        setToolbar(data.result.campaign.image, data.result.campaign.name);
                }
    		}
		});
	}

	@Override
	protected void onBindItemsStart(int limit, int offset) {
        CampaignController.getCampaignArticles(Integer.parseInt(mId), limit, offset, new GeneralController.ConsumeApiListener<CampaignArticlesModel>() {
			@Override
			public void onReceive(boolean status, String message, CampaignArticlesModel data) {
				// Only a full result with a non-null article list counts. Anything else finishes
				// the page with null.
				if (status&&data.result!=null&&data.result.articles!=null) {
					onBindItemsFinish(status, message, data.result.articles);
				} else {
					onBindItemsFinish(status, message, null);
				}
			}
		});
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu_share, menu);
		
		return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        
        switch (item.getItemId()) {
	        case R.id.action_menu_share:
	        	// The indexes 0, 1 and 2 match the three names in the array in that order.
	        	SelectorDialog dialog=new SelectorDialog(CampaignArticlesActivity.this, "Share It", new String[] {"Facebook", "Twitter", "Google+"}, new SelectorDialog.SelectorDialogListener() {
					@Override
					public void onSelect(int index) {
						// This guard makes sure the id parse and generateLinkUrl below only run
						// once the detail with a highlight article exists.
						if (mItemObject == null || mItemObject.result.highlight_article == null) return;
						switch (index) {
						    case 0:
						        ShareHelper.shareFacebook(CampaignArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.result.highlight_article.id));
				
						        break;
						    case 1:
						        ShareHelper.shareTwitter(CampaignArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.result.highlight_article.id));
				
						        break;
						    case 2:
						        ShareHelper.shareGoogle(CampaignArticlesActivity.this, generateLinkUrl(), Integer.parseInt(mItemObject.result.highlight_article.id));
				
						        break;
						}
					}
				});
				dialog.show();
				
	        	result=true;
	            
	        	break;
	        	
	        default:
	        	result=super.onOptionsItemSelected(item);
	            
	        	break;
	    }
        
        return result;
    }

    private String generateLinkUrl() {
        // The link is built from the category id and the campaign name with each space turned into
        // a hyphen. For example, category 7 and "Clean Water" end in "7/Clean-Water".
        return "http://portal.example/category/recent_update/" + mItemObject.result.campaign.category.id + "/" + mItemObject.result.campaign.name.replace(" ", "-");
    }
}
