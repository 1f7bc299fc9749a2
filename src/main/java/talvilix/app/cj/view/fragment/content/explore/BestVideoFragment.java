/*
 * Shows a fixed list of best-video articles: the base fragment asks for items through
 * onBindItemsStart, which fetches one page from ArticleController and hands the item list, or null
 * on failure, back through onBindItemsFinish. A screen-view name is sent each time the fragment
 * resumes.
 */
package talvilix.app.cj.view.fragment.content.explore;

import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.article.ArticleList1ResponseModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.fragment.base.BaseArticlesFragment;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class BestVideoFragment extends BaseArticlesFragment {
    public BestVideoFragment() {
        // Six items per request, set in the constructor so the value is in place before any
        // lifecycle method runs.
        mLimit = 6;
        mHasLoadMore = false;
    }

    public static BaseFragment newInstance() {
        return new BestVideoFragment();
    }

    @Override
    public void onResume() {
        // The host must be a BaseActivity. With a null title the name sent is an empty string with
        // no suffix; a title of Explore gives Explore - Best Video.
        super.onResume();
        ((BaseActivity)getActivity()).sendAnalytics(getActivity().getTitle()==null?"":getActivity().getTitle().toString()+" - Best Video");
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        ArticleController.getListByBestVideo(limit, offset, new GeneralController.ConsumeApiListener<ArticleList1ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList1ResponseModel data) {
                // data is read only when status is true, so a failed call with null data is not
                // dereferenced; a missing item list is passed on as null, the same as a failure.
                if (status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
