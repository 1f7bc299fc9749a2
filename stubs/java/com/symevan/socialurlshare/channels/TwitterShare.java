// Stand-in for com.symevan socialurlshare (not served): shares a link on Twitter through its web
// share page.
package com.symevan.socialurlshare.channels;

import android.app.Activity;

public class TwitterShare extends UrlShare {

    public TwitterShare(Activity activity) {
        super(activity);
    }

    @Override
    protected String getShareUrl() {
        return "https://twitter.com/intent/tweet?url=";
    }
}
