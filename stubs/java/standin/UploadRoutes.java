// Part of the stand-in for the app's servers (see PortalServer): uploads: the article upload, the resumable video upload, drafts and the Foursquare venues.
//
// The rule: upload/items stores the article in the "articles" table as a draft (publish "0",
// approve "1", no publishdate) with its cover. Its video then comes to the upload host
// (upload.citizenportal.example/files/<id>): a POST declares the file and its size and answers its
// Location, a GET there answers the bytes received so far in an "Offset" header, and each PATCH
// there adds its body when its "Offset" header equals the bytes received so far. When the bytes
// received reach the declared size, the article is published (publish "1", publishdate now) and
// its video is served from the upload host. upload/delete removes a user's own draft.
// Foursquare (api.foursquare.com, https) answers the seeded venues within 5 km of the sent ll.
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

class UploadRoutes {

    // The TLS key of the https listener; the JVM trusts it with -Djavax.net.ssl.trustStore.
    static final String KEYSTORE = System.getProperty("standin.data", "stubs/data") + "/standin-tls.p12";
    static final String KEYSTORE_PASSWORD = "standin";

    // One https listener for the JVM: it hands each request on to the server on port 80.
    private static HttpsServer https;

    private final Store store;
    // The video bytes received, by article id.
    private final Map<String, ByteArrayOutputStream> videos = new HashMap<>();

