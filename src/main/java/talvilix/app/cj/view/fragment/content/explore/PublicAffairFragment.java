/*
 * Lists public affair items under an image banner header: initAdapter wraps the inherited
 * mItemList in an adapter and sets an inflated banner view as its header, and onBindItemsStart
 * fetches each page from PublicAffairController and forwards the item list, or null, to
 * onBindItemsFinish. A screen-view name is sent whenever the fragment resumes.
 */
package talvilix.app.cj.view.fragment.content.explore;

import android.view.LayoutInflater;
import android.view.View;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.controller.api.PublicAffairController;
import talvilix.app.cj.models.response.publicaffair.PublicAffairListModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.PublicAffairRecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;
import talvilix.app.cj.view.utils.banner.ImageBannerTask;

public class PublicAffairFragment extends BaseRecyclerFragment {
    public PublicAffairFragment() {

    }

    public static BaseFragment newInstance() {
        return new PublicAffairFragment();
    }

    @Override
    public void onResume() {
        // The host must be a BaseActivity; a null title sends an empty string, otherwise the title
        // is suffixed, e.g. Explore becomes Explore - Public Affair.
        super.onResume();
        ((BaseActivity)getActivity()).sendAnalytics(getActivity().getTitle()==null?"":getActivity().getTitle().toString()+" - Public Affair");
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        PublicAffairRecyclerAdapter adapter = new PublicAffairRecyclerAdapter(mItemList);
        // The header is inflated without a parent; the banner task receives it and is started
        // before the header is handed to the adapter.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner, null);
        new ImageBannerTask(getActivity(), header, "28").execute();
        adapter.setHeader(header);
        return adapter;
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        PublicAffairController.getList(limit, offset, new GeneralController.ConsumeApiListener<PublicAffairListModel>() {
            @Override
            public void onReceive(boolean status, String message, PublicAffairListModel data) {
                // status is checked first, so data is not dereferenced on a failed call; a null
                // item list is treated the same as a failure and null is passed on.
                if (status && data.item != null) {
                    onBindItemsFinish(status, message, data.item);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
