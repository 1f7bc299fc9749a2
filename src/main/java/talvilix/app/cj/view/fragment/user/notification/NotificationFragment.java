/*
 * Shows the user's notifications as a paged list and marks them all read as soon as the fragment
 * is created. Each page is requested through NotificationController with limit, offset and the
 * cursor mLastId. When a page comes back full, the cursor moves to the server's last_id and goes
 * out with the next request. A refresh resets the cursor to 0 before the base class reloads.
 */
package talvilix.app.cj.view.fragment.user.notification;

import android.os.Bundle;

import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.NotificationController;
import talvilix.app.cj.models.response.NotificationListModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.NotificationRecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

public class NotificationFragment extends BaseRecyclerFragment {
    /**
     * Id cursor sent with every page request; it is 0 on the first load and again after each
     * refresh.
     */
    private int mLastId = 0;

    public NotificationFragment() {
        mHasSpace = false;
    }

    public static BaseFragment newInstance() {
        return new NotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readAll();
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new NotificationRecyclerAdapter(mItemList);
    }

    @Override
    public void onRefreshItems() {
        // Reset before super.onRefreshItems(), so the reload that call starts asks with cursor 0
        // rather than the last page's id.
        mLastId = 0;
        super.onRefreshItems();
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        NotificationController.getList(limit, offset, mLastId, new GeneralController.ConsumeApiListener<NotificationListModel>() {
            @Override
            public void onReceive(boolean status, String message, NotificationListModel data) {
                if (status && data.result != null && data.result.notifications != null) {
                    // Only a full page moves the cursor. With mLimit 10, a page of 10 sets mLastId
                    // from the string last_id, while a page of 7 keeps the old value.
                    if (data.result.notifications.size() == mLimit)
                        mLastId = Integer.parseInt(data.result.last_id);
                    onBindItemsFinish(status, message, data.result.notifications);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }

    private void readAll() {
        NotificationController.readAll();
    }
}
