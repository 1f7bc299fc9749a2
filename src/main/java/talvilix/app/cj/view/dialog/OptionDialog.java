/*
 * Shows an alert with a title, a text message and one or two buttons whose clicks go to listeners
 * that take no arguments. The constructors only fill the builder. show() creates and stores the
 * dialog, and dismiss() later closes it, so dismiss() works only after show().
 */
package talvilix.app.cj.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class OptionDialog {
    private AlertDialog.Builder builder;
    private Dialog dialog;

    public OptionDialog(Context context, String title, String message, String positiveButtonText, final InputDialogListener listener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        });

    }

    /**
     * Two-button form. Here content is the message text, and either button also closes the dialog
     * through AlertDialog's own handling.
     */
    public OptionDialog(Context context, String title, String content, String positiveButtonText, final InputDialogListener listener, String negativeButtonText, final InputDialogListener negativeListener) {
        builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(content);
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

    /**
     * This only changes the builder, so it has an effect only if called before show(). Passing
     * false stops the Back key and outside taps from closing the dialog.
     */
    public void setCancelable(boolean isCancelable) {
        builder.setCancelable(isCancelable);
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * A separate type from InputDialog's listener of the same name, even though both take no
     * arguments.
     */
    public interface InputDialogListener {
        void onClick();
    }

}
