/*
 * Holds the single title view of a category row, looked up once so binding only sets its text.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.TextView;

import talvilix.app.cj.R;

public class Category2ItemHolder extends BaseItemHolder {
    public TextView textViewTitle;

    public Category2ItemHolder(View view) {
        super(view);
        textViewTitle = (TextView) view.findViewById(R.id.text_view_title);
    }
}
