/*
 * Caches a navigation category row's divider, title and counter views, each found once by id in
 * the constructor. The divider is kept as a plain View, with no cast.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.TextView;

import talvilix.app.cj.R;

public class NavigationCategoryItemHolder extends BaseItemHolder {

    public View divider;
    public TextView textViewTitle;
    public TextView textViewCounter;

    public NavigationCategoryItemHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.view_divider);
        textViewTitle = (TextView) itemView.findViewById(R.id.text_view_title);
        textViewCounter = (TextView) itemView.findViewById(R.id.text_view_counter);

    }
}
