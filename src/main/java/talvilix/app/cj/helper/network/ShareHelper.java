/*
 * Each method shares a link on one social channel and then records the share as a user activity
 * keyed by the content id.
 */
package talvilix.app.cj.helper.network;

import android.app.Activity;

import com.symevan.socialurlshare.channels.FacebookShare;
import com.symevan.socialurlshare.channels.GooglePlusShare;
import com.symevan.socialurlshare.channels.TwitterShare;

import talvilix.app.cj.controller.api.UserController;
import talvilix.app.cj.helper.Constants;

public class ShareHelper {
    /**
     * Each call builds a new channel object bound to the given activity, sets the link and starts
     * the share.
     */
    public static void shareFacebook(Activity activity, String link, int idContent) {
        FacebookShare facebookShare = new FacebookShare(activity);
        facebookShare.setLink(link);
        facebookShare.share();

        // The log call follows share() without checking its result. The id is sent as a decimal
        // string, with an empty second argument.
        UserController.log(Constants.LOG_ACTIVITY_SHARE_FB, "", String.valueOf(idContent));
    }

    public static void shareTwitter(Activity activity, String link, int idContent) {
        TwitterShare twitterShare = new TwitterShare(activity);
        twitterShare.setLink(link);
        twitterShare.share();

        UserController.log(Constants.LOG_ACTIVITY_SHARE_TWITTER, "", String.valueOf(idContent));
    }

    public static void shareGoogle(Activity activity, String link, int idContent) {
        GooglePlusShare googlePlusShare = new GooglePlusShare(activity);
        googlePlusShare.setLink(link);
        googlePlusShare.share();

        UserController.log(Constants.LOG_ACTIVITY_SHARE_G_PLUS, "", String.valueOf(idContent));
    }
}