    UploadRoutes(PortalServer server) throws java.io.IOException {
        this.store = server.store;
        startHttps();

        server.route("POST", "/1.0/upload/items", r -> {
            Map<String, Object> user = store.first("users", "id", r.param("memberid"));
            if (user == null || !String.valueOf(user.get("token")).equals(r.param("token"))
                    || blank(r.param("title")) || blank(r.param("content")) || store.first("categories", "id", r.param("categoryid")) == null) {
                return PortalServer.map("status", "0", "alert", 1);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            Map<String, Object> article = new HashMap<>();
            article.put("member_id", r.param("memberid"));
            article.put("category_id", r.param("categoryid"));
            article.put("title", r.param("title"));
            article.put("subtitle", r.param("subtitle"));
            article.put("resume", r.param("content"));
            article.put("content", r.param("content"));
            article.put("location", r.param("location"));
            article.put("latitude", r.param("latitude"));
            article.put("longitude", r.param("longitude"));
            article.put("type", r.param("typeid"));
            article.put("upload_time", now);
            article.put("publishdate", "");
            article.put("publish", "0");
            article.put("approve", "1");
            article.put("video", new HashMap<>());
            article.put("upload_info", PortalServer.map("status", "0", "bytes_written", "0", "bytes_expect", "0"));
            article = store.insert("articles", article);
            byte[] cover = r.files.values().isEmpty() ? null : r.files.values().iterator().next();
            if (cover != null) {
                // Served by the media host from the "media" table (url, data)
                article.put("image", "http://media-host.example/images/covers/" + article.get("id") + ".png");
                synchronized (store) {
                    store.table("media").add(PortalServer.map("url", article.get("image"), "data", cover));
                }
            }
            return PortalServer.map("status", "1", "ugcid", article.get("id"), "alert", 0);
        });

        server.route("POST", "/1.0/upload/delete", r -> {
            Map<String, Object> draft = draft(r.param("ugcid"));
            if (draft == null || !String.valueOf(draft.get("member_id")).equals(r.param("userid"))) {
                return PortalServer.map("status", "0", "succes", "0");
            }
            synchronized (store) {
                store.table("articles").remove(draft);
                store.table("media").removeIf(media -> media.get("url").equals(draft.get("image")));
            }
            videos.remove(String.valueOf(draft.get("id")));
            return PortalServer.map("status", "1", "succes", "1");
        });

        // The video upload: /files/<id> declares it, /files/<id>/upload takes its bytes.
        server.route("POST", "/files/*", r -> {
            Map<String, Object> draft = draft(r.path.substring("/files/".length()));
            if (draft == null || r.param("file_size") == null) {
                return new PortalServer.Response(404, "text/plain", new byte[0]);
            }
            String id = String.valueOf(draft.get("id"));
            videos.putIfAbsent(id, new ByteArrayOutputStream());
            draft.put("upload_info", PortalServer.map("status", "1", "upload_id", id, "path_master", r.param("file_name"),
                    "content_type", r.param("content_type"), "referrer", r.param("referrer"),
                    "bytes_written", String.valueOf(videos.get(id).size()), "bytes_expect", r.param("file_size")));
            PortalServer.Response created = new PortalServer.Response(201, "text/plain", new byte[0]);
            created.headers.put("Location", "http://" + r.host + "/files/" + id + "/upload");
            return created;
        });
        server.route("GET", "/files/*", r -> {
            String[] parts = r.path.split("/");
            Map<String, Object> article = parts.length == 4 ? store.first("articles", "id", parts[2]) : null;
            ByteArrayOutputStream video = article == null ? null : videos.get(parts[2]);
            if (video == null) {
                return new PortalServer.Response(404, "text/plain", new byte[0]);
            }
            if (parts[3].equals("upload")) {
                return offset(200, video);
            }
            Map<?, ?> info = (Map<?, ?>) article.get("upload_info");
            return new PortalServer.Response(200, String.valueOf(info.get("content_type")), video.toByteArray());
        });
        server.route("PATCH", "/files/*", r -> {
            String[] parts = r.path.split("/");
            Map<String, Object> draft = parts.length == 4 && parts[3].equals("upload") ? draft(parts[2]) : null;
            ByteArrayOutputStream video = draft == null ? null : videos.get(parts[2]);
            if (video == null) {
                return new PortalServer.Response(404, "text/plain", new byte[0]);
            }
            @SuppressWarnings("unchecked")
            Map<String, Object> info = (Map<String, Object>) draft.get("upload_info");
            long expect = Long.parseLong(String.valueOf(info.get("bytes_expect")));
            if (!String.valueOf(video.size()).equals(r.headers.get("Offset")) || video.size() + r.body.length > expect) {
                return offset(409, video);
            }
            video.write(r.body);
            info.put("bytes_written", String.valueOf(video.size()));
            if (video.size() == expect) {
                String url = "http://" + r.host + "/files/" + parts[2] + "/video";
                info.put("status", "2");
                draft.put("video", PortalServer.map("360", url, "", url));
                draft.put("publishdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                draft.put("publish", "1");
            }
            return offset(204, video);
        });

        // Foursquare: the venues near ll ("lat,lng"), nearest first, with their distance in metres.
        server.route("GET", "/v2/venues/search", r -> {
            String[] ll = String.valueOf(r.param("ll")).split(",");
            double lat = Double.parseDouble(ll[0]);
            double lng = Double.parseDouble(ll[1]);
            List<Map<String, Object>> venues = new ArrayList<>();
            for (Map<String, Object> venue : store.table("venues")) {
                Map<String, Object> location = new HashMap<>(venue);
                location.remove("id");
                location.remove("name");
                long distance = Math.round(distance(lat, lng, ((Number) venue.get("lat")).doubleValue(), ((Number) venue.get("lng")).doubleValue()));
                location.put("distance", distance);
                if (distance <= 5000) {
                    venues.add(PortalServer.map("id", venue.get("id"), "name", venue.get("name"), "location", location, "verified", false));
                }
            }
            venues.sort((a, b) -> Long.compare((Long) ((Map<?, ?>) a.get("location")).get("distance"), (Long) ((Map<?, ?>) b.get("location")).get("distance")));
            return PortalServer.map("meta", PortalServer.map("code", 200, "requestId", Long.toHexString(System.nanoTime())),
                    "response", PortalServer.map("confident", false, "venues", venues));
        });
    }

    // An article of the table that is still a draft, or null.
    private Map<String, Object> draft(String id) {
        Map<String, Object> article = store.first("articles", "id", id);
        return article != null && "0".equals(article.get("publish")) ? article : null;
    }

    private static PortalServer.Response offset(int code, ByteArrayOutputStream video) {
        PortalServer.Response response = new PortalServer.Response(code, "text/plain", new byte[0]);
        response.headers.put("Offset", String.valueOf(video.size()));
        return response;
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    // Metres between two points on the earth.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // Listens on 127.0.0.1:443 with TLS (the key in KEYSTORE) and hands each request, as it came,
    // to the server on port 80; while no server runs there, it answers 502.
    private static synchronized void startHttps() throws java.io.IOException {
        if (https != null) {
            return;
        }
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (java.security.GeneralSecurityException e) {
            throw new java.io.IOException(e);
        }
        https.createContext("/", exchange -> {
            byte[] body = PortalServer.readAll(exchange.getRequestBody());
            int code;
            byte[] answer;
            String type = null;
            try {
                HttpURLConnection plain = (HttpURLConnection) new URL("http://127.0.0.1:80" + exchange.getRequestURI()).openConnection();
                plain.setRequestMethod(exchange.getRequestMethod());
                for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                    plain.setRequestProperty(header.getKey(), header.getValue().get(0));
                }
                if (body.length > 0) {
                    plain.setDoOutput(true);
                    try (OutputStream out = plain.getOutputStream()) {
                        out.write(body);
                    }
                }
                code = plain.getResponseCode();
                type = plain.getContentType();
                InputStream in = code >= 400 ? plain.getErrorStream() : plain.getInputStream();
                answer = in == null ? new byte[0] : PortalServer.readAll(in);
            } catch (java.io.IOException e) {
                code = 502;
                answer = new byte[0];
            }
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        https.start();
    }
}
