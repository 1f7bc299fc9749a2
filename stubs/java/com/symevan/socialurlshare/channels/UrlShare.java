// Stand-in for com.symevan socialurlshare (not served): shares a link by opening a network's web
// share page for it.
package com.symevan.socialurlshare.channels;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class UrlShare {

    private final Activity mActivity;
    private String mLink;

    protected UrlShare(Activity activity) {
        mActivity = activity;
    }

    public void setLink(String link) {
        mLink = link;
    }

    // The network's share page, ending in the parameter that takes the encoded link.
    protected abstract String getShareUrl();

    public void share() {
        Uri uri = Uri.parse(getShareUrl() + Uri.encode(mLink));
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
