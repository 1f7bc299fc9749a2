/*
 * Binds a delete response's status and succes keys by exact field name; any other keys are
 * ignored.
 */
package talvilix.app.cj.models.response.article;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleDeleteModel {

    public String status;
    public String succes;
}
