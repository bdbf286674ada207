// Stand-in for the Twitter API's users endpoints (api.twitter.com, which these machines can't reach): a
// small HTTP server on 127.0.0.1 serving GET /1.1/users/show.json and GET /1.1/users/search.json from the
// users data file beside it (users.json). Picture and banner paths in the data ("/...") are served as URLs
// of this server, which has no pictures: every other path answers 404.
package usersapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class UsersApiServer {
    /** The users data file, relative to the project directory (where Maven runs the tests). */
    private static final String DATA = "stubs/usersapi/users.json";

    private static String baseUrl;

    private final JsonArray users;
    private final String origin;

    private UsersApiServer(JsonArray users, String origin) {
        this.users = users;
        this.origin = origin;
    }

    /** Starts the server once, on any free port, and returns its base URL ("http://127.0.0.1:port/"). */
    public static synchronized String start() throws IOException {
        if (baseUrl != null) {
            return baseUrl;
        }
        JsonArray users;
        try (Reader reader = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
            users = new Gson().fromJson(reader, JsonArray.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String origin = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        UsersApiServer api = new UsersApiServer(users, origin);
        server.createContext("/", api::handle);
        server.start();
        baseUrl = origin + "/";
        return baseUrl;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("users API at " + start());
    }

    /**
     * No Authorization header is read, unlike the Twitter API, which refuses requests without
     * OAuth credentials.
     */
    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, error(86, "This method requires a GET."));
        } else if ("/1.1/users/show.json".equals(path)) {
            JsonObject user = find(query.get("screen_name"), query.get("user_id"));
            if (user == null) {
                send(exchange, 404, error(50, "User not found."));
            } else {
                send(exchange, 200, withUrls(user));
            }
        } else if ("/1.1/users/search.json".equals(path)) {
            String q = query.get("q");
            if (q == null || q.trim().isEmpty()) {
                send(exchange, 400, error(25, "Query parameters are missing."));
                return;
            }
            send(exchange, 200, search(q.trim().toLowerCase(Locale.ROOT), number(query.get("page"), 1), number(query.get("count"), 20)));
        } else {
            send(exchange, 404, error(34, "Sorry, that page does not exist."));
        }
    }

    /** The user with that screen name (case-insensitive, '@' allowed) or that id; null when none. */
    private JsonObject find(String screenName, String userId) {
        if (screenName != null && screenName.startsWith("@")) {
            screenName = screenName.substring(1);
        }
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (screenName != null ? user.get("screen_name").getAsString().equalsIgnoreCase(screenName)
                    : userId != null && user.get("id_str").getAsString().equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Page {@code page} (from 1) of {@code count} users whose name or screen name contains q. */
    private JsonArray search(String q, int page, int count) {
        JsonArray result = new JsonArray();
        int skip = (Math.max(page, 1) - 1) * Math.max(count, 1);
        for (JsonElement element : users) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)
                    || user.get("screen_name").getAsString().toLowerCase(Locale.ROOT).contains(q)) {
                if (skip > 0) {
                    skip--;
                } else if (result.size() < Math.max(count, 1)) {
                    result.add(withUrls(user));
                }
            }
        }
        return result;
    }

    /** A copy of the user whose picture and banner paths are made URLs of this server. */
    private JsonObject withUrls(JsonObject user) {
        JsonObject copy = user.deepCopy();
        for (String field : new String[]{"profile_image_url_https", "profile_banner_url"}) {
            JsonElement value = copy.get(field);
            if (value != null && value.isJsonPrimitive() && value.getAsString().startsWith("/")) {
                copy.addProperty(field, origin + value.getAsString());
            }
        }
        return copy;
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.add("errors", errors);
        return body;
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
