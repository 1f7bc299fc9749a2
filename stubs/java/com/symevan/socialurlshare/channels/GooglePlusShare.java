// Stand-in for com.symevan socialurlshare (not served): shares a link on Google+ through its web
// share page.
package com.symevan.socialurlshare.channels;

import android.app.Activity;

public class GooglePlusShare extends UrlShare {

    public GooglePlusShare(Activity activity) {
        super(activity);
    }

    @Override
    protected String getShareUrl() {
        return "https://plus.google.com/share?url=";
    }
}
