// Part of the stand-in for the app's servers (see PortalServer): articles: home lists, detail,
// likes, comments, categories, images of media-host.example and the banner ads.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static standin.PortalServer.map;

class ArticleRoutes {

    // The category id that stands for all categories
    static final String ALL = "61";

    private final PortalServer server;
    private final Store store;

    ArticleRoutes(PortalServer server) {
        this.server = server;
        this.store = server.store;

        // Home: the three tabs and the drawer's categories
        server.route("GET", "/1.0/recentupdate/items", r -> map("item", articles(page(newest(published(r.param("category"))), r), "0")));
        server.route("GET", "/1.0/article/recommendation", r -> map("articles", articles(page(recommended(r.param("member_id"), r.param("id")), r), r.param("member_id"))));
        server.route("GET", "/1.0/article/popular/items", r -> map("articles", page(popular(published(r.param("category_id"))), r)));
        server.route("GET", "/1.0/category/items", r -> map("item", categories(r.param("parentid"))));

        // Detail, its likers and comments
        server.route("GET", "/1.0/detail/items", r -> detail(r.param("id"), r.param("userid"), true));
        server.route("GET", "/1.0/detail/unpublish", r -> detail(r.param("id"), r.param("userid"), false));
        server.route("GET", "/1.0/article/list_like", this::listLike);
        server.route("GET", "/1.0/comment/items", this::comments);
        server.route("POST", "/1.0/comment/items", this::sendComment);

        // media-host.example: thumbnails and raw images of what the server holds
        server.route("GET", "/thumb", r -> image(r.param("src"), r.param("w")));
        server.route("GET", "/images/*", r -> image("http://" + r.host + r.path, null));

        // ads.banner.example: a banner view, its image and a click on it
        server.route("GET", "/www/delivery/avw.php", this::bannerView);
        server.route("GET", "/www/images/*", this::bannerImage);
        server.route("GET", "/www/delivery/ck.php", this::bannerClick);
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

        String id = String.valueOf(record.get("id"));
        List<String> likers = likers(server.store, id);
        List<String> readers = readers(server.store, id);
        int views = number(record.get("views")) + logs(server.store, id, "3").size();
        int comments = server.store.find("comments", c -> id.equals(String.valueOf(c.get("article_id")))).size();
        article.put("totalview", String.valueOf(views));
        article.put("totallike", String.valueOf(likers.size()));
        article.put("totalcomment", String.valueOf(comments));
        article.put("current_user_like", likers.contains(String.valueOf(viewerId)) ? "1" : "0");
        article.put("article_log", map("total", String.valueOf(views), "total_read", String.valueOf(readers.size()),
                "total_like", String.valueOf(likers.size()), "members", members(server.store, likers, readers)));
        return article;
    }

    // The log entries of an activity on an article ("logs" is filled by the log/items route)
    static List<Map<String, Object>> logs(Store store, String articleId, String activity) {
        return store.find("logs", l -> activity.equals(String.valueOf(l.get("activity"))) && articleId.equals(String.valueOf(l.get("item_id"))));
    }

    // Ids of the users who liked the article, newest like first. A like is a log entry with
    // activity 6; each new one becomes a record of the "likes" table.
    static List<String> likers(Store store, String articleId) {
        synchronized (store) {
            for (Map<String, Object> log : store.find("logs", l -> "6".equals(String.valueOf(l.get("activity"))))) {
                String member = String.valueOf(log.get("member_id"));
                String article = String.valueOf(log.get("item_id"));
                if (store.first("users", "id", member) != null && store.find("likes", k -> member.equals(String.valueOf(k.get("member_id")))
                        && article.equals(String.valueOf(k.get("article_id")))).isEmpty()) {
                    store.insert("likes", map("article_id", article, "member_id", member, "date", log.get("date")));
                }
            }
        }
        List<String> likers = new ArrayList<>();
        for (Map<String, Object> like : store.find("likes", k -> articleId.equals(String.valueOf(k.get("article_id"))))) {
            likers.add(0, String.valueOf(like.get("member_id")));
        }
        return likers;
    }

    // Ids of the signed-in users who watched the article, newest first
    static List<String> readers(Store store, String articleId) {
        List<String> readers = new ArrayList<>();
        for (Map<String, Object> log : logs(store, articleId, "3")) {
            String member = String.valueOf(log.get("member_id"));
            readers.remove(member);
            if (store.first("users", "id", member) != null) {
                readers.add(0, member);
            }
        }
        return readers;
    }

