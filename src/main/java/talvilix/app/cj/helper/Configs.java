/*
 * Holds the app's fixed endpoint URLs as string constants, nearly all built by appending a path to
 * URL_BASE_API. The few exceptions are the mobile web URL, the live stream URL and two third-party
 * place-search endpoints. Some entries end in a query key such as "?userid=" or "?data=", so
 * callers append a value. URL_USER_FRIEND is only a query fragment, to be appended after a URL
 * that already has a query.
 */
package talvilix.app.cj.helper;

public class Configs {

    /**
     *
     *  CJ APP CONFIG
     */

    // Get CJ Mobile App version
    public static final String URL_APP_VERSION = Configs.URL_BASE_API + "/store/check";


    /**
     *
     *  CJ WEBSITE CONFIG
     */

    // CJ Mobile Web URL
    public static final String URL_BASE_WEB = "http://citizennews.example";


    /**
     *
     *  CJ API CONFIG
     */

    // CJ API base URL
    public static final String URL_BASE_API = "http://api.citizennews.example/1.0";

    // CJ API Home List
    public static final String URL_ARTICLE_LIST_BY_LOCATION         = URL_BASE_API + "/recentupdate_by_loc/items";
    /**
     * The article list endpoints differ only in their path under URL_BASE_API; each one selects a
     * different feed.
     */
    public static final String URL_ARTICLE_LIST_BY_RECENT           = URL_BASE_API + "/recentupdate/items";
    public static final String URL_ARTICLE_LIST_BY_USER_ON_TV       = URL_BASE_API + "/recentupdate/ontv";
    public static final String URL_ARTICLE_LIST_BY_POPULAR          = URL_BASE_API + "/article/popular/items";
    public static final String URL_ARTICLE_LIST_BY_RECOMMENDATION   = URL_BASE_API + "/article/recommendation";
    public static final String URL_ARTICLE_LIST_BY_BEST_VIDEO       = URL_BASE_API + "/best_video/items";
    /**
     * URL_ARTICLE_LIST_BY_TRENDING_TAGS lists articles under /article, while URL_TAG_LIST below
     * uses its own /trending_tags path.
     */
    public static final String URL_ARTICLE_LIST_BY_TRENDING_TAGS    = URL_BASE_API + "/article/trending_tags";
    public static final String URL_ARTICLE_LIST_BY_USER             = URL_BASE_API + "/viewall/items";
    public static final String URL_ARTICLE_LIST_BY_KEYWORD          = URL_BASE_API + "/search/items";
    public static final String URL_TAG_LIST         = URL_BASE_API + "/trending_tags/items";

    // CJ API ARTICLE
    public static final String URL_ARTICLE_DETAIL_PUBLISHED = URL_BASE_API + "/detail/items";
    /**
     * Published and unpublished article details use separate paths under /detail.
     */
    public static final String URL_ARTICLE_DETAIL_UNPUBLISHED = URL_BASE_API + "/detail/unpublish";
    public static final String URL_ARTICLE_COMMENTS  = URL_BASE_API + "/comment/items";
    public static final String URL_ARTICLE_UPLOAD   = URL_BASE_API + "/upload/items";
    /**
     * Upload and delete share the /upload prefix and differ only in the last segment.
     */
    public static final String URL_ARTICLE_DELETE   = URL_BASE_API + "/upload/delete";

    // CJ API Notification
    public static final String URL_NOTIFICATION_REGISTER = URL_BASE_API + "/user/register_push";
    public static final String URL_NOTIFICATION_SETTINGS = URL_BASE_API + "/user/setting_update";
    public static final String URL_NOTIFICATION_LIST = URL_BASE_API + "/user/notification";
    public static final String URL_NOTIFICATION_READ_ALL = URL_BASE_API + "/user/notification_read_all";
    public static final String URL_NOTIFICATION_READ_ONE = URL_BASE_API + "/user/notification_read";

    // CJ API Message - PM
    public static final String URL_MESSAGE_LIST     = URL_BASE_API + "/message/items";
    /**
     * URL_MESSAGE_DETAIL ends in /message/list, while URL_MESSAGE_LIST ends in /message/items.
     */
    public static final String URL_MESSAGE_DETAIL   = URL_BASE_API + "/message/list";
    public static final String URL_MESSAGE_SEND     = URL_BASE_API + "/message/send";

