/*
 * Holds a category row's title plus the view with id root, so an adapter can reach the whole row
 * apart from the text.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.TextView;

import talvilix.app.cj.R;

public class CategoryItemHolder extends BaseItemHolder {
    public View root;
    public TextView textViewTitle;

    public CategoryItemHolder(View view) {
        super(view);
        root = view.findViewById(R.id.root);
        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
    }
}
