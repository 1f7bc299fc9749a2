// Part of the stand-in for the app's servers (see PortalServer): people: profiles, follows, people search, private messages and notifications.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.PortalServer.map;

// Tables: "follows" ({user_id, follow_id, date}: user_id follows follow_id), "messages" ({user_id
// the sender, target_id, text, date, read}), "notifications" (what a user is told of: {user_id,
// key, thread_type, object_id, actor_id, date, read}; others' follows, messages, comments and likes
// are added at query time, once each by their key, and seed records stand for the editors' news),
// "broadcasts" ({article_id, date}: the articles that went on TV) and "installations" (the Parse
// installation id of a member's phone).
class PeopleRoutes {

    // Fields of a users record that never leave the server.
    private static final String[] SECRET = {"password", "token", "sms_code", "temp_phone"};

    private final PortalServer server;
    private final Store store;

    @SuppressWarnings("unchecked")
    PeopleRoutes(PortalServer server) {
        this.server = server;
        store = server.store;

        // A profile with its counts; "friend" (the viewer) gets follow_stat, "1" when following.
        server.route("GET", "/1.0/updateprofile/items", r -> {
            List<Object> item = new ArrayList<>();
            Map<String, Object> user = store.first("users", "id", r.param("userid"));
            if (user != null) {
                item.add(profile(user, r.param("friend")));
            }
            return map("item", item);
        });

        // A user's articles: published ones ("publish" other than "0"), or the drafts for publish=0.
        server.route("GET", "/1.0/viewall/items", r -> articles(r, a -> "0".equals(r.param("publish")) == "0".equals(String.valueOf(a.get("publish"))), "userid"));

        // A user's published articles that went on TV (in "broadcasts").
        server.route("GET", "/1.0/recentupdate/ontv", r -> articles(r, a -> !"0".equals(String.valueOf(a.get("publish")))
                && store.first("broadcasts", "article_id", a.get("id")) != null, "user"));

        // flag "0" follows, "1" unfollows; the answer tells the state now.
        server.route("POST", "/1.0/follower/items", r -> {
            String self = r.param("userid");
            String target = r.param("follow");
            if (store.first("users", "id", self) == null || store.first("users", "id", target) == null || self.equals(target)) {
                return map("success", "0", "user_id_self", self, "user_id_target", target, "follow", 0, "unfollow", 0);
            }
            synchronized (store) {
                Map<String, Object> follow = follow(self, target);
                if ("0".equals(r.param("flag")) && follow == null) {
                    store.insert("follows", map("user_id", self, "follow_id", target, "date", now()));
                } else if ("1".equals(r.param("flag")) && follow != null) {
                    store.table("follows").remove(follow);
                }
            }
            boolean following = follow(self, target) != null;
            return map("success", "1", "user_id_self", self, "user_id_target", target, "follow", following ? 1 : 0, "unfollow", following ? 0 : 1);
        });

        // Whom a user follows, and who follows a user; status "1" where the user follows them back.
        server.route("GET", "/1.0/follower/items", r -> people(r, "userid", pick(r.param("userid"), "user_id", "follow_id")));
        server.route("GET", "/1.0/follower/getfollow", r -> people(r, "userid", pick(r.param("userid"), "follow_id", "user_id")));

        // Everyone but the searcher whose name holds the search text.
        server.route("GET", "/1.0/user/search", r -> {
            List<Map<String, Object>> users = store.find("users", u -> !String.valueOf(u.get("id")).equals(r.param("userid")));
            return people(r, "userid", users);
        });

        // The inbox: one row per person the user wrote with, the newest talk first, with its last message.
        server.route("GET", "/1.0/message/items", r -> {
            String self = r.param("user");
            List<String> friends = new ArrayList<>();
            List<Map<String, Object>> last = new ArrayList<>();
            for (Map<String, Object> message : newestFirst(store.find("messages", m -> self.equals(m.get("user_id")) || self.equals(m.get("target_id"))))) {
                String friend = String.valueOf(self.equals(message.get("user_id")) ? message.get("target_id") : message.get("user_id"));
                if (!friends.contains(friend)) {
                    friends.add(friend);
                    last.add(map("friend", store.first("users", "id", friend), "message", message));
                }
            }
            List<Object> item = new ArrayList<>();
            for (Map<String, Object> talk : page(last, r)) {
                Map<String, Object> friend = (Map<String, Object>) talk.get("friend");
                Map<String, Object> message = (Map<String, Object>) talk.get("message");
                List<Object> detail = new ArrayList<>();
                detail.add(map("id", message.get("id"), "id_friend", friend.get("id"), "id_message", message.get("id"), "friendname", friend.get("name"),
                        "status", message.get("read"), "imgfriend", friend.get("image_user"), "message", message.get("text"), "messagedate", message.get("date")));
                item.add(map("user", friend.get("name"), "id_user", friend.get("id"), "id", message.get("id"), "imageuser", friend.get("image_user"), "item", detail));
            }
            return map("item", item);
        });

        // A talk, newest first, "limit" at a time: last_id 0 for the newest page, else the messages
        // older than it; the answer's last_id is the oldest one sent. Reading marks the received ones read.
        server.route("GET", "/1.0/message/list", r -> {
            Map<String, Object> self = store.first("users", "token", r.param("token"));
            Map<String, Object> target = store.first("users", "id", r.param("userid_target"));
            if (self == null || target == null) {
                return map("status", "0", "message", self == null ? "invalid token" : "unknown user");
            }
            String selfId = String.valueOf(self.get("id"));
            String targetId = String.valueOf(target.get("id"));
            int lastId = number(r.param("last_id"));
            List<Object> messages = new ArrayList<>();
            int oldest = 0;
            for (Map<String, Object> message : newestFirst(store.find("messages", m -> (selfId.equals(m.get("user_id")) && targetId.equals(m.get("target_id"))
                    || targetId.equals(m.get("user_id")) && selfId.equals(m.get("target_id"))) && (lastId == 0 || number(m.get("id")) < lastId)))) {
                if (messages.size() == number(r.param("limit"))) {
                    break;
                }
                if (selfId.equals(message.get("target_id"))) {
                    message.put("read", "1");
                }
                Map<String, Object> sender = selfId.equals(message.get("user_id")) ? self : target;
                messages.add(map("id", number(message.get("id")), "createdate", message.get("date"), "read", number(message.get("read")),
                        "text", message.get("text"), "since_date", message.get("date"), "user", messageUser(sender)));
                oldest = number(message.get("id"));
            }
            return map("status", "1", "result", map("messages", messages, "last_id", oldest, "user", messageUser(self), "user_target", messageUser(target)));
        });

        // Sends a text from the token's user; an empty text is refused.
        server.route("POST", "/1.0/message/send", r -> {
            Map<String, Object> self = store.first("users", "token", r.param("token"));
            Map<String, Object> target = store.first("users", "id", r.param("userid_target"));
            String text = r.param("text");
            if (self == null || target == null || text == null || text.trim().isEmpty()) {
                return map("status", "0", "message", self == null ? "invalid token" : target == null ? "unknown user" : "empty message");
            }
            Map<String, Object> message = store.insert("messages", map("user_id", String.valueOf(self.get("id")), "target_id", String.valueOf(target.get("id")),
                    "text", text, "date", now(), "read", "0"));
            return map("status", "1", "result", map("user", messageUser(self), "user_target", messageUser(target),
                    "message", map("id", message.get("id"), "mms_message_id", message.get("id"), "createdate", message.get("date"), "since_date", message.get("date"),
                            "user_id", message.get("user_id"), "message", text, "status", "1")));
        });

        // The token's notifications, newest first: last_id 0 for the first page, which answers
        // with the newest id; later pages send it back, so what came since does not shift them.
        server.route("GET", "/1.0/user/notification", r -> {
            Map<String, Object> self = store.first("users", "token", r.param("token"));
            if (self == null || !String.valueOf(self.get("id")).equals(r.param("userid"))) {
                return map("status", "0", "message", "invalid token");
            }
            List<Map<String, Object>> all = notifications(String.valueOf(self.get("id")));
            int lastId = number(r.param("last_id"));
            int newest = 0;
            int unread = 0;
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> notification : all) {
                newest = Math.max(newest, number(notification.get("id")));
                unread += "0".equals(notification.get("read")) ? 1 : 0;
                if (lastId == 0 || number(notification.get("id")) <= lastId) {
                    shown.add(notification);
                }
            }
            List<Object> notifications = new ArrayList<>();
            for (Map<String, Object> notification : page(shown, r)) {
                notifications.add(notification(notification));
            }
            return map("status", "1", "result", map("last_id", String.valueOf(lastId == 0 ? newest : lastId), "count_not_read", String.valueOf(unread),
                    "notifications", notifications));
        });

