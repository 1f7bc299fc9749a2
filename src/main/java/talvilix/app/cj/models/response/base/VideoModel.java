package talvilix.app.cj.models.response.base;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoModel {

    /**
     * The JSON keys are numeric strings, so each field is renamed via JsonProperty. Unlisted keys
     * are dropped.
     */
    @JsonProperty("144")
    public String v144;

    @JsonProperty("360")
    public String v360;

    @JsonProperty("720")
    public String v720;

    // An empty JsonProperty name means the field's own name, so the empty key is bound as an alias
    @JsonProperty("")
    @JsonAlias("")
    public String vDefault;
}