    // CJ API Account
    public static final String URL_SIGN_UP      = URL_BASE_API + "/user/signup";
    /**
     * The account endpoints are spread across several path prefixes (/user, /login, /forgot,
     * /change, /confirmation) rather than a single one.
     */
    public static final String URL_SIGN_IN      = URL_BASE_API + "/login/items";
    public static final String URL_VALIDATE_PHONE = URL_BASE_API + "/user/check_phone";
    public static final String URL_VALIDATE_EMAIL = URL_BASE_API + "/user/check_email";
    public static final String URL_PASSWORD_FORGOT      = URL_BASE_API + "/forgot/send";
    /**
     * URL_PASSWORD_CHECK and URL_PASSWORD_UPDATE share the /change prefix, ending in /check and
     * /hit.
     */
    public static final String URL_PASSWORD_CHECK   = URL_BASE_API + "/change/check";
    public static final String URL_PASSWORD_UPDATE  = URL_BASE_API + "/change/hit";
    public static final String URL_CONNECT_FACEBOOK     = URL_BASE_API + "/user/authorize_facebook";
    public static final String URL_CONNECT_TWITTER      = URL_BASE_API + "/user/authorize_twitter";
    public static final String URL_ACTIVATION_SEND      = URL_BASE_API + "/confirmation/sms";
    public static final String URL_ACTIVATION_CONFIRM   = URL_BASE_API + "/confirmation/sms_confirmation";

    // CJ API Follow
    public static final String URL_USER_LIST_BY_FOLLOWING = URL_BASE_API + "/follower/items";
    /**
     * Following uses /follower/items and followers uses /follower/getfollow. URL_USER_FOLLOW below
     * resolves to the same string as URL_USER_LIST_BY_FOLLOWING.
     */
    public static final String URL_USER_LIST_BY_FOLLOWERS = URL_BASE_API + "/follower/getfollow";
    public static final String URL_USER_LIST_BY_ARTICLE_LOG = URL_BASE_API + "/article/list_like";
    public static final String URL_USER_LIST_BY_KEYWORD = URL_BASE_API + "/user/search";
    /**
     * Ends with "?userid=", so the user id is appended directly; URL_USER_UPDATE_PROFILE is the
     * same path without the query.
     */
    public static final String URL_USER_PROFILE = URL_BASE_API + "/updateprofile/items?userid=";
    public static final String URL_USER_PROFILE_DETAIL = URL_BASE_API + "/user/item";
    public static final String URL_USER_UPDATE_IMAGE = URL_BASE_API + "/updateprofile/image_user";
    public static final String URL_USER_UPDATE_PROFILE = URL_BASE_API + "/updateprofile/items";
    /**
     * Has no host or path. It only forms a valid URL when appended after a string that already has
     * a query, such as URL_USER_PROFILE plus an id.
     */
    public static final String URL_USER_FRIEND = "&friend=";
    public static final String URL_USER_FOLLOW = URL_BASE_API + "/follower/items";

    // CJ API Data Option
    public static final String URL_DATA_OPTION = URL_BASE_API + "/dataoption/all?data=";
    public static final String URL_CATEGORY_LIST = URL_BASE_API + "/category/items";
    /**
     * Equal to URL_DATA_OPTION with the value 1 already appended.
     */
    public static final String URL_CITY_LIST = URL_BASE_API + "/dataoption/all?data=1";

    // CJ API Log
    public static final String URL_USER_LOG = URL_BASE_API + "/log/items";

    // CJ API Static Page
    public static final String URL_STATIC_PAGE = URL_BASE_API + "/staticpage/items";

    // CJ API Campaign
    public static final String URL_LOGIN_CAMPAIGN   = URL_BASE_API + "/country/mmsbuttonsignup";
    /**
     * The campaign list, detail and articles endpoints all sit under the /campaign path.
     */
    public static final String URL_CAMPAIGN_LIST    = URL_BASE_API + "/campaign/list";
    public static final String URL_CAMPAIGN_DETAIL  = URL_BASE_API + "/campaign/detail";
    public static final String URL_CAMPAIGN_ARTICLES = URL_BASE_API + "/campaign/articles";

    // CJ API Public Affair
    public static final String URL_PUBLIC_AFFAIR_LIST      = URL_BASE_API + "/publicaffair/figures";
    /**
     * The public affair endpoints share the /publicaffair prefix and differ only in their last
     * segment.
     */
    public static final String URL_PUBLIC_AFFAIR_DETAIL    = URL_BASE_API + "/publicaffair/events";
    public static final String URL_PUBLIC_AFFAIR_ARTICLES  = URL_BASE_API + "/publicaffair/eventarticles";

    // Foursquare venues
    public static final String URL_PLACE_LIST_BY_NEARBY  = "https://api.foursquare.com/v2/venues/search";
    /**
     * The place-search URLs are absolute and do not depend on URL_BASE_API.
     */
    public static final String URL_PLACE_LIST_BY_SUGGEST = "https://api.foursquare.com/v2/venues/suggestCompletion";


    /**
     *
     *  CJ STREAMING CONFIG
     */

    // CJ Live Streaming Video
    public static final String URL_STREAM_TV = "http://stream.tvstream.example/info/live";

}
