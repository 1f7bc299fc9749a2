/*
 * Binds one comment: its id, its text under comments, its publishdate and the posting member as a
 * Member1Model.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommentModel {

    public String id;
    public String comments;
    public Member1Model member;
    public String publishdate;
}
