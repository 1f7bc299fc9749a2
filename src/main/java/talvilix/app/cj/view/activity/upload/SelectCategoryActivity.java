/*
 * Lets the user pick one category for the upload from a two-column grid built on
 * BaseRecyclerActivity, with the saved cover image shown as the background. onBindItemsStart loads
 * the rows in a single category list request and hands them back through onBindItemsFinish.
 * CategoryRecyclerAdapter keeps track of which category is chosen. Next saves the chosen id as
 * uploadcategory in the session and moves to LocationSelectActivity. Back returns to
 * InputResumeActivity.
 */
package talvilix.app.cj.view.activity.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.CategoryController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.CategoryListModel;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.upload.CategoryRecyclerAdapter;

public class SelectCategoryActivity extends BaseRecyclerActivity
{
    private ImageView mButtonNext;
    private ImageView mButtonBack;
    private TextView mTextViewTitleActivity;

    private ImageView mImageViewBackground;

    protected CategoryRecyclerAdapter mCategoryRecyclerAdapter;

    /**
     * The layout, two columns, spacing of 16 and no load-more are assigned in the constructor, so
     * they already hold these values when super.onCreate runs.
     */
    public SelectCategoryActivity()
    {
        mCustomContentLayout = R.layout.activity_upload_select_category;

        mSpanCount = 2;
        mSpaceSize = 16;
        mHasLoadMore = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The shared app bar is hidden; this layout's own title, back and next views take its
        // place.
        getAppBarLayout().setVisibility(View.GONE);

        mButtonBack = (ImageView) findViewById(R.id.image_view_back);
        mButtonNext = (ImageView) findViewById(R.id.image_view_next);
        mTextViewTitleActivity = (TextView) findViewById(R.id.text_view_title_activity);

        mImageViewBackground = (ImageView) findViewById(R.id.image_view_background);

        mTextViewTitleActivity.setText(getString(R.string.title_activity_select_category));

        mButtonBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBack();
            }
        });

        mButtonNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty string from the adapter means nothing is selected, so the user gets a
                // prompt and stays on this screen. The length check expects the adapter to return
                // a string, never null.
                String categoryId = mCategoryRecyclerAdapter.getSelectedCategory();
                if (categoryId.length() == 0)
                {
                    Toast.makeText(SelectCategoryActivity.this, R.string.disclaimer_please_add_a_category,Toast.LENGTH_LONG).show();
                }
                else
                {
                    // This id is what PreviewArticleActivity later matches against row.id in the
                    // category list to show the category name.
                    PreferenceHelper.getInstance().saveSession("uploadcategory",categoryId);
                    startActivity(new Intent(SelectCategoryActivity.this, LocationSelectActivity.class));
                    finish();
                }
            }
        });
    }

    @Override
    protected BaseRecyclerAdapter initAdapter()
    {
        mCategoryRecyclerAdapter = new CategoryRecyclerAdapter(this, mItemList);
        return mCategoryRecyclerAdapter;
    }

    @Override
    protected void onBindItemsStart(int limit, int offset)
    {
        // limit and offset are not used. With load-more off, the whole list comes from this one
        // request. If the request fails or the reply has no items, null is passed in place of
        // rows.
        CategoryController.getList(61, new GeneralController.ConsumeApiListener<CategoryListModel>()
        {
            @Override
            public void onReceive(boolean status, String message, CategoryListModel data)
            {
                if (status && data.item != null)
                {
                    onBindItemsFinish(status, message, data.item);
                }
                else onBindItemsFinish(status, message, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so the background follows the latest saved cover. A null path
        // makes new File throw; the exception is caught and logged, and the background stays
        // empty. The image is resized to 200 by 200 before it is shown.
        String imagePath = PreferenceHelper.getInstance().getSessionString("coverpath");
        try {
            Picasso.with(ApplicationMain.getInstance())
                    .load(new File(imagePath))
                    .resize(200, 200)
                    .into(mImageViewBackground);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBack()
    {
        startActivity(new Intent(this, InputResumeActivity.class));
        finish();
    }
}
