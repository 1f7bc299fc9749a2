package talvilix.app.cj.view.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.NotificationController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.MenuModel;
import talvilix.app.cj.models.response.user.UserProfile1Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.SettingMenuRecyclerAdapter;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;

/**
 * Settings menu: account (edit profile, change password), notification switches, the static
 * pages and sign out. Account rows, switches and sign out are shown only when signed in.
 */
public class SettingsActivity extends BaseRecyclerActivity<MenuModel> {

    // static page ids read by AboutActivity
    private static final int PAGE_ID_ABOUT = 1;
    private static final int PAGE_ID_TERMS = 2;
    private static final int PAGE_ID_PRIVACY = 3;

    // session keys of the signed-in user
    private static final String[] SESSION_USER_KEYS = {
            "userId", "token", "email", "name", "image_user", "status", "join_since", "videos"
    };

    public SettingsActivity() {
        super();

        // one short menu: no paging, no pull to refresh
        mHasSpace = false;
        mHasSwipe = false;
        mHasLoadMore = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_settings);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new SettingMenuRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        if (PreferenceHelper.getInstance().isAuthenticated()) {
            // The profile carries the current state of the notification switches.
            UserController.getProfile(new GeneralController.ConsumeApiListener<UserProfile1Model>() {
                @Override
                public void onReceive(boolean status, String message, UserProfile1Model data) {
                    UserProfile1Model.User.SettingFlag settingFlag = null;
                    if (status && data != null && data.user != null) {
                        settingFlag = data.user.setting_flag;
                    }
                    onBindItemsFinish(true, message, createMenu(settingFlag));
                }
            });
        } else {
            onBindItemsFinish(true, null, createMenu(null));
        }
    }

    /**
     * The menu rows. Without setting flags (signed out, or the profile failed) the switches are
     * left out.
     */
    private ArrayList<MenuModel> createMenu(UserProfile1Model.User.SettingFlag settingFlag) {
        ArrayList<MenuModel> menu = new ArrayList<>();
        boolean isAuthenticated = PreferenceHelper.getInstance().isAuthenticated();

        if (isAuthenticated) {
            menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_SECTION, getString(R.string.setting_menu_account)));
            menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.setting_menu_edit_profile), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, EditProfileActivity.class));
                }
            }));
            menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.setting_menu_change_password), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(SettingsActivity.this, ChangePasswordActivity.class));
                }
            }));
        }

        if (isAuthenticated && settingFlag != null) {
            menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_SECTION, getString(R.string.setting_menu_notification)));
            menu.add(new NotificationSwitch("notif_user_follow", R.string.setting_menu_notif_user_follow, settingFlag.notif_user_follow).createRow());
            menu.add(new NotificationSwitch("notif_article_like", R.string.setting_menu_notif_article_like, settingFlag.notif_article_like).createRow());
            menu.add(new NotificationSwitch("notif_article_comment", R.string.setting_menu_notif_article_comment, settingFlag.notif_article_comment).createRow());
        }

        menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_SECTION, getString(R.string.setting_menu_about_section)));
        menu.add(createPageRow(PAGE_ID_ABOUT, R.string.setting_menu_about));
        menu.add(createPageRow(PAGE_ID_TERMS, R.string.setting_menu_terms));
        menu.add(createPageRow(PAGE_ID_PRIVACY, R.string.setting_menu_privacy));

        if (isAuthenticated) {
            menu.add(new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.setting_menu_sign_out), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signOut();
                }
            }));
        }

        return menu;
    }

    /**
     * A row that opens the static page with the id in AboutActivity.
     */
    private MenuModel createPageRow(final int pageId, int titleId) {
        final String title = getString(titleId);
        return new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, AboutActivity.class);
                intent.putExtra(AboutActivity.TAG_ID, pageId);
                intent.putExtra(AboutActivity.TAG_TITLE, title);
                startActivity(intent);
            }
        });
    }

    /**
     * Logs the sign out while the user id is still in the session, then clears the user's session
     * values. Home shows the signed-out drawer on its next resume.
     */
    private void signOut() {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance();
        UserController.log(Constants.LOG_ACTIVITY_LOGOUT, "", preferenceHelper.getSessionString("userId"));

        // An empty user id reads as signed out.
        for (String key : SESSION_USER_KEYS) {
            preferenceHelper.saveSession(key, "");
        }

        finish();
    }

    /**
     * One notification setting shown as a title row with its state. A tap flips the state on the
     * server and redraws the row.
     */
    private class NotificationSwitch implements View.OnClickListener {
        private final String mKey;
        private final int mTitleId;
        private int mValue;
        private MenuModel mRow;

        NotificationSwitch(String key, int titleId, int value) {
            mKey = key;
            mTitleId = titleId;
            mValue = value;
        }

        MenuModel createRow() {
            String state = getString(mValue == 1 ? R.string.setting_menu_state_on : R.string.setting_menu_state_off);
            mRow = new MenuModel(MenuModel.ITEM_VIEW_TYPE_TITLE, getString(R.string.setting_menu_switch, getString(mTitleId), state), this);
            return mRow;
        }

        @Override
        public void onClick(View v) {
            mValue = (mValue == 1) ? 0 : 1;
            NotificationController.setNotificationSettings(mKey, mValue);

            int index = mItemList.indexOf(mRow);
            if (index >= 0) {
                mItemList.set(index, createRow());
                notifyAdapter();
            }
        }
    }
}
