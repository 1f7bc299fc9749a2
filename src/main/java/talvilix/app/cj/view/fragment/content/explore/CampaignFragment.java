/*
 * Lists campaigns under an image banner header: initAdapter builds the adapter over the inherited
 * mItemList and attaches an inflated banner view, and onBindItemsStart fetches each page from
 * CampaignController and passes the campaigns, or null, to onBindItemsFinish. The campaign list
 * sits two levels down in the response, under result. A screen-view name is sent on every resume.
 */
package talvilix.app.cj.view.fragment.content.explore;

import android.view.LayoutInflater;
import android.view.View;

import talvilix.app.cj.R;
import talvilix.app.cj.controller.api.CampaignController;
import talvilix.app.cj.controller.api.GeneralController;
import talvilix.app.cj.models.response.campaign.CampaignListModel;
import talvilix.app.cj.view.activity.base.BaseActivity;
import talvilix.app.cj.view.adapter.base.BaseRecyclerAdapter;
import talvilix.app.cj.view.adapter.content.CampaignRecyclerAdapter;
import talvilix.app.cj.view.fragment.base.BaseFragment;
import talvilix.app.cj.view.fragment.base.BaseRecyclerFragment;
import talvilix.app.cj.view.utils.banner.ImageBannerTask;

public class CampaignFragment extends BaseRecyclerFragment {
    public CampaignFragment() {

    }

    public static BaseFragment newInstance() {
        return new CampaignFragment();
    }

    @Override
    public void onResume() {
        // The host must be a BaseActivity; a null title sends an empty string, otherwise the title
        // followed by - Campaign.
        super.onResume();
        ((BaseActivity)getActivity()).sendAnalytics(getActivity().getTitle()==null?"":getActivity().getTitle().toString()+" - Campaign");
    }

    @Override
    protected BaseRecyclerAdapter initAdapter() {
        CampaignRecyclerAdapter adapter = new CampaignRecyclerAdapter(mItemList);
        // The header is inflated without a parent view, and the banner task is given it and
        // started before the header is attached to the adapter.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.view_banner, null);
        new ImageBannerTask(getActivity(), header, "28").execute();
        adapter.setHeader(header);
        return adapter;
    }

    @Override
    protected void onBindItemsStart(final int limit, final int offset) {
        CampaignController.getList(limit, offset, new GeneralController.ConsumeApiListener<CampaignListModel>() {
            @Override
            public void onReceive(boolean status, String message, CampaignListModel data) {
                // Both result and result.campaigns must be non-null; if either is missing, or
                // status is false, the items passed on are null. data is not read when status is
                // false.
                if (status && data.result != null && data.result.campaigns != null) {
                    onBindItemsFinish(status, message, data.result.campaigns);
                } else {
                    onBindItemsFinish(status, message, null);
                }
            }
        });
    }
}
