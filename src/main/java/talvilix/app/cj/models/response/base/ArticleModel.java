/*
 * Describes one published article as bound from JSON. It is shared by both article list models and
 * the campaign models. It nests VideoModel, CategoryModel, Member1Model and ArticleLogModel, while
 * counters, coordinates and distance all come as strings.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleModel {

    public String id;
    public String image;
    public String title;
    public String resume;
    public String content;
    public String article_type;
    public VideoModel video;
    public CategoryModel category;
    public String name;
    public Member1Model member;
    public String publishdate;
    public String distance;
    public String totalview;
    public String totallike;
    public String totalcomment;
    public String latitude;
    public String longitude;
    public String current_user_like;
    public String permalink;
    public String upload_time;
    /**
     * Nested read and like log, which is null when the article JSON has no article_log key.
     */
    public ArticleLogModel article_log;
}
