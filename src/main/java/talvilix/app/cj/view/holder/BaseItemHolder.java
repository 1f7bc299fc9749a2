/*
 * Common RecyclerView holder type that every row holder here extends; it only passes the row view
 * up.
 */
package talvilix.app.cj.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseItemHolder extends RecyclerView.ViewHolder {
    public BaseItemHolder(View view) {
        super(view);
    }
}
