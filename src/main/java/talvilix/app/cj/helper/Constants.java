/*
 * Collects shared constant values: folder names and file-name prefixes for saved media, string
 * keys, numeric codes for logged user activities, and keys for upload data. Video quality keys are
 * returned by small static methods instead of fields.
 */
package talvilix.app.cj.helper;

public class Constants {

    // Constant
    public static final String externalDirectoryCacheFolderName = "NetCJ";
    /**
     * externalDirectoryCacheFolderName is the top folder that FileHelper.initFile uses; it nests
     * the folderName argument under it.
     */
    public static final String videoFolder = "Videos";
    public static final String CONTENT_ID_KEY = "contentid";
    public static final String TYPE_KEY = "type";
    public static final String LIVE_STREAM_URL = "livestreamurl";

    // Image File
    public static final String IMAGE_FOLDER_NAME = "CJ_Image";
    /**
     * A three-letter prefix that fits initFile's firstThreePrefix argument. VIDEO_PREFF_NAME plays
     * the same role for videos.
     */
    public static final String IMAGE_PREFF_NAME = "IMG";

    // Video
    public static final String VIDEO_FOLDER_NAME = "CJ_Video";
    public static final String VIDEO_PREFF_NAME = "VID";

    // Video Detail
    public static final int detailValue = 1;
    /**
     * The detail value for a published item is 1 and for a draft is -1.
     */
    public static final int detailDraftValue = -1;


    // Log activity types
    public static final int LOG_ACTIVITY_LOGIN = 1;
    public static final int LOG_ACTIVITY_SIGNUP = 2;
    public static final int LOG_ACTIVITY_VIEW = 3;
    public static final int LOG_ACTIVITY_LOGOUT = 4;
    public static final int LOG_ACTIVITY_COMMENT = 5;
    public static final int LOG_ACTIVITY_LIKE = 6;
    public static final int LOG_ACTIVITY_SHARE_FB = 7;
    public static final int LOG_ACTIVITY_FOLLOW = 8;
    public static final int LOG_ACTIVITY_UNFOLLOW = 9;
    public static final int LOG_ACTIVITY_POST_ARTICLE = 10;
    public static final int LOG_ACTIVITY_SHARE_TWITTER = 11;
    public static final int LOG_ACTIVITY_SHARE_G_PLUS = 12;
    public static final int LOG_ACTIVITY_ABUSE_COMMENT = 13;
    public static final int LOG_ACTIVITY_VOTE = 14;
    public static final int LOG_ACTIVITY_PLAY = 15;
    public static final int LOG_ACTIVITY_EDIT_PROFILE = 16;

    /**
     * The geo-location code is 41, separate from the sequential range 1 to 16 above.
     */
    public static final int LOG_ACTIVITY_GEO_LOCATION = 41;

    // Data Upload - Key
    public static final int UPLOAD_TAG_KEY = 1231;

    // Data Upload
    public static final String UPLOAD_VIDEO_PATH = "videopath";
    public static final String UPLOAD_VIDEO_SIZE = "videofilesize";
    public static final String UPLOAD_COVER_PATH = "coverpath";
    public static final String UPLOAD_VIDEO_DURATION = "videoduration";
    public static final String UPLOAD_TITLE = "uploadtitle";
    public static final String UPLOAD_CATEGORY = "uploadcategory";
    public static final String UPLOAD_LATITUDE = "uploadlatitude";
    public static final String UPLOAD_LONGITUDE = "uploadlongitude";
    public static final String UPLOAD_LOCATION = "uploadlocation";
    public static final String UPLOAD_KEYWORD = "uploadkeyword";
    public static final String UPLOAD_RESUME = "uploadresume";
    public static final String UPLOAD_UGCID = "uploadugcid";
    public static final String UPLOAD_SOURCE_FROM = "sourcefrom";
    /**
     * The upload source is 1 for the camera and 0 for the gallery.
     */
    public static final int UPLOAD_FROM_CAMERA_ID = 1;
    public static final int UPLOAD_FROM_GALLEY_ID = 0;
    /**
     * Each quality key method returns a fixed string; 144, 360 and 720 are returned as text, not
     * numbers.
     */
    public static final String getVideo144Key() {
        return "144";
    }
    public static final String getVideo360Key() {
        return "360";
    }
    public static final String getVideo720Key() {
        return "720";
    }
    public static final String getVideoYoutubeKey() {
        return "youtube";
    }
    public static final String getVideoDefaultKey() {
        return "";
    }

}
