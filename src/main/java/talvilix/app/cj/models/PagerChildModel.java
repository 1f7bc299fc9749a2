package talvilix.app.cj.models;

import talvilix.app.cj.view.fragment.base.BaseFragment;

// A page of a view pager: the tab title and the fragment it shows
public class PagerChildModel {

    private final String mTitle;
    private final BaseFragment mFragment;

    public PagerChildModel(String title, BaseFragment fragment) {
        mTitle = title;
        mFragment = fragment;
    }

    public String getTitle() {
        return mTitle;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }
}
