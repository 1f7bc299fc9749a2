/*
 * Describes one draft article as parsed from JSON. It holds the content fields, nested video,
 * category and member objects, and string counters. An upload_info block carries byte counts and
 * conversion status, and an int tracks upload progress.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDraftModel {

    public String id;
    public String approve;
    public String image;
    public String title;
    public String resume;
    public String type;
    public String subtitle;
    public String duration;
    public VideoModel video;
    public String publish;
    public String publishdate;
    public CategoryModel category;
    public Member1Model member;
    public String totalview;
    public String totalcomment;
    public String totallike;
    public String totalfollow;
    public String current_user_like;
    public String upload_time;
    public UploadInfoModel upload_info;

    /**
     * Starts at 0 and keeps that value when the response has no current_progress_upload key,
     * because Jackson assigns only the keys it finds.
     */
    public int current_progress_upload = 0;

    /**
     * Unlike the other nested models this class is not static, so each instance is tied to an
     * enclosing ArticleDraftModel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class UploadInfoModel {

        public String status;
        public String duration;
        public String upload_id;
        public String process;
        public String completed_convert;
        /**
         * Kept as a String like bytes_expect, so any ratio between the two needs both converted to
         * numbers first.
         */
        public String bytes_written;
        public String bytes_expect;
        public String path_master;
        public String referrer;
    }
}
