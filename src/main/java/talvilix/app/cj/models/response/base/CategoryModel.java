/*
 * Binds a category. Color falls back to #000000 when the key is absent, but an explicit JSON null
 * replaces it with null.
 */
package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CategoryModel {

    public String id;
    public String name;
    public String category;
    public int article_count;
    public String color = "#000000";
}
