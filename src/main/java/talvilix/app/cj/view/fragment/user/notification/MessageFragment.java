/*
 * Shows the signed-in user's messages as a paged list. BaseRecyclerFragment supplies limit and
 * offset to onBindItemsStart, which asks MessageController for that page. The reply goes back
 * through onBindItemsFinish, and its items reach the MessageRecyclerAdapter built over the shared
 * mItemList.
 */
package talvilix.app.cj.view.fragment.user.notification;

import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.MessageController;
import talvilix.app.cj.helper.PreferenceHelper;
import talvilix.app.cj.models.response.message.MessageListModel;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.user.MessageRecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;

public class MessageFragment extends BaseRecyclerFragment {
    public MessageFragment() {
        mHasSpace = false;
    }

    public static BaseFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new MessageRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        // The user id is read from the session preferences under the key userId, the same key
        // OnDraftFragment sends with its delete call.
        String userId = PreferenceHelper.getInstance().getSessionString("userId");
        MessageController.getList(userId, limit, offset, new GeneralController.ConsumeApiListener<MessageListModel>() {
            @Override
            public void onReceive(boolean status, String message, MessageListModel data) {
                // A failed call and a successful reply without items both pass null, so the base
                // class gets a single signal for either case.
                if (status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
