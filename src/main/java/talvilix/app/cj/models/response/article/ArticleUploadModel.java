/*
 * Binds an upload response's status, ugcid and alert; alert reads 0 when the key is absent.
 */
package talvilix.app.cj.models.response.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleUploadModel {

    public String status;
    public String ugcid;
    public int alert;
}
