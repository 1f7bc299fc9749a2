/*
 * Pager screen with a notifications tab and a messages tab; BasePagerActivity calls
 * onBindPagerChilds to fill mPagerChilds with titled fragments. Its new-message menu item is
 * hidden while the messages tab is selected and otherwise opens NewMessageActivity.
 */
package talvilix.app.cj.view.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import talvilix.app.cj.ApplicationMain;
import talvilix.app.cj.R;
import talvilix.app.cj.models.PagerChildModel;
import talvilix.app.cj.view.activity.base.BasePagerActivity;
import talvilix.app.cj.view.activity.user.message.NewMessageActivity;
import talvilix.app.cj.view.fragment.user.notification.MessageFragment;
import talvilix.app.cj.view.fragment.user.notification.NotificationFragment;

public class NotificationActivity extends BasePagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onBindPagerChilds() {
        String[] titles = ApplicationMain.getInstance().getResources().getStringArray(R.array.titles_tab_notification);

        // Order matters: titles[0] labels the notifications tab and titles[1] the messages tab, so
        // the array needs at least two entries.
        mPagerChilds.add(new PagerChildModel(titles[0], NotificationFragment.newInstance()));
        mPagerChilds.add(new PagerChildModel(titles[1], MessageFragment.newInstance()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_menu_notification, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Visible on every tab except position 1, the messages tab; recomputed whenever the menu
        // is prepared.
        menu.findItem(R.id.action_menu_new_message)
            .setVisible(getTabLayout().getSelectedTabPosition() != 1);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_menu_new_message:
                startActivity(new Intent(this, NewMessageActivity.class));

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
