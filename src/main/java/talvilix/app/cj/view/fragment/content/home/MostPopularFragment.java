/*
 * Lists popular articles for one category, which newInstance(int) stores in the arguments bundle
 * and onCreate reads back into mCategory. onBindItemsStart passes that category with limit and
 * offset to ArticleController and forwards the articles list, or null, to onBindItemsFinish. The
 * constructor switches off the inherited load-more flag.
 */
package talvilix.app.cj.view.fragment.content.home;

import android.os.Bundle;

import talvilix.app.cj.controller.api.ArticleController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.article.ArticleList2ResponseModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.fragment.base.BaseArticlesFragment;
import talvilix.app.cj.view.fragment.base.BaseFragment;

public class MostPopularFragment extends BaseArticlesFragment {
    private static final String TAG_CATEGORY = "category";

    /**
     * Used as is when the fragment is made by newInstance() with no arguments bundle.
     */
    private int mCategory = 61;

    public MostPopularFragment() {
        mHasLoadMore = false;
    }

    public static BaseFragment newInstance() {
        return new MostPopularFragment();
    }

    public static BaseFragment newInstance(int category) {
        BaseFragment fragment;
        fragment = new MostPopularFragment();
        Bundle args = new Bundle();
        args.putInt(TAG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        // A null activity title sends Home alone; otherwise the title is suffixed, e.g. Home
        // becomes Home - Popular. The host must be a BaseActivity.
        super.onResume();
        ((BaseActivity)getActivity()).sendAnalytics(getActivity().getTitle()==null?"Home":getActivity().getTitle().toString()+" - Popular");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Bundle.getInt returns 0 when a bundle exists but lacks the category key, so such a
        // bundle replaces the default 61 with 0.
        if (bundle!=null) {
            mCategory = bundle.getInt(TAG_CATEGORY);
        }
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        ArticleController.getListByPopular(mCategory, limit, offset, new GeneralController.ConsumeApiListener<ArticleList2ResponseModel>() {
            @Override
            public void onReceive(boolean status, String message, ArticleList2ResponseModel data) {
                // status is tested first, so data is not read on failure; a null articles list
                // also yields null items.
                if (status && data.articles != null) {
                    onBindItemsFinish(status, message, data.articles);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
