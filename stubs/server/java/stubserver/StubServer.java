package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside services the app calls, all on one loopback port (data files from
 * stubs/server/data on the class path):
 * - the weather proxy (NetworkServices.ENDPOINT, /public/api.php?param=Base64 of the query, replies
 *   in Base64): type 1 issues a key for the IP lookup, type 2 the forecast (Forecast), type 4
 *   geocoding by address or by coordinates from places.json;
 * - the IP lookup (NetworkServices.IP_FIND, /me?auth=key), plain JSON, for issued keys only;
 * - the news service (NewsActivity, /v1/articles), the articles of news.json, their pages and image;
 * - the ad service (Ads_SplashActivity.HOST_URL, MyLocalAdsService.HOST_URL, /prank_adservice/):
 *   getalladswithadid.php and getallads.php from ads.json (setAdScreenActive changes
 *   is_ad_screen_active), updatedownloadcount.php counts installs;
 * - the privacy policy page (Zeflur_Const.PRIVACY_POLICY).
 * Start: java -cp classes:data:gson.jar stubserver.StubServer [port]; prints the base URL.
 */
public class StubServer {

    private static StubServer shared;

    private final HttpServer server;
    private final JsonArray places;
    private final JsonArray articles;
    private final JsonObject ads;
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
    private final Map<String, Integer> proxyStatus = new ConcurrentHashMap<>();
    private volatile int adCount = -1;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        places = JsonParser.parseString(text("/places.json")).getAsJsonArray();
        articles = JsonParser.parseString(text("/news.json").replace("{base}", baseUrl())).getAsJsonArray();
        ads = JsonParser.parseString(text("/ads.json").replace("{base}", baseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: a free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /**
     * One server for the whole JVM, with the settings pointing at it: the app reads the settings
     * into static fields once, so tests that share classes share the server.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
        }
        shared.setSettings();
        return shared;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Sets is_ad_screen_active of the ad service's config ("YES" turns the ad screen on). */
    public void setAdScreenActive(String value) {
        ads.addProperty("is_ad_screen_active", value);
    }

    /**
     * For tests: the weather proxy answers requests of this type ("1" key, "2" forecast, "4"
     * geocoding) with this status and no body; null: it answers them again.
     */
    public void setProxyStatus(String type, Integer status) {
        if (status == null) {
            proxyStatus.remove(type);
        } else {
            proxyStatus.put(type, status);
        }
    }

    /** For tests: getallads.php lists this many ads, those of ads.json over again; -1: as ads.json. */
    public void setAdCount(int count) {
        adCount = count;
    }

    /** Points the app's addresses (JVM system properties) at this server. */
    public void setSettings() {
        System.setProperty("weather.endpoint", baseUrl() + "/public/api.php?param=");
        System.setProperty("ipfind.endpoint", baseUrl() + "/me?auth=");
        System.setProperty("news.endpoint", baseUrl() + "/v1/articles?source=google-news&sortBy=top&apiKey=local");
        System.setProperty("adservice.endpoint", baseUrl() + "/prank_adservice/");
        System.setProperty("privacy.policy.url", baseUrl() + "/privacy-policy.html");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = params(query);
            params.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.endsWith("/api.php")) {
                // Base64 may hold '+', which a query would read as a space.
                String param = URLDecoder.decode(query.substring(query.indexOf("param=") + 6).replace("+", "%2B"),
                        StandardCharsets.UTF_8);
                Integer status = proxyStatus.get(proxyType(param));
                if (status != null) {
                    send(exchange, status, "text/plain", new byte[0]);
                    return;
                }
                send(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(
                        proxy(param).getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/me")) {
                ipLookup(exchange, params.get("auth"));
            } else if (path.equals("/v1/articles")) {
                JsonObject reply = new JsonObject();
                // Any non-empty apiKey is accepted, and the same news.json articles come back
                // whatever source or sortBy is asked for, whereas a real keyed news service checks
                // the key and returns the chosen source's articles.
                if (params.getOrDefault("apiKey", "").isEmpty()) {
                    reply.addProperty("status", "error");
                    reply.addProperty("code", "apiKeyMissing");
                    reply.addProperty("message", "Your API key is missing. Append it to the URL with the apiKey param.");
                    json(exchange, 401, reply);
                } else {
                    reply.addProperty("status", "ok");
                    reply.addProperty("source", params.get("source"));
                    reply.addProperty("sortBy", params.get("sortBy"));
                    reply.add("articles", articles);
                    json(exchange, 200, reply);
                }
            } else if (path.startsWith("/news/")) {
                JsonObject article = articles.get(Integer.parseInt(path.replaceAll("\\D", ""))).getAsJsonObject();
                send(exchange, 200, "text/html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                        + article.get("title").getAsString() + "</title></head><body><h1>"
                        + article.get("title").getAsString() + "</h1><p>" + article.get("author").getAsString()
                        + ", " + article.get("publishedAt").getAsString() + "</p><p>"
                        + article.get("description").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/image.png")) {
                send(exchange, 200, "image/png", bytes("/image.png"));
            } else if (path.equals("/privacy-policy.html")) {
                send(exchange, 200, "text/html", bytes("/privacy-policy.html"));
            } else if (path.startsWith("/prank_adservice/")) {
                adService(exchange, path.substring(path.lastIndexOf('/') + 1), params.get("packagename"));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String proxyQuery(String param) {
        return new String(Base64.getMimeDecoder().decode(param.replace('-', '+').replace('_', '/')),
                StandardCharsets.UTF_8);
    }

    private static String proxyType(String param) {
        String query = proxyQuery(param);
        return params(query.substring(0, query.indexOf("&request="))).get("type");
    }

    /** The weather proxy: version=1&type=N&app_id=...&request=the inner address. */
    private String proxy(String param) {
        String query = proxyQuery(param);
        int at = query.indexOf("&request=");
        String request = query.substring(at + "&request=".length());
        switch (proxyType(param)) {
            case "1":
                String key = UUID.randomUUID().toString();
                keys.add(key);
                return key;
            case "2":
                String[] latLng = request.substring(request.lastIndexOf('/') + 1).split(",");
                double lat = Double.parseDouble(latLng[0]);
                double lng = Double.parseDouble(latLng[1]);
                // The timezone is taken from the nearest place in places.json rather than worked
                // out from the coordinates, so a point far from every listed place gets that
                // place's zone, unlike a real forecast service.
                return Forecast.build(lat, lng, nearest(lat, lng).get("timezone").getAsString(),
                        System.currentTimeMillis() / 1000).toString();
            case "4":
                Map<String, String> inner = params(request.substring(request.indexOf('?') + 1));
                JsonArray results = new JsonArray();
                if (inner.containsKey("latlng")) {
                    String[] point = inner.get("latlng").split(",");
                    // Reverse geocoding always answers with exactly one result, the nearest listed
                    // place at locality level, where a real reverse geocoder can give street-level
                    // results.
                    results.add(address(nearest(Double.parseDouble(point[0]), Double.parseDouble(point[1]))));
                } else {
                    // Address search is only a case-insensitive substring match on the names in
                    // places.json, so a blank address or a full street address finds nothing and
                    // the reply is ZERO_RESULTS, unlike a real geocoder, which parses whole
                    // addresses.
                    String text = inner.get("address").trim().toLowerCase();
                    for (JsonElement place : places) {
                        if (!text.isEmpty() && name(place).toLowerCase().contains(text)) {
                            results.add(address(place.getAsJsonObject()));
                        }
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("results", results);
                reply.addProperty("status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
                return reply.toString();
            default:
                throw new IllegalArgumentException("Unknown type in " + query);
        }
    }

    /** The IP lookup: the place whose ip_prefix starts the caller's address. */
    private void ipLookup(HttpExchange exchange, String key) throws IOException {
        JsonObject reply = new JsonObject();
        String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        if (key == null || !keys.contains(key)) {
            reply.addProperty("error", "Invalid or missing auth key");
            json(exchange, 401, reply);
            return;
        }
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            if (place.has("ip_prefix") && ip.startsWith(place.get("ip_prefix").getAsString())) {
                reply.addProperty("ip_address", ip);
                reply.addProperty("country", place.get("country").getAsString());
                reply.addProperty("country_code", place.get("country_code").getAsString());
                reply.addProperty("city", name(place));
                reply.addProperty("region", place.get("admin").getAsString());
                reply.addProperty("timezone", place.get("timezone").getAsString());
                reply.add("latitude", place.get("lat"));
                reply.add("longitude", place.get("lng"));
                json(exchange, 200, reply);
                return;
            }
        }
        reply.addProperty("error", "No place known for " + ip);
        json(exchange, 404, reply);
    }

    private void adService(HttpExchange exchange, String page, String packageName) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", packageName == null ? 0 : 1);
        if (packageName == null) {
            json(exchange, 200, reply);
        } else if (page.equals("getalladswithadid.php")) {
            reply.add("is_ad_screen_active", ads.get("is_ad_screen_active"));
            reply.add("ad_data", ads.get("ad_data"));
            json(exchange, 200, reply);
        } else if (page.equals("getallads.php")) {
            JsonArray list = ads.get("ads").getAsJsonArray();
            JsonArray data = new JsonArray();
            for (int i = 0; i < (adCount < 0 ? list.size() : adCount); i++) {
                data.add(list.get(i % list.size()));
            }
            reply.add("data", data);
            json(exchange, 200, reply);
        } else if (page.equals("updatedownloadcount.php")) {
            reply.addProperty("download_count", downloads.merge(packageName, 1, Integer::sum));
            json(exchange, 200, reply);
        } else {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject nearest(double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double dLat = place.get("lat").getAsDouble() - lat;
            double dLng = ((place.get("lng").getAsDouble() - lng + 540) % 360 - 180) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < bestDistance) {
                bestDistance = dLat * dLat + dLng * dLng;
                best = place;
            }
        }
        return best;
    }

    /** A place as a geocoding result. */
    private static JsonObject address(JsonObject place) {
        String admin = place.get("admin").getAsString();
        String country = place.get("country").getAsString();
        JsonArray components = new JsonArray();
        components.add(component(name(place), name(place), "locality"));
        components.add(component(admin, admin, "administrative_area_level_1"));
        components.add(component(country, place.get("country_code").getAsString(), "country"));
        JsonObject location = new JsonObject();
        location.add("lat", place.get("lat"));
        location.add("lng", place.get("lng"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        JsonObject result = new JsonObject();
        result.addProperty("formatted_address",
                name(place) + (admin.equals(name(place)) ? "" : ", " + admin) + ", " + country);
        result.add("address_components", components);
        result.add("geometry", geometry);
        result.add("types", components.get(0).getAsJsonObject().get("types"));
        return result;
    }

    private static JsonObject component(String longName, String shortName, String type) {
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        JsonObject component = new JsonObject();
        component.addProperty("long_name", longName);
        component.addProperty("short_name", shortName);
        component.add("types", types);
        return component;
    }

    private static String name(JsonElement place) {
        return place.getAsJsonObject().get("name").getAsString();
    }

    /** A query or form body, decoded. */
    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int at = pair.indexOf('=');
                params.put(URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8),
                        at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void json(HttpExchange exchange, int status, JsonObject reply) throws IOException {
        send(exchange, status, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + (type.startsWith("image") ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private static String text(String name) throws IOException {
        return new String(bytes(name), StandardCharsets.UTF_8);
    }
}
