// Part of the stand-in for the app's servers (see PortalServer): articles: home lists, detail,
// likes, comments, categories, images of media-host.example and the banner ads.
package standin;

import java.util.HashMap;
import java.util.Map;

class ArticleRoutes {

    ArticleRoutes(PortalServer server) {
    }

    // An article record as the app's ArticleModel reads it, with its author ("member_id" in the
    // users table), its category ("category_id") and its counts, seen by the given user ("0" when
    // signed out). Stored fields are passed on as they are.
    static Map<String, Object> article(PortalServer server, Map<String, Object> record, String viewerId) {
        Map<String, Object> article = new HashMap<>(record);
        Map<String, Object> user = server.store.first("users", "id", record.get("member_id"));
        if (user != null) {
            article.put("member", PortalServer.map("id", user.get("id"), "name", user.get("name"), "verified", user.get("verified"),
                    "pict", user.get("image_user"), "picture", user.get("image_user")));
        }
        article.put("category", server.store.first("categories", "id", record.get("category_id")));
        return article;
    }
}
