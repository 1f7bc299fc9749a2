package talvilix.app.cj.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.models.response.authentication.ConnectSocialMediaModel;
import talvilix.app.cj.models.response.authentication.SignInModel;
import talvilix.app.cj.models.response.user.UserProfile2Model;

/**
 * Session values of the app, kept in its SharedPreferences.
 */
public class PreferenceHelper {

    private static final String PREFERENCE_NAME = "session";

    private static PreferenceHelper sInstance;

    private final SharedPreferences mPreferences;

    private PreferenceHelper(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceHelper getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceHelper(ApplicationMain.getInstance());
        }
        return sInstance;
    }

    // A missing value is "", never null
    public String getSessionString(String key) {
        return mPreferences.getString(key, "");
    }

    public int getSessionInt(String key) {
        return mPreferences.getInt(key, 0);
    }

    // A missing value is an empty set, never null
    public Set<String> getSessionStringSet(String key) {
        return new HashSet<>(mPreferences.getStringSet(key, new HashSet<String>()));
    }

    public void saveSession(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveSession(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveSession(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveSession(String key, Set<String> value) {
        mPreferences.edit().putStringSet(key, new HashSet<>(value)).apply();
    }

    // Signed in when a user id is stored
    public boolean isAuthenticated() {
        return getSessionString("userId").length() > 0;
    }

    public boolean isFirstInstalled() {
        return !mPreferences.getBoolean("isNotFirstInstalled", false);
    }

    public void login(SignInModel.ItemModel item) {
        saveUser(item.id, item.token, item.email, item.name, item.image_user, item.status, item.join_since, item.videos);
    }

    // The social account has no status or videos count
    public void login(ConnectSocialMediaModel.ResultModel result) {
        ConnectSocialMediaModel.ResultModel.UserModel user = result.user;
        saveUser(user.id, result.token, user.email, user.name, user.image_user, null, user.join_since, null);
    }

    // After phone verification only the token, id and email are known
    public void login(String token, int userId, String email) {
        saveUser(String.valueOf(userId), token, email, null, null, null, null, null);
    }

    // Writes the profile from the server back into the session
    public void updateUser(UserProfile2Model data) {
        UserProfile2Model.Item item = data.item.get(0);
        mPreferences.edit()
                .putString("name", item.name)
                .putString("image_user", item.image_user)
                .putString("status", item.status)
                .putString("join_since", item.join_since)
                .putString("videos", item.videos)
                .apply();
    }

    // A null value removes the key, so nothing of an earlier user is left
    private void saveUser(String userId, String token, String email, String name, String imageUser, String status, String joinSince, String videos) {
        mPreferences.edit()
                .putString("userId", userId)
                .putString("token", token)
                .putString("email", email)
                .putString("name", name)
                .putString("image_user", imageUser)
                .putString("status", status)
                .putString("join_since", joinSince)
                .putString("videos", videos)
                .apply();
    }
}
