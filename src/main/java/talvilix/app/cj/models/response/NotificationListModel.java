/*
 * Jackson target for a notification list response. A result block carries paging and unread data
 * and wraps the list of notifications, and every leaf value is kept as a String.
 */
package talvilix.app.cj.models.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NotificationListModel {
    public ResultModel result;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultModel {
        public String last_id;
        /**
         * Kept as a String, so the caller must parse it to get a numeric count.
         */
        public String count_not_read;
        public ArrayList<NotificationModel> notifications;

        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class NotificationModel {
            public String id;
            public String object_id;
            public String object_type;
            public String since_date;
            /**
             * Also a String, so the read flag is compared as text.
             */
            public String read;
            public String message;
            public String image_thumb;
            public String user_image;
            public String thread_id;
            public String thread_type;
            public String object_name;
            public String actor_id;
            public String actor_name;
            public String actor_image;
        }
    }

}
