// Stand-in for the weather service that the app calls: a small HTTP server on 127.0.0.1 that
// answers /data/2.5/weather (by q=NAME or by lat and lon) and /data/2.5/forecast (by lat and lon)
// in the service's own JSON shape. Every answer is computed from the request, the cities in
// stubs/weatherservice/cities.json (times of day in UTC, eight three-hourly samples from 00:00
// UTC) and the clock. The app's URLs stay as written: http.proxyHost/http.proxyPort point them here.
package weatherservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public final class WeatherServer {

    private static final long SLOT = 3 * 3600;
    private static final long DAY = 24 * 3600;

    private final JSONArray cities;
    private final HttpServer server;

    private WeatherServer(JSONArray cities) throws IOException {
        this.cities = cities;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port with the cities of the given file. */
    public static WeatherServer start(String citiesFile) throws IOException, JSONException {
        return new WeatherServer(new JSONArray(new String(Files.readAllBytes(Paths.get(citiesFile)), StandardCharsets.UTF_8)));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            long now = System.currentTimeMillis() / 1000;
            // Only q, lat and lon are read. A key such as appid, units or lang is ignored, so any
            // API key or none gets an answer, and temperatures come as stored whatever unit is
            // asked for. The real service refuses a missing or invalid key and converts
            // temperatures by units, giving Kelvin by default.
            JSONObject city = query.containsKey("q") ? byName(query.get("q"))
                    : nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            if (city == null) {
                status = 404;
                answer = new JSONObject().put("cod", "404").put("message", "city not found");
            } else if (path.equals("/data/2.5/weather")) {
                answer = weather(city, now);
            } else if (path.equals("/data/2.5/forecast")) {
                answer = forecast(city, now);
            } else {
                status = 404;
                answer = new JSONObject().put("cod", "404").put("message", "Internal error");
            }
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return query;
    }

    private JSONObject byName(String name) throws JSONException {
        for (int i = 0; i < cities.length(); i++) {
            // The whole trimmed query must equal a name, ignoring case, so a value such as
            // "Paris,FR" finds nothing here, whereas the real service also accepts a country code
            // after a comma.
            if (cities.getJSONObject(i).getString("name").equalsIgnoreCase(name.trim())) {
                return cities.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject nearest(double lat, double lon) throws JSONException {
        JSONObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < cities.length(); i++) {
            JSONObject city = cities.getJSONObject(i);
            double dLat = city.getDouble("lat") - lat;
            double dLon = (city.getDouble("lon") - lon) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    /** Seconds since 00:00 UTC of a time of day written as HH:mm. */
    private static long timeOfDay(String hhmm) {
        String[] parts = hhmm.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60;
    }

    /** The city's sample for the three-hour slot of the day that holds the time. */
    private static JSONArray sample(JSONObject city, long time) throws JSONException {
        return city.getJSONArray("samples").getJSONArray((int) (time % DAY / SLOT));
    }

    private static JSONObject condition(JSONObject city, long time) throws JSONException {
        JSONArray sample = sample(city, time);
        long rise = timeOfDay(city.getString("sunrise"));
        long set = timeOfDay(city.getString("sunset"));
        long t = time % DAY;
        boolean day = rise < set ? t >= rise && t < set : t >= rise || t < set;
        return new JSONObject().put("main", sample.getString(4)).put("description", sample.getString(5))
                .put("icon", sample.getString(6) + (day ? "d" : "n"));
    }

    private static JSONObject weather(JSONObject city, long now) throws JSONException {
        JSONArray sample = sample(city, now);
        long midnight = now - now % DAY;
        return new JSONObject()
                .put("coord", new JSONObject().put("lat", city.getDouble("lat")).put("lon", city.getDouble("lon")))
                .put("weather", new JSONArray().put(condition(city, now)))
                .put("main", new JSONObject().put("temp", sample.getDouble(0)).put("humidity", sample.getInt(1))
                        .put("pressure", sample.getInt(2)))
                .put("wind", new JSONObject().put("speed", sample.getDouble(3)))
                .put("sys", new JSONObject().put("sunrise", midnight + timeOfDay(city.getString("sunrise")))
                        .put("sunset", midnight + timeOfDay(city.getString("sunset"))))
                .put("id", city.getLong("id"))
                .put("name", city.getString("name"))
                .put("cod", 200);
    }

    private static JSONObject forecast(JSONObject city, long now) throws JSONException {
        JSONArray list = new JSONArray();
        long first = now - now % SLOT + SLOT;
        for (int i = 0; i < 40; i++) {
            long dt = first + i * SLOT;
            list.put(new JSONObject().put("dt", dt)
                    .put("main", new JSONObject().put("temp", sample(city, dt).getDouble(0)))
                    .put("weather", new JSONArray().put(condition(city, dt))));
        }
        return new JSONObject().put("cod", "200").put("cnt", 40).put("list", list);
    }
}
