/*
 * Summarises an article's reads and likes: string totals plus a members list, each entry a
 * Member2Model with its own read and like counts.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleLogModel {

    public String total;
    public String total_read;
    public String total_like;
    public ArrayList<Member2Model> members;
}
