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
        public String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> form = new HashMap<>();

        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    private static final ObjectMapper JSON = new ObjectMapper();

    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer http;

    // The newest version code of the app; an older one is told to update.
    public int currentAppVersion = 1;

    public PortalServer() {
        route("POST", "/1.0/store/check", r -> map("status", Integer.parseInt(r.param("versionid")) < currentAppVersion ? "0" : "1"));
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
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
        request.path = exchange.getRequestURI().getPath();
        parse(exchange.getRequestURI().getRawQuery(), request.query);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), request.form);
        }
        Route route = routes.get(request.method + " " + request.path);
        int code = 200;
        byte[] answer;
        try {
            if (route == null) {
                code = 404;
                answer = JSON.writeValueAsBytes(map("status", "0", "message", "not found: " + request.path));
            } else {
                answer = JSON.writeValueAsBytes(route.handle(request));
            }
        } catch (Exception e) {
            code = 500;
            answer = JSON.writeValueAsBytes(map("status", "0", "message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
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
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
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
