/*
 * Caches a menu row's title text view, looked up once by id when the holder is built.
 */
package talvilix.app.cj.view.holder;

import android.view.View;
import android.widget.TextView;

import talvilix.app.cj.R;

public class MenuItemHolder extends BaseItemHolder {

    public TextView textViewTitle;

    public MenuItemHolder(View itemView) {
        super(itemView);

        textViewTitle = (TextView) itemView.findViewById(R.id.text_view_title);
    }
}
