/*
 * Holds the header of a grouped-articles row (avatar, username and a see-more button) plus a
 * ViewPager for the row's articles. The pager's clipping and margin are set once, at construction.
 */
package talvilix.app.cj.view.holder;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.R;

public class GroupArticleItemHolder extends BaseItemHolder {
    public ImageView imageViewUserAvatar;
    public TextView textViewUsername;
    public Button buttonSeeMore;
    public ViewPager viewPager;

    public GroupArticleItemHolder(View view) {
        super(view);
        imageViewUserAvatar = (ImageView) view.findViewById(R.id.image_view_avatar);
        textViewUsername = (TextView) view.findViewById(R.id.text_view_username);
        buttonSeeMore = (Button) view.findViewById(R.id.button_see_more);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // With clipping turned off and a 12 px page margin, neighbouring pages can be drawn inside
        // the pager's padding next to the current page.
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(12);
    }
}