        server.route("POST", "/1.0/user/notification_read_all", r -> {
            Map<String, Object> self = store.first("users", "token", r.param("token"));
            if (self == null) {
                return map("status", "0", "message", "invalid token");
            }
            for (Map<String, Object> notification : notifications(String.valueOf(self.get("id")))) {
                notification.put("read", "1");
            }
            return map("status", "1");
        });

        // The phone's Parse installation id for a member, so that pushes can find them.
        server.route("POST", "/1.0/user/register_push", r -> {
            synchronized (store) {
                Map<String, Object> installation = store.first("installations", "installation_id", r.param("installationId"));
                if (installation == null) {
                    installation = store.insert("installations", map("installation_id", r.param("installationId")));
                }
                installation.put("member_id", r.param("member_id"));
            }
            return map("status", "1");
        });
    }

    // A users record as UserProfile2Model reads it.
    private Map<String, Object> profile(Map<String, Object> user, String viewerId) {
        Map<String, Object> profile = new HashMap<>(user);
        for (String field : SECRET) {
            profile.remove(field);
        }
        String id = String.valueOf(user.get("id"));
        profile.putIfAbsent("status", "");
        profile.putIfAbsent("verified", "0");
        profile.put("follower", String.valueOf(store.find("follows", f -> id.equals(f.get("follow_id"))).size()));
        profile.put("following", String.valueOf(store.find("follows", f -> id.equals(f.get("user_id"))).size()));
        int published = store.find("articles", a -> id.equals(String.valueOf(a.get("member_id"))) && !"0".equals(String.valueOf(a.get("publish")))).size();
        int drafts = store.find("articles", a -> id.equals(String.valueOf(a.get("member_id"))) && "0".equals(String.valueOf(a.get("publish")))).size();
        profile.put("videos", String.valueOf(published));
        profile.put("publish_videos", String.valueOf(published));
        profile.put("draft_videos", String.valueOf(drafts));
        profile.put("follow_stat", viewerId != null && follow(viewerId, id) != null ? "1" : "0");
        Map<String, Object> city = store.first("cities", "id", user.get("city"));
        profile.put("city_name", city == null ? "" : city.get("name"));
        return profile;
    }

    private Map<String, Object> follow(String userId, String followId) {
        List<Map<String, Object>> found = store.find("follows", f -> userId.equals(f.get("user_id")) && followId.equals(f.get("follow_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    // The users on the other side of a user's follows records (by "side" where "own" is the user).
    private List<Map<String, Object>> pick(String userId, String own, String side) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> follow : store.find("follows", f -> String.valueOf(userId).equals(f.get(own)))) {
            Map<String, Object> user = store.first("users", "id", follow.get(side));
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    // A page of users whose name holds "search", as UserList1Model reads them, with status "1"
    // where the user of "viewerParam" follows them.
    private Map<String, Object> people(PortalServer.Request r, String viewerParam, List<Map<String, Object>> users) {
        String search = r.param("search") == null ? "" : r.param("search").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> user : users) {
            if (String.valueOf(user.get("name")).toLowerCase().contains(search)) {
                found.add(user);
            }
        }
        List<Object> item = new ArrayList<>();
        for (Map<String, Object> user : page(found, r)) {
            String status = follow(String.valueOf(r.param(viewerParam)), String.valueOf(user.get("id"))) != null ? "1" : "0";
            item.add(map("status", status, "member", map("id", user.get("id"), "name", user.get("name"), "username", user.get("name"),
                    "verified", user.get("verified") == null ? "0" : user.get("verified"), "pict", user.get("image_user"), "picture", user.get("image_user"), "status", status)));
        }
        return map("item", item);
    }

    // A page of the articles of the user named by "userParam" that match, newest first.
    private Map<String, Object> articles(PortalServer.Request r, java.util.function.Predicate<Map<String, Object>> match, String userParam) {
        String userId = r.param(userParam);
        List<Map<String, Object>> found = store.find("articles", a -> String.valueOf(a.get("member_id")).equals(userId) && match.test(a));
        found.sort(Comparator.comparing((Map<String, Object> a) -> String.valueOf(a.get("publishdate"))).thenComparing(a -> number(a.get("id"))).reversed());
        List<Object> item = new ArrayList<>();
        for (Map<String, Object> article : page(found, r)) {
            item.add(ArticleRoutes.article(server, article, userId));
        }
        return map("item", item);
    }

    // The user's notifications, newest first, after adding what others did since the last look:
    // follows, messages, and comments and likes on the user's articles (as the user's
    // "setting_flags" allow).
    private List<Map<String, Object>> notifications(String userId) {
        Map<String, Object> flags = store.first("setting_flags", "user_id", userId);
        synchronized (store) {
            if (flags == null || !"0".equals(flags.get("notif_user_follow"))) {
                for (Map<String, Object> follow : store.find("follows", f -> userId.equals(f.get("follow_id")))) {
                    tell(userId, "follow:" + follow.get("id"), "user-follow", follow.get("user_id"), follow.get("user_id"), follow.get("date"));
                }
            }
            for (Map<String, Object> message : store.find("messages", m -> userId.equals(m.get("target_id")))) {
                tell(userId, "message:" + message.get("id"), "user-message", message.get("user_id"), message.get("user_id"), message.get("date"));
            }
            for (Map<String, Object> article : store.find("articles", a -> userId.equals(String.valueOf(a.get("member_id"))))) {
                Object articleId = article.get("id");
                if (flags == null || !"0".equals(flags.get("notif_article_comment"))) {
                    for (Map<String, Object> comment : store.find("comments", c -> String.valueOf(articleId).equals(String.valueOf(c.get("article_id"))))) {
                        tell(userId, "comment:" + comment.get("id"), "article-comment", articleId, comment.get("member_id"), date(comment, article));
                    }
                }
                if (flags == null || !"0".equals(flags.get("notif_article_like"))) {
                    List<Map<String, Object>> likes = store.find("likes", l -> String.valueOf(articleId).equals(String.valueOf(l.get("article_id"))));
                    likes.addAll(store.find("logs", l -> "6".equals(String.valueOf(l.get("activity"))) && String.valueOf(articleId).equals(String.valueOf(l.get("item_id")))));
                    for (Map<String, Object> like : likes) {
                        tell(userId, "like:" + articleId + ":" + like.get("member_id"), "article-like", articleId, like.get("member_id"), date(like, article));
                    }
                }
            }
        }
        List<Map<String, Object>> found = store.find("notifications", n -> userId.equals(String.valueOf(n.get("user_id"))));
        found.sort(Comparator.comparing((Map<String, Object> n) -> String.valueOf(n.get("date"))).thenComparing(n -> number(n.get("id"))).reversed());
        return found;
    }

    // Adds a notification once by its key; one's own doings are not told.
    private void tell(String userId, String key, String threadType, Object objectId, Object actorId, Object date) {
        if (!userId.equals(String.valueOf(actorId)) && store.first("notifications", "key", key) == null) {
            store.insert("notifications", map("user_id", userId, "key", key, "thread_type", threadType, "object_id", String.valueOf(objectId),
                    "actor_id", String.valueOf(actorId), "date", date == null ? now() : String.valueOf(date), "read", "0"));
        }
    }

    // A notifications record as NotificationListModel reads it, with its text.
    private Map<String, Object> notification(Map<String, Object> record) {
        Map<String, Object> actor = store.first("users", "id", record.get("actor_id"));
        String actorName = actor == null ? "The editors" : String.valueOf(actor.get("name"));
        Object actorImage = actor == null ? null : actor.get("image_user");
        String type = String.valueOf(record.get("thread_type"));
        Map<String, Object> article = type.startsWith("article-") ? store.first("articles", "id", record.get("object_id")) : null;
        String title = article == null ? actorName : String.valueOf(article.get("title"));
        String message;
        switch (type) {
            case "user-follow": message = actorName + " started following you"; break;
            case "user-message": message = actorName + " sent you a message"; break;
            case "article-comment": message = actorName + " commented on \"" + title + "\""; break;
            case "article-like": message = actorName + " liked \"" + title + "\""; break;
            default: message = record.get("message") != null ? String.valueOf(record.get("message")) : "\"" + title + "\": " + type.replace("article-", "");
        }
        return map("id", record.get("id"), "object_id", record.get("object_id"), "object_type", article != null ? "article" : "user",
                "since_date", record.get("date"), "read", record.get("read"), "message", message, "image_thumb", article == null ? null : article.get("image"),
                "user_image", actorImage, "thread_id", record.get("object_id"), "thread_type", type, "object_name", title,
                "actor_id", record.get("actor_id"), "actor_name", actorName, "actor_image", actorImage);
    }

    private static Map<String, Object> messageUser(Map<String, Object> user) {
        return map("id", number(user.get("id")), "image_user", user.get("image_user"), "name", user.get("name"), "verified", user.get("verified"));
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> records) {
        records.sort(Comparator.comparing((Map<String, Object> m) -> number(m.get("id"))).reversed());
        return records;
    }

    // The records from "offset", at most "limit" of them (all when the request has no limit).
    private static <T> List<T> page(List<T> records, PortalServer.Request r) {
        int offset = Math.min(number(r.param("offset")), records.size());
        int limit = r.param("limit") == null ? records.size() : number(r.param("limit"));
        return new ArrayList<>(records.subList(offset, Math.min(records.size(), offset + limit)));
    }

    // When a comment or like was made; the article's date for seed records that have none.
    private static Object date(Map<String, Object> record, Map<String, Object> article) {
        return record.get("date") != null ? record.get("date") : record.get("publishdate") != null ? record.get("publishdate") : article.get("publishdate");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
