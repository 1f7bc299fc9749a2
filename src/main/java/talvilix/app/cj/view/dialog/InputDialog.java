/*
 * Shows an alert dialog with a title, a caller-supplied content view and one or two buttons, each
 * passing its click to a listener that takes no arguments. The constructors only set up the
 * builder. show() builds and displays the dialog and stores it, and dismiss() closes that stored
 * dialog, so dismiss() needs show() to have run first.
 */
package talvilix.app.cj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

public class InputDialog {
    private AlertDialog.Builder builder;
    private Dialog dialog;

    public InputDialog(Context context, String title, View content, String positiveButtonText, final InputDialogListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(content);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        });

    }

    /**
     * Same as the one-button form plus a negative button. AlertDialog closes itself after either
     * button, so neither listener has to dismiss it.
     */
    public InputDialog(Context context, String title, View content, String positiveButtonText, final InputDialogListener listener, String negativeButtonText, final InputDialogListener negativeListener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(content);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        });
        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                negativeListener.onClick();
            }
        });

    }

    public void show() {
        // Each call builds and shows a new dialog from the same builder and keeps only the newest
        // one.
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Takes no arguments, so the caller reads any entered value back from the content view it
     * passed in.
     */
    public interface InputDialogListener {
        void onClick();
    }

}
