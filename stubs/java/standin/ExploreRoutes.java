// Part of the stand-in for the app's servers (see PortalServer): explore: best videos, campaigns, public affairs, search by keyword, tag and place.
// Seed tables (stubs/data/explore.json): "campaigns" (an article joins one by its "campaign_id"),
// "public_figures", "public_events" ("figure_id"; an article joins one by its "event_id") and
// "tags" (a name and the ids of its articles); extra articles have ids 100-199.
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static standin.PortalServer.map;

class ExploreRoutes {

    // The category id that stands for all categories
    private static final String ALL = "61";

    // Articles a campaign or figure row shows when the list asks for them (include_articles=1)
    private static final int ROW_ARTICLES = 5;

    private final PortalServer server;
    private final Store store;

    ExploreRoutes(PortalServer server) {
        this.server = server;
        this.store = server.store;

        // Explore: best videos (the editors' picks of the week and month) and campaigns
        server.route("GET", "/1.0/best_video/items", r -> map("item", articles(page(newest(a -> String.valueOf(r.param("publish")).equals(text(a, "publish"))
                && !text(a, "article_type").isEmpty()), r), "0")));
        server.route("GET", "/1.0/campaign/list", this::campaigns);
        server.route("GET", "/1.0/campaign/detail", this::campaign);
        server.route("GET", "/1.0/campaign/articles", r -> map("result", map("articles",
                articles(page(newest(a -> published(a) && text(a, "campaign_id").equals(r.param("id"))), r), "0"))));

        // Public affairs: figures, a figure's events, an event's articles
        server.route("GET", "/1.0/publicaffair/figures", this::figures);
        server.route("GET", "/1.0/publicaffair/events", this::events);
        server.route("GET", "/1.0/publicaffair/eventarticles", r -> map("item",
                articles(page(newest(a -> published(a) && text(a, "event_id").equals(r.param("id"))), r), "0")));

        // Search: by keyword, by trending tag and near a place
        server.route("GET", "/1.0/search/items", r -> map("item", articles(page(newest(a -> published(a) && inCategories(a, r.param("category"))
                && matches(a, r.param("keyword"))), r), "0")));
        server.route("GET", "/1.0/trending_tags/items", this::trendingTags);
        server.route("GET", "/1.0/article/trending_tags", r -> map("articles", articles(page(newest(a -> published(a)
                && inCategories(a, r.param("category")) && tagged(a, r.param("title"))), r), viewer(r.param("member_id")))));
        server.route("GET", "/1.0/recentupdate_by_loc/items", this::nearby);
    }

    // Campaigns, newest first, each with its highlight and (when asked) its newest articles
    private Map<String, Object> campaigns(PortalServer.Request r) {
        List<Map<String, Object>> campaigns = new ArrayList<>();
        for (Map<String, Object> campaign : page(sorted(store.table("campaigns"), "publishdate"), r)) {
            String id = text(campaign, "id");
            Map<String, Object> row = map("id", id, "title", campaign.get("name"), "image", campaign.get("image"),
                    "highlight_article", highlight(text(campaign, "highlight_article_id")));
            if ("1".equals(r.param("include_articles"))) {
                row.put("articles", articles(first(newest(a -> published(a) && text(a, "campaign_id").equals(id)), ROW_ARTICLES), "0"));
            }
            campaigns.add(row);
        }
        return map("result", map("campaigns", campaigns));
    }

    // One campaign, read by the app as an article: name, image, resume and category
    private Map<String, Object> campaign(PortalServer.Request r) {
        Map<String, Object> campaign = store.first("campaigns", "id", r.param("id"));
        if (campaign == null) {
            return map("status", "0", "result", map());
        }
        Map<String, Object> item = new HashMap<>(campaign);
        item.put("category", store.first("categories", "id", campaign.get("category_id")));
        return map("status", "1", "result", map("campaign", item, "highlight_article", highlight(text(campaign, "highlight_article_id"))));
    }

