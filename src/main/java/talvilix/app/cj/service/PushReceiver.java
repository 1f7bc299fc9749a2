package talvilix.app.cj.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.parse.ParsePushBroadcastReceiver;

import talvilix.app.cj.view.activity.content.HomeActivity;

/**
 * Parse pushes: each one bumps Home's notification badge, and opening one starts Home with the
 * push's "com.parse.Data", which makes Home open the notifications.
 */
public class PushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        super.onPushReceive(context, intent);
        HomeActivity.updateNotification();
    }

    @Override
    protected Class<? extends Activity> getActivity(Context context, Intent intent) {
        return HomeActivity.class;
    }
}
