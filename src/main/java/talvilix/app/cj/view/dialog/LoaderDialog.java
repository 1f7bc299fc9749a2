/*
 * Wraps a ProgressDialog whose title and message come from string resources. Callers show it
 * before a server request and dismiss it when the answer arrives.
 */
package talvilix.app.cj.view.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import talvilix.app.cj.R;

public class LoaderDialog {
    private ProgressDialog dialog;

    public LoaderDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.text_loading);
        dialog.setMessage(context.getString(R.string.text_please_wait));
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
