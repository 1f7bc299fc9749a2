/*
 * Jackson target for a stream response: a status string plus a result with android_hls, youtube_id
 * and recommended_usage strings. Unknown keys are ignored at both levels.
 */
package talvilix.app.cj.models.response.app;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StreamTVModel {
    public String status;
    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel{
        public String android_hls;
        public String youtube_id;
        public String recommended_usage;
    }
}
