/*
 * Gates app start on a version check. onCreate calls checkAppVersion, which asks AppController
 * asynchronously and acts inside the listener. An up-to-date reply opens the walkthrough on first
 * install, or the home screen otherwise. A needs-update reply offers the store page. Any other
 * reply, including a failed call, offers a retry that runs checkAppVersion again. An exception
 * thrown while starting the call or while handling the reply falls back to the same
 * walkthrough-or-home navigation, so a broken reply still lets the user in.
 */
package talvilix.app.cj.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.AppController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.app.AppVersionModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.activity.content.HomeActivity;
import talvilix.app.cj.view.dialog.OptionDialog;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Set layout
        setContentView(R.layout.activity_splash);

        // Call function to check app version
        checkAppVersion();

    }

    // Check app is already up to date
    private void checkAppVersion() {

        try {

            AppController.checkAppVersion(new GeneralController.ConsumeApiListener<AppVersionModel>() {

                @Override
                public void onReceive(boolean status, String message, AppVersionModel data) {

                    try {

                        // Cek status: 1:uptodate, 0:need update
                        if (status && data.status.equals("1")) {

                            // Check if the app was installed for the first time
                            if (PreferenceHelper.getInstance().isFirstInstalled()) {
                                startActivity(new Intent(SplashActivity.this, WalkthroughActivity.class));
                            } else {
                                startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                            }

                            // Finish this activity
                            finish();
                        } else if (status && data.status.equals("0")) {

                            // Create and show dialog
                            OptionDialog dialog = new OptionDialog(SplashActivity.this, getString(R.string.title_dialog_update_app), getString(R.string.message_dialog_update_app),
                                    getString(android.R.string.yes), new OptionDialog.InputDialogListener() {

                                @Override
                                public void onClick() {

                                    final String appPackageName = getPackageName();

                                    // Go to google play apps
                                    try {
                                        // Tries the store app first. If no activity handles that
                                        // scheme, startActivity throws ActivityNotFoundException
                                        // and the web page for the same listing opens instead.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                    // Finish this activity
                                    finish();

                                }

                            }, getString(android.R.string.no), new OptionDialog.InputDialogListener() {

                                @Override
                                public void onClick() {
                                    finish();
                                }

                            });
                            // Not cancelable, so the dialog can only be left through one of its
                            // two buttons.
                            dialog.setCancelable(false);
                            dialog.show();

                        } else {

                            // Create and show dialog
                            OptionDialog dialog = new OptionDialog(SplashActivity.this, getString(R.string.title_dialog_cant_access), getString(R.string.message_dialog_cant_access),
                                    getString(android.R.string.yes), new OptionDialog.InputDialogListener() {

                                @Override
                                public void onClick() {
                                    // Yes reruns the whole check, which shows a fresh dialog if it
                                    // fails again; No closes the splash.
                                    checkAppVersion();
                                }

                            }, getString(android.R.string.no), new OptionDialog.InputDialogListener() {

                                @Override
                                public void onClick() {
                                    finish();
                                }

                            });
                            dialog.setCancelable(false);
                            dialog.show();

                        }

                    } catch (Exception e) {

                        // Check if the app was installed for the first time
                        if (PreferenceHelper.getInstance().isFirstInstalled()) {
                            // Any exception while handling the reply lands here, for example a
                            // null data or a failure building a dialog. It uses the same
                            // first-install choice as the success path.
                            startActivity(new Intent(SplashActivity.this, WalkthroughActivity.class));
                        } else {
                            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                        }

                        // Finish this activity
                        finish();

                    }

                }

            });

        } catch (Exception e) {

            // Check if the app was installed for the first time
            if (PreferenceHelper.getInstance().isFirstInstalled()) {
                // Reached when AppController.checkAppVersion throws before any reply, so the user
                // moves on without a version check.
                startActivity(new Intent(this, WalkthroughActivity.class));
            } else {
                startActivity(new Intent(this, HomeActivity.class));
            }

            // Finish this activity
            finish();

        }

    }

}
