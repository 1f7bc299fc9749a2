/*
 * Holds one row of a menu list: a view type, its text and an optional click handler.
 */
package talvilix.app.cj.models;

import android.view.View;

public class MenuModel {
    /**
     * The constructors accept any int as the type, and these two constants are the named values.
     */
    public static final int ITEM_VIEW_TYPE_SECTION = 3;
    public static final int ITEM_VIEW_TYPE_TITLE = 4;

    private int type;
    private String text;
    private View.OnClickListener onClickListener;

    /**
     * Leaves onClickListener null, so getOnClickListener returns null for rows built with this
     * constructor.
     */
    public MenuModel(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public MenuModel(int type, String text,View.OnClickListener onClickListener) {
        this.type = type;
        this.text = text;
        this.onClickListener = onClickListener;
    }

    public int getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}
