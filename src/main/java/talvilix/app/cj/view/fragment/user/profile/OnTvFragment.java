/*
 * Lists, page by page, the articles that ArticleController.getListByUserOnTv returns for one user,
 * with the base class's banner flag cleared. mUser is set in onCreate and is used for every page
 * request. A successful reply with an error and no items shows as an empty page, while a failed
 * call passes null to onBindItemsFinish.
 */
package talvilix.app.cj.view.fragment.user.profile;

import android.os.Bundle;

import java.util.ArrayList;

import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.view.fragment.base.BaseArticlesFragment;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class OnTvFragment extends BaseArticlesFragment {
    private static final String TAG_USER = "user";

    private int mUser;

    public OnTvFragment() {
        // Set in the constructor, so the flag is already false before any lifecycle method of the
        // base class runs.
        mIsBannerShow = false;
    }

    public static BaseFragment newInstance() {
        return new OnTvFragment();
    }

    public static BaseFragment newInstance(int user)    {
        BaseFragment fragment = new OnTvFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TAG_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id is read from the arguments set by newInstance(int). newInstance() sets none,
        // and the list then asks for user 0.
        if (getArguments() != null) {
            mUser = getArguments().getInt(TAG_USER);
        }
    }

    @Override
    protected void onBindItemsStart(int limit, int offset) {
        ArticleController.getListByUserOnTv(mUser, limit, offset, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>()   {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                if(status && data.item != null)   {
                    onBindItemsFinish(status, message, data.item);
                } else if(status && data.error != null) {
                    onBindItemsFinish(status, message, new ArrayList<>());
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