    // Figures, the one with the latest event first, each with that event's id and articles
    private Map<String, Object> figures(PortalServer.Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> figure : store.table("public_figures")) {
            List<Map<String, Object>> events = events(text(figure, "id"));
            Map<String, Object> row = map("id", figure.get("id"), "name", figure.get("name"), "image", figure.get("image"),
                    "recent_event_id", events.isEmpty() ? null : events.get(0).get("id"));
            if ("1".equals(r.param("include_articles"))) {
                row.put("articles", events.isEmpty() ? new ArrayList<>() : articles(first(eventArticles(text(events.get(0), "id")), ROW_ARTICLES), "0"));
            }
            row.put("date", events.isEmpty() ? "" : events.get(0).get("date"));
            rows.add(row);
        }
        return map("item", page(sorted(rows, "date"), r));
    }

    // A figure's events, newest first, each with the figure and the event's newest article
    private Map<String, Object> events(PortalServer.Request r) {
        Map<String, Object> figure = store.first("public_figures", "id", r.param("figure_id"));
        List<Map<String, Object>> item = new ArrayList<>();
        if (figure != null) {
            for (Map<String, Object> event : events(text(figure, "id"))) {
                List<Map<String, Object>> articles = eventArticles(text(event, "id"));
                item.add(map("event", event, "figure", figure, "article", articles.isEmpty() ? null : article(articles.get(0), "0")));
            }
        }
        return map("item", item);
    }

    private List<Map<String, Object>> events(String figureId) {
        return sorted(store.find("public_events", e -> text(e, "figure_id").equals(figureId)), "date");
    }

    private List<Map<String, Object>> eventArticles(String eventId) {
        return newest(a -> published(a) && text(a, "event_id").equals(eventId));
    }

    // The tags with most published articles in the "days" before the newest tagged article
    private Map<String, Object> trendingTags(PortalServer.Request r) {
        String latest = "";
        for (Map<String, Object> tag : store.table("tags")) {
            for (Map<String, Object> article : tagArticles(tag)) {
                latest = max(latest, text(article, "publishdate"));
            }
        }
        String since = latest.isEmpty() ? "" : LocalDate.parse(latest.substring(0, 10)).minusDays(number(r.param("days"))).toString();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> tag : store.table("tags")) {
            int count = 0;
            String newest = "";
            for (Map<String, Object> article : tagArticles(tag)) {
                if (text(article, "publishdate").compareTo(since) >= 0) {
                    count++;
                    newest = max(newest, text(article, "publishdate"));
                }
            }
            if (count > 0) {
                rows.add(map("id", tag.get("id"), "name", tag.get("name"), "count", count, "newest", newest));
            }
        }
        rows.sort(Comparator.comparing((Map<String, Object> t) -> (Integer) t.get("count")).thenComparing(t -> text(t, "newest")).reversed());
        return map("item", first(rows, r.param("limit") == null ? rows.size() : number(r.param("limit"))));
    }

    private List<Map<String, Object>> tagArticles(Map<String, Object> tag) {
        List<?> ids = (List<?>) tag.get("article_ids");
        return store.find("articles", a -> published(a) && ids != null && ids.contains(text(a, "id")));
    }

    private boolean tagged(Map<String, Object> article, String name) {
        for (Map<String, Object> tag : store.table("tags")) {
            if (text(tag, "name").equalsIgnoreCase(String.valueOf(name)) && tag.get("article_ids") instanceof List
                    && ((List<?>) tag.get("article_ids")).contains(text(article, "id"))) {
                return true;
            }
        }
        return false;
    }

    // Published articles within "distance" km of the place, newest first, each with its distance
    private Map<String, Object> nearby(PortalServer.Request r) {
        double latitude = Double.parseDouble(r.param("latitude"));
        double longitude = Double.parseDouble(r.param("longitude"));
        double distance = Double.parseDouble(r.param("distance"));
        Map<Object, Double> distances = new HashMap<>();
        for (Map<String, Object> article : store.find("articles", a -> published(a) && inCategories(a, r.param("category")))) {
            try {
                double km = kilometres(latitude, longitude, Double.parseDouble(text(article, "latitude")), Double.parseDouble(text(article, "longitude")));
                if (km <= distance) {
                    distances.put(article.get("id"), km);
                }
            } catch (NumberFormatException e) {
                // an article without a place is not near any
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> record : page(newest(a -> distances.containsKey(a.get("id"))), r)) {
            Map<String, Object> item = article(record, "0");
            item.put("distance", String.format(Locale.US, "%.2f", distances.get(record.get("id"))));
            items.add(item);
        }
        return map("item", items);
    }

    // Great-circle distance in km (haversine)
    static double kilometres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // Keyword in the title, resume or content (markup left out), ignoring case; empty matches all
    private static boolean matches(Map<String, Object> article, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String text = (text(article, "title") + " " + text(article, "resume") + " " + text(article, "content")).replaceAll("<[^>]*>", " ");
        return text.toLowerCase().contains(keyword.trim().toLowerCase());
    }

    // "category" is absent, 61 (all) or a list of ids joined by ","
    private static boolean inCategories(Map<String, Object> article, String categories) {
        return categories == null || categories.isEmpty() || ALL.equals(categories)
                || Arrays.asList(categories.split(",")).contains(text(article, "category_id"));
    }

    private static boolean published(Map<String, Object> article) {
        return "1".equals(text(article, "publish"));
    }

    private Map<String, Object> highlight(String id) {
        Map<String, Object> record = store.first("articles", "id", id);
        return record == null || !published(record) ? null : article(record, "0");
    }

    // Articles that match, newest first
    private List<Map<String, Object>> newest(Predicate<Map<String, Object>> match) {
        return sorted(store.find("articles", match), "publishdate");
    }

    // Newest first by a date field, then by id
    private static List<Map<String, Object>> sorted(List<Map<String, Object>> records, String dateField) {
        List<Map<String, Object>> list = new ArrayList<>(records);
        list.sort(Comparator.comparing((Map<String, Object> a) -> text(a, dateField)).thenComparing(a -> number(a.get("id"))).reversed());
        return list;
    }

    private List<Map<String, Object>> articles(List<Map<String, Object>> records, String viewerId) {
        List<Map<String, Object>> articles = new ArrayList<>();
        for (Map<String, Object> record : records) {
            articles.add(article(record, viewerId));
        }
        return articles;
    }

    private Map<String, Object> article(Map<String, Object> record, String viewerId) {
        return ArticleRoutes.article(server, record, viewerId);
    }

    // The part of the list that the request asks for ("limit", "offset")
    private static <T> List<T> page(List<T> list, PortalServer.Request r) {
        int offset = Math.min(list.size(), Math.max(0, number(r.param("offset"))));
        int limit = r.param("limit") == null ? list.size() : Math.max(0, number(r.param("limit")));
        return new ArrayList<>(list.subList(offset, Math.min(list.size(), offset + limit)));
    }

    private static <T> List<T> first(List<T> list, int count) {
        return new ArrayList<>(list.subList(0, Math.min(list.size(), Math.max(0, count))));
    }

    private static String viewer(String memberId) {
        return memberId == null || memberId.isEmpty() ? "0" : memberId;
    }

    private static String text(Map<String, Object> record, String field) {
        Object value = record.get(field);
        return value == null ? "" : String.valueOf(value);
    }

    private static String max(String a, String b) {
        return a.compareTo(b) >= 0 ? a : b;
    }

    private static int number(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
