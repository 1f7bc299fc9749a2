/*
 * Builds the first-install walkthrough: a ViewPager whose adapter inflates one page for each entry
 * of three parallel resource arrays, a dot indicator tied to that pager, and a button that moves
 * on to the authentication screen and closes this one. The pager, indicator and button are all
 * wired once, in onCreate.
 */
package talvilix.app.cj.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import me.relex.circleindicator.CircleIndicator;

import talvilix.app.cj.R;
import talvilix.app.cj.view.activity.base.BaseActivity;

/**
 * Shown by SplashActivity on a first install: a few pages about the app, then the
 * authentication screen, which offers to skip on a first install.
 */
public class WalkthroughActivity extends BaseActivity {

    // image, title and text of each page, in page order
    private static final int[] PAGE_IMAGES = {
            R.drawable.img_logo_netcj,
            R.drawable.ic_camera_record,
            R.drawable.ic_action_menu_share
    };
    /**
     * The three arrays must keep the same length and order; getCount uses this one, so a shorter
     * image or text array would throw on the last page.
     */
    private static final int[] PAGE_TITLES = {
            R.string.title_walkthrough_1,
            R.string.title_walkthrough_2,
            R.string.title_walkthrough_3
    };
    private static final int[] PAGE_TEXTS = {
            R.string.text_walkthrough_1,
            R.string.text_walkthrough_2,
            R.string.text_walkthrough_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A plain PagerAdapter of views, not fragments: each page's view is added to the pager
        // here and removed when the pager lets the page go.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_TITLES.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // attachToRoot is false so the view takes the container's layout params without
                // being attached yet; addView below attaches it once.
                View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_walkthrough_page, container, false);
                ((ImageView) view.findViewById(R.id.image_view_thumbnail)).setImageResource(PAGE_IMAGES[position]);
                ((TextView) view.findViewById(R.id.text_view_title)).setText(PAGE_TITLES[position]);
                ((TextView) view.findViewById(R.id.text_view_description)).setText(PAGE_TEXTS[position]);
                container.addView(view);
                // The view itself serves as the page key, which isViewFromObject compares and
                // destroyItem removes.
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        CircleIndicator circleIndicator = (CircleIndicator) findViewById(R.id.circle_indicator);
        // Bound after setAdapter so the indicator can take its dot count from the adapter's pages.
        circleIndicator.setViewPager(viewPager);

        Button buttonGetStarted = (Button) findViewById(R.id.button_get_started);
        buttonGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no extras AuthenticationActivity shows AuthenticationFragment, whose skip
                // saves "isNotFirstInstalled" and goes home.
                startActivity(new Intent(WalkthroughActivity.this, AuthenticationActivity.class));
                // Finishing removes the walkthrough from the back stack, so Back from the
                // authentication screen does not return here.
                finish();
            }
        });
    }
}