    // The users in an article's log, likers first, with what each of them did
    static List<Map<String, Object>> members(Store store, List<String> likers, List<String> readers) {
        Map<String, Map<String, Object>> members = new LinkedHashMap<>();
        List<String> ids = new ArrayList<>(likers);
        ids.addAll(readers);
        for (String id : ids) {
            Map<String, Object> user = store.first("users", "id", id);
            if (user != null && !members.containsKey(id)) {
                members.put(id, map("id", id, "name", user.get("name"), "verified", user.get("verified"), "pict", user.get("image_user"),
                        "picture", user.get("image_user"), "image_user", user.get("image_user"),
                        "like", likers.contains(id) ? 1 : 0, "read", readers.contains(id) ? 1 : 0));
            }
        }
        return new ArrayList<>(members.values());
    }

    private List<Map<String, Object>> published(String category) {
        return store.find("articles", a -> "1".equals(String.valueOf(a.get("publish")))
                && (category == null || category.isEmpty() || ALL.equals(category) || category.equals(String.valueOf(a.get("category_id")))));
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> articles) {
        articles.sort(Comparator.comparing((Map<String, Object> a) -> String.valueOf(a.get("publishdate")))
                .thenComparing(a -> number(a.get("id"))).reversed());
        return articles;
    }

    // Newest first, leaving out the member's own articles and those the member liked
    private List<Map<String, Object>> recommended(String memberId, String category) {
        List<Map<String, Object>> articles = newest(published(category));
        articles.removeIf(a -> String.valueOf(a.get("member_id")).equals(memberId)
                || likers(store, String.valueOf(a.get("id"))).contains(memberId));
        return articles;
    }

    // Most viewed first, then most liked
    private List<Map<String, Object>> popular(List<Map<String, Object>> records) {
        List<Map<String, Object>> articles = articles(records, "0");
        articles.sort(Comparator.comparing((Map<String, Object> a) -> number(a.get("totalview")))
                .thenComparing(a -> number(a.get("totallike"))).reversed());
        return articles;
    }

