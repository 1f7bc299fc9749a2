package talvilix.app.cj.view.activity.user;

import static talvilix.app.cj.AppRun.texts;

import android.app.*;
import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.fasterxml.jackson.databind.*;

import org.robolectric.*;

import java.util.*;

import talvilix.app.cj.*;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.authentication.SignInModel;

// The people screens' tests: a seed user signed in as SignInFragment does, and what a screen shows.
public abstract class PeopleTestBase extends AppTest {

    // Starts the stand-in and signs in its user with this id, from the server's own record.
    protected void signIn(String userId) throws Exception {
        if (server == null) {
            startServer();
        }
        AppRun.bindUploadWorker();
        PreferenceHelper.getInstance().login(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .convertValue(server.store.first("users", "id", userId), SignInModel.ItemModel.class));
    }

    protected static boolean waitShows(Activity activity, String text) {
        return AppRun.waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The shown row of a list that holds the text, or null.
    protected static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    protected static View waitRow(RecyclerView list, String text) {
        AppRun.waitFor(() -> row(list, text) != null);
        return row(list, text);
    }

    // Whether the server holds that userId follows followId.
    protected boolean following(String userId, String followId) {
        return !server.store.find("follows", f -> userId.equals(f.get("user_id")) && followId.equals(f.get("follow_id"))).isEmpty();
    }

    // The server's last message: sender, receiver and text.
    protected String lastMessage() {
        List<Map<String, Object>> messages = server.store.table("messages");
        Map<String, Object> last = messages.get(messages.size() - 1);
        return last.get("user_id") + " " + last.get("target_id") + " " + last.get("text");
    }

    // The activity codes the server logged for the user, in order.
    protected List<String> logged(String userId) {
        List<String> codes = new ArrayList<>();
        for (Map<String, Object> log : server.store.find("logs", l -> userId.equals(l.get("member_id")))) {
            codes.add(String.valueOf(log.get("activity")));
        }
        return codes;
    }

    // Launches a screen as the app does, with one text extra.
    protected static Activity open(Class<? extends Activity> type, String key, String value) throws Exception {
        return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value));
    }

    // The next activity the app starts, as its class name and (when named) the value of one extra.
    protected static String nextStarted(String key) {
        Intent intent = AppRun.nextStarted();
        return intent == null ? null : intent.getComponent().getClassName() + " " + intent.getStringExtra(key);
    }

    // The next activity the app starts, as its class name.
    protected static String nextStartedName() {
        Intent intent = AppRun.nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
