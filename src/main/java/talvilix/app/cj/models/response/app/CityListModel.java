/*
 * Jackson target for a city list in which each item carries an id and a name as strings. Unknown
 * keys are ignored.
 */
package talvilix.app.cj.models.response.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CityListModel {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ItemModel{
        public String id;
        public String name;
    }
    public ArrayList<ItemModel> item;
}