    private List<Map<String, Object>> articles(List<Map<String, Object>> records, String viewerId) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Map<String, Object> record : records) {
            articles.add(article(server, record, viewerId));
        }
        return articles;
    }

    // The part of the list that the request asks for ("limit", "offset")
    static <T> List<T> page(List<T> list, PortalServer.Request r) {
        int offset = Math.min(list.size(), Math.max(0, number(r.param("offset"))));
        int limit = r.param("limit") == null ? 10 : Math.max(0, number(r.param("limit")));
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }

    private List<Map<String, Object>> categories(String parentId) {
        List<Map<String, Object>> categories = new ArrayList<>();
        for (Map<String, Object> category : store.find("categories", c -> String.valueOf(c.get("parent_id")).equals(parentId == null ? ALL : parentId))) {
            Map<String, Object> item = new HashMap<>(category);
            item.put("article_count", published(String.valueOf(category.get("id"))).size());
            categories.add(item);
        }
        return categories;
    }

    // A published article, or a draft for its author only
    private Map<String, Object> detail(String id, String userId, boolean published) {
        Map<String, Object> record = store.first("articles", "id", id);
        List<Map<String, Object>> item = new ArrayList<>();
        if (record != null && (published ? "1".equals(String.valueOf(record.get("publish")))
                : !"1".equals(String.valueOf(record.get("publish"))) && String.valueOf(record.get("member_id")).equals(userId))) {
            item.add(article(server, record, userId));
        }
        return map("item", item);
    }

    // The users in the article's log, likers first; "total" of them, "total_like" liked
    private Map<String, Object> listLike(PortalServer.Request r) {
        List<String> likers = likers(store, r.param("id"));
        List<Map<String, Object>> members = members(store, likers, readers(store, r.param("id")));
        return map("total", String.valueOf(members.size()), "total_like", likers.size(), "members", page(members, r));
    }

    // The article's comments, newest first (the screen shows them the other way round)
    private Map<String, Object> comments(PortalServer.Request r) {
        String articleId = r.param("idcontent");
        List<Map<String, Object>> comments = new ArrayList<>();
        for (Map<String, Object> comment : store.find("comments", c -> String.valueOf(c.get("article_id")).equals(articleId))) {
            Map<String, Object> user = store.first("users", "id", comment.get("member_id"));
            comments.add(0, map("id", comment.get("id"), "comments", comment.get("comments"), "publishdate", comment.get("publishdate"),
                    "member", map("id", user.get("id"), "name", user.get("name"), "verified", user.get("verified"),
                            "pict", user.get("image_user"), "picture", user.get("image_user"))));
        }
        comments.sort(Comparator.comparing((Map<String, Object> c) -> String.valueOf(c.get("publishdate"))).reversed());
        return map("count", String.valueOf(comments.size()), "item", page(comments, r));
    }

    private Map<String, Object> sendComment(PortalServer.Request r) {
        String text = r.param("comments");
        if (text == null || text.isEmpty() || store.first("users", "id", r.param("member_id")) == null
                || store.first("articles", "id", r.param("article_id")) == null) {
            return map("status", "0");
        }
        Map<String, Object> comment = store.insert("comments", map("article_id", r.param("article_id"), "member_id", r.param("member_id"),
                "comments", text, "publishdate", r.param("date")));
        return map("status", "1", "parent", comment.get("id"), "dglog", map("result", "1", "status", "1"));
    }

    // A held image as PNG: the upload's own bytes ("media" table: url, data) or, for an article
    // or avatar, a picture in the category's or user's colour; "width" in pixels when asked
    private Object image(String url, String width) throws IOException {
        Map<String, Object> media = store.first("media", "url", url);
        if (media != null) {
            return new PortalServer.Response(200, "image/png", (byte[]) media.get("data"));
        }
        int w = width == null ? 640 : Math.min(2000, Math.max(1, number(width)));
        Map<String, Object> article = store.first("articles", "image", url);
        if (article != null) {
            Map<String, Object> category = store.first("categories", "id", article.get("category_id"));
            return png(w, Math.max(1, w * 9 / 16), category == null ? "#9E9E9E" : String.valueOf(category.get("color")));
        }
        Map<String, Object> user = null;
        for (Map<String, Object> candidate : store.find("users", u -> String.valueOf(u.get("image_user")).equals(url))) {
            user = candidate;
        }
        if (user != null) {
            return png(width == null ? 200 : w, width == null ? 200 : w, String.format("#%06X", String.valueOf(user.get("id")).hashCode() * 2654435761L & 0x7F7F7F));
        }
        return new PortalServer.Response(404, "text/plain", new byte[0]);
    }

    static PortalServer.Response png(int width, int height, String color) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        int[] row = new int[width];
        Arrays.fill(row, rgb);
        for (int y = 0; y < height; y++) {
            image.setRGB(0, y, width, 1, row, 0, width);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new PortalServer.Response(200, "image/png", out.toByteArray());
    }

    // A view of the zone's banner: the campaign shown least so far. The answer redirects to its
    // image and sets the cookie that ties a later click (same n) to this view; a zone without
    // campaigns redirects to a 1x1 image, meaning no banner.
    private Object bannerView(PortalServer.Request r) {
        Map<String, Object> banner = null;
        for (Map<String, Object> candidate : store.find("banners", b -> String.valueOf(b.get("zone_id")).equals(r.param("zoneid")))) {
            if (banner == null || shown(candidate) < shown(banner)) {
                banner = candidate;
            }
        }
        PortalServer.Response response = new PortalServer.Response(302, "text/plain", new byte[0]);
        if (banner == null) {
            response.headers.put("Location", "http://ads.banner.example/www/images/blank.png");
        } else {
            Map<String, Object> view = store.insert("banner_views", map("n", r.param("n"), "zone_id", r.param("zoneid"), "banner_id", banner.get("id")));
            response.headers.put("Location", "http://ads.banner.example/www/images/banner-" + banner.get("id") + ".png");
            response.headers.put("Set-Cookie", "OAVIEW=" + view.get("id") + "; Path=/");
        }
        return response;
    }

    private int shown(Map<String, Object> banner) {
        return store.find("banner_views", v -> String.valueOf(v.get("banner_id")).equals(String.valueOf(banner.get("id")))).size();
    }

    private Object bannerImage(PortalServer.Request r) throws IOException {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (name.equals("blank.png")) {
            return png(1, 1, "#FFFFFF");
        }
        Map<String, Object> banner = store.first("banners", "id", name.replaceAll("^banner-(\\d+)\\.png$", "$1"));
        if (banner == null) {
            return new PortalServer.Response(404, "text/plain", new byte[0]);
        }
        return png(number(banner.get("width")), number(banner.get("height")), String.valueOf(banner.get("color")));
    }

    // A click on a shown banner: the view is found from the cookie and n, the click is counted
    // and the answer redirects to the campaign's page. Without a matching view there is no target.
    private Object bannerClick(PortalServer.Request r) {
        String cookie = r.headers.get("Cookie");
        Map<String, Object> view = cookie == null ? null : store.first("banner_views", "id", cookie.replaceAll(".*OAVIEW=(\\d+).*", "$1"));
        if (view == null || !String.valueOf(view.get("n")).equals(r.param("n"))) {
            return new PortalServer.Response(200, "text/plain", new byte[0]);
        }
        Map<String, Object> banner = store.first("banners", "id", view.get("banner_id"));
        store.insert("banner_clicks", map("view_id", view.get("id"), "banner_id", banner.get("id")));
        PortalServer.Response response = new PortalServer.Response(302, "text/plain", new byte[0]);
        response.headers.put("Location", String.valueOf(banner.get("target")));
        return response;
    }

    static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
