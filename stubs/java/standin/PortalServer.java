// Stand-in for the app's servers (api.citizenportal.example, api.newsportal.example and the other
// hosts in stubs/hosts): a plain Java HTTP server on 127.0.0.1:80 that routes on the method and
// path and answers from the state it keeps in memory. The tests and the start command run it in
// the same process as the app.
package standin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PortalServer {

    public interface Route {
        Object handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();
        // File parts of a multipart body, by part name
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;

        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    // An answer other than a JSON object: its own code, headers and body.
    public static class Response {
        public int code = 200;
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        public Response(int code, String contentType, byte[] body) {
            this.code = code;
            this.body = body;
            headers.put("Content-Type", contentType);
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    public final Store store;

    // The newest version code of the app; an older one is told to update.
    public int currentAppVersion = 1;

    public PortalServer() throws IOException {
        store = Store.load();
        route("POST", "/1.0/store/check", r -> map("status", Integer.parseInt(r.param("versionid")) < currentAppVersion ? "0" : "1"));
        new AccountRoutes(this);
        new ArticleRoutes(this);
        new ExploreRoutes(this);
        new PeopleRoutes(this);
        new SettingsRoutes(this);
        new UploadRoutes(this);
    }

    // A path ending in "/*" takes every path below it.
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private Route find(String method, String path) {
        Route route = routes.get(method + " " + path);
        for (int slash = path.lastIndexOf('/'); route == null && slash >= 0; slash = path.lastIndexOf('/', slash - 1)) {
            route = routes.get(method + " " + path.substring(0, slash) + "/*");
        }
        return route;
    }

    public static PortalServer start() throws IOException {
        PortalServer server = new PortalServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("Host");
        request.path = exchange.getRequestURI().getPath();
        for (String name : exchange.getRequestHeaders().keySet()) {
            request.headers.put(name, exchange.getRequestHeaders().getFirst(name));
        }
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        request.body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.ISO_8859_1), request.form);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Multipart.parse(request.body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
        }
        Route route = find(request.method, request.path);
        Response response;
        try {
            Object answer = route == null ? new Response(404, "application/json", JSON.writeValueAsBytes(map("status", "0", "message", "not found: " + request.path)))
                    : route.handle(request);
            response = answer instanceof Response ? (Response) answer : new Response(200, "application/json", JSON.writeValueAsBytes(answer));
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "application/json", JSON.writeValueAsBytes(map("status", "0", "message", String.valueOf(e))));
        }
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(response.code, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static void parse(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value.replace("%", "%25").replaceAll("%25([0-9a-fA-F]{2})", "%$1"), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // A JSON object from alternating keys and values.
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
