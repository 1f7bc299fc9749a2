/*
 * Lists the users who appear in an article's log, paged through the base recycler activity. Each
 * response sets the screen title from the like and total counts before handing the member list to
 * onBindItemsFinish.
 */
package talvilix.app.cj.view.activity.content.detail;

import android.os.Bundle;

import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.models.response.user.UserList2Model;
import talvilix.app.cj.view.activity.base.BaseRecyclerActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.LikeRecyclerAdapter;

public class LikeActivity extends BaseRecyclerActivity {
    // const - tag
    public static final String TAG_ID="id";

    // var
    private int mId;

    public LikeActivity() {
        super();

        mHasSpace=false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init - var
        mId=Integer.parseInt(getIntent().getStringExtra(TAG_ID));

        super.onCreate(savedInstanceState);

        // init
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        return new LikeRecyclerAdapter(mItemList);
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        UserController.getListByArticleLog(mId, limit, offset, new GeneralController.ConsumeApiListener<UserList2Model>() {
            @Override
            public void onReceive(boolean status, String message, UserList2Model data) {
                if (status&&data.members!=null) {
                    // Example: total_like 3 and total 10 give "3 of 10 Person". With total_like 0
                    // the title is just "10 Person".
                    String title="";
                    if (data.total_like>0) {
                        title=data.total_like+" of ";
                    }
                    title+=data.total+" Person";

                    setTitle(title);

                    onBindItemsFinish(status, message, data.members);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
