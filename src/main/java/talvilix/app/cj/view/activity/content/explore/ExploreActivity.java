/*
 * Hosts three tab fragments in a pager and adds a floating upload button. The base pager activity
 * calls onBindPagerChilds to fill mPagerChilds. The button opens the upload flow for a logged-in
 * user and the login screen otherwise. The search item opens SearchActivity.
 */
package talvilix.app.cj.view.activity.content.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.view.activity.AuthenticationActivity;
import talvilix.app.cj.view.activity.base.BasePagerActivity;
import talvilix.app.cj.view.activity.content.search.SearchActivity;
import talvilix.app.cj.view.activity.upload.ChooseSourceActivity;
import talvilix.app.cj.view.fragment.content.explore.BestVideoFragment;
import talvilix.app.cj.view.fragment.content.explore.CampaignFragment;
import talvilix.app.cj.view.fragment.content.explore.PublicAffairFragment;

/**
 * Three tabs, best videos, campaigns and public affairs, plus a floating upload button.
 */
public class ExploreActivity extends BasePagerActivity {
    // var
    private Button mButtonUpload;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // init
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The footer stub is only found after super.onCreate sets the layout. It is inflated with
        // the floating button, which is looked up by id afterwards.
        ViewStub stub=(ViewStub)findViewById(R.id.view_stub_footer);
        stub.setLayoutResource(R.layout.view_fab);
        stub.inflate();

        mButtonUpload=(Button)findViewById(R.id.button_action);

        // implements
        mButtonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so logging in later takes effect without
                // recreating the screen.
                if (PreferenceHelper.getInstance().isAuthenticated()) {
                    startActivity(new Intent(ExploreActivity.this, ChooseSourceActivity.class));
                } else {
                    startActivity(new Intent(ExploreActivity.this, AuthenticationActivity.class));
                }
            }
        });
        // The button is made visible here explicitly once its listener is in place.
        mButtonUpload.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onBindPagerChilds() {
		// The titles array needs at least three entries. Tab order follows the order in which the
		// tabs are added below.
		String[] titles=ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_explore);
		
		// Each tab pairs a title with a new fragment instance made by its newInstance factory.
		mPagerChilds.add(new PagerChildModel(titles[0], BestVideoFragment.newInstance()));
		mPagerChilds.add(new PagerChildModel(titles[1], CampaignFragment.newInstance()));
		mPagerChilds.add(new PagerChildModel(titles[2], PublicAffairFragment.newInstance()));
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_menu_search2, menu);
		
		return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        
        switch (item.getItemId()) {
	        // This menu reuses the action_menu_search id, but here it opens a separate search
	        // screen instead of an inline view.
	        case R.id.action_menu_search:
	    		startActivity(new Intent(this, SearchActivity.class));
	    		
	        	result=true;
	            
	        	break;
	        	
	        default:
	        	// Other items, such as the up button, go to the base class.
	        	result=super.onOptionsItemSelected(item);
	            
	        	break;
	    }
        
        return result;
    }
}
