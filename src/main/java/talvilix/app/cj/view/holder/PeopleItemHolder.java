/*
 * Holds the views of a people row: the avatar image, the username text and the activity button,
 * found once by id in the constructor. It also registers a global layout listener on the username
 * view. After every layout pass, that listener loads the verified selector drawable and sets it as
 * a square right-hand compound drawable, sized from the text view's measured height.
 */
package talvilix.app.cj.view.holder;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;

public class PeopleItemHolder extends BaseItemHolder {

    public ImageView imageViewUserAvatar;
    public TextView textViewUsername;
    public Button buttonActivity;

    public PeopleItemHolder(View itemView) {
        super(itemView);
        imageViewUserAvatar = (ImageView) itemView.findViewById(R.id.image_view_avatar);
        textViewUsername = (TextView) itemView.findViewById(R.id.text_view_username);
        buttonActivity = (Button) itemView.findViewById(R.id.button_activity);

        //adding verified
        textViewUsername.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener is never removed, so this drawable is reloaded and
                        // reattached on every global layout of the tree.
                        Drawable img = ContextCompat.getDrawable(ApplicationMain.getInstance(), R.drawable.selector_text_view_verified);
                        // Side length is measured height minus twice the top padding; bottom
                        // padding is ignored. For example, height 48 with top padding 6 gives a 36
                        // by 36 icon.
                        img.setBounds(0, 0, textViewUsername.getMeasuredHeight() - (textViewUsername.getPaddingTop() * 2),
                                textViewUsername.getMeasuredHeight() - (textViewUsername.getPaddingTop() * 2));
                        textViewUsername.setCompoundDrawables(null, null, img, null);
                    }
                });
    }
}
