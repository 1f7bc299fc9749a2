/*
 * Shows a titled list of strings and a Cancel button, and reports the position of the row the user
 * taps. show() must run before dismiss(), because show() is what stores the dialog.
 */
package talvilix.app.cj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class SelectorDialog {
    private AlertDialog.Builder builder;
    private Dialog dialog;

    public SelectorDialog(Context context, String title, String[] items, final SelectorDialogListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the zero-based position in items, so items[index] is the chosen text.
                listener.onSelect(which);
            }
        });
        // With a null listener, Cancel only closes the dialog and onSelect is not called.
        builder.setNegativeButton("Cancel", null);

    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface SelectorDialogListener {
        void onSelect(int index);
    }

}
