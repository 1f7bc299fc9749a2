package talvilix.app.cj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.UserHandle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import talvilix.app.cj.oldversion.utils.UploadWorker;
import talvilix.app.cj.service.PushReceiver;

// Runs the app as a phone would, for the tests and the start command: lets the main thread take
// the answers of the stand-in server and starts the activities that the app asks for.
public class AppRun {

    // Runs the main thread, a frame at a time, until the condition holds or ten seconds pass.
    // Frames wait for the clock, as on a phone: some screens lay out again after every layout.
    public static boolean waitFor(BooleanSupplier condition) {
        ShadowChoreographer.setPaused(true);
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    // The next activity that the app started, or null when it starts none within ten seconds.
    public static Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    // Robolectric hands a bound service's caller no binder unless it is given one: this gives the
    // app's UploadWorker, as the phone would.
    public static void bindUploadWorker() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadWorker.class),
                Robolectric.setupService(UploadWorker.class).onBind(null));
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T launch(Class<T> type) {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    // The next activity that the app started, which must be of the type
    public static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    // Taps the view, or the nearest one holding it that takes taps
    public static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    // Answers the app's start of the Facebook SDK's FacebookActivity (login) as the SDK does when
    // the person allows the login, with the access token
    public static void facebook(Activity activity, Intent login, String token) throws Exception {
        Object request = login.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Method create = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        create.setAccessible(true);
        AccessToken accessToken = new AccessToken(token, activity.getString(R.string.facebook_app_id), "fb-user", Arrays.asList("public_profile", "email"),
                Collections.<String>emptyList(), AccessTokenSource.WEB_VIEW, null, null, null);
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) create.invoke(null, request, accessToken));
        shadowOf(activity).receiveResult(login, Activity.RESULT_OK, data);
    }

    // Delivers a Parse push with the data (JSON, e.g. its "alert") to the app, as Parse's push
    // service does
    public static void push(String data) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
    }

    // A tap on the push in the status bar: the app's PushReceiver gets the OPEN broadcast. Returns
    // the screen that it starts, on top of the task stack that it starts (which Robolectric does not
    // record: the phone's context does).
    public static Intent openPush(String data) {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        Context phone = new ContextWrapper(app) {
            public int startActivitiesAsUser(Intent[] intents, Bundle options, UserHandle user) {
                started.addAll(Arrays.asList(intents));
                return 0;
            }
        };
        new PushReceiver().onReceive(phone, new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        return started.get(started.size() - 1);
    }

    // The shown texts under the view, in layout order
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view != null && view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    // The shown view under the root whose text is the given one
    public static View find(View view, String text) {
        if (view != null && view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The phone's media store, holding one file: every query gives its path as the data column.
    public static class Gallery extends ContentProvider {
        private final String mPath;

        public Gallery(String path) {
            mPath = path;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{mPath});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
