// Stand-in for com.symevan socialurlshare (not served): shares a link on Facebook through its web
// share page.
package com.symevan.socialurlshare.channels;

import android.app.Activity;

public class FacebookShare extends UrlShare {

    public FacebookShare(Activity activity) {
        super(activity);
    }

    @Override
    protected String getShareUrl() {
        return "https://www.facebook.com/sharer/sharer.php?u=";
    }
}
