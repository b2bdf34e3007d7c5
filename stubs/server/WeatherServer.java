/*
 * Stand-in for the two servers the app asks, which can't be had here: the weather service
 * (/v2/<token>/<lon>,<lat>/realtime.json and /forecast.json) and the city-search service
 * (/find?location=NAME). One small HTTP server on the JDK's com.sun.net.httpserver. The weather is
 * made from the asked coordinates and the current clock; the search is done over a small list of
 * cities. Run it with `java stubs/server/WeatherServer.java PORT`; the app reaches it when the
 * system property weather_v5.server is set to http://127.0.0.1:PORT.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WeatherServer {

    private static final Pattern WEATHER = Pattern.compile("/v2/[^/]+/(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)/(realtime|forecast)\\.json");
    private static final String[] SKYCON = {"CLEAR_DAY", "CLEAR_NIGHT", "CLOUDY", "PARTLY_CLOUDY_DAY",
            "PARTLY_CLOUDY_NIGHT", "RAIN", "SNOW", "WIND", "HAZE"};
    // cid, location, parent_city, admin_area, lat, lon
    private static final String[][] CITIES = {
            {"CN101010100", "北京", "北京", "北京", "39.90", "116.40"},
            {"CN101010300", "朝阳", "北京", "北京", "39.92", "116.49"},
            {"CN101071201", "朝阳", "朝阳", "辽宁", "41.58", "120.45"},
            {"CN101020100", "上海", "上海", "上海", "31.23", "121.47"},
            {"CN101280101", "广州", "广州", "广东", "23.13", "113.26"},
            {"CN101280601", "深圳", "深圳", "广东", "22.54", "114.06"},
            {"CN101210101", "杭州", "杭州", "浙江", "30.27", "120.15"},
            {"CN101270101", "成都", "成都", "四川", "30.66", "104.07"},
            {"CN101190101", "南京", "南京", "江苏", "32.06", "118.80"},
            {"CN101300101", "南宁", "南宁", "广西", "22.82", "108.32"},
    };

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("weather stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", WeatherServer::handle);
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher weather = WEATHER.matcher(path);
        String location = query(exchange, "location");
        String body;
        int code = 200;
        if (weather.matches()) {
            double lon = Double.parseDouble(weather.group(1));
            double lat = Double.parseDouble(weather.group(2));
            body = weather.group(3).equals("realtime") ? realtime(lon, lat) : forecast(lon, lat);
        } else if (path.equals("/find") && location != null) {
            body = find(location);
        } else {
            code = 404;
            body = "{\"status\":\"failed\",\"error\":\"unknown path\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return null;
        }
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals(key)) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A value from 0 to 1 that depends on the place and on the given hour or day number. */
    private static double noise(double lon, double lat, long step) {
        double x = Math.sin(lon * 12.9898 + lat * 78.233 + step * 37.719) * 43758.5453;
        return x - Math.floor(x);
    }

    /** Day codes by day, night codes by night. */
    private static String skycon(double lon, double lat, long step, boolean night) {
        String code = SKYCON[(int) (noise(lon, lat, step) * SKYCON.length)];
        return night ? code.replace("_DAY", "_NIGHT") : code.replace("_NIGHT", "_DAY");
    }

    private static boolean night(LocalDateTime time) {
        return time.getHour() < 6 || time.getHour() >= 18;
    }

    /** Warmer near the equator and in the afternoon, a little different for each place. */
    private static double temperature(double lon, double lat, LocalDateTime time) {
        double base = 28 - Math.abs(lat) * 0.45 + noise(lon, lat, time.getDayOfYear()) * 4;
        return base + 5 * Math.sin((time.getHour() - 9) * Math.PI / 12);
    }

    private static String realtime(double lon, double lat) {
        LocalDateTime now = LocalDateTime.now();
        long hour = now.truncatedTo(ChronoUnit.HOURS).toEpochSecond(java.time.ZoneOffset.UTC) / 3600;
        return String.format(Locale.ROOT, "{\"status\":\"ok\",\"result\":{\"status\":\"ok\",\"temperature\":%.1f,"
                        + "\"skycon\":\"%s\",\"aqi\":%d,\"humidity\":%.2f,\"wind\":{\"direction\":%.1f,\"speed\":%.1f}}}",
                temperature(lon, lat, now), skycon(lon, lat, hour, night(now)), (int) (noise(lon, lat, hour + 1) * 250),
                0.2 + noise(lon, lat, hour + 2) * 0.75, noise(lon, lat, hour + 3) * 360, noise(lon, lat, hour + 4) * 40);
    }

    private static String forecast(double lon, double lat) {
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        StringBuilder skycon = new StringBuilder(), temperature = new StringBuilder();
        for (int i = 0; i < 24; i++, hour = hour.plusHours(1)) {
            String datetime = hour.toString().replace('T', ' ');
            long step = hour.toEpochSecond(java.time.ZoneOffset.UTC) / 3600;
            skycon.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"value\":\"%s\",\"datetime\":\"%s\"}", skycon(lon, lat, step, night(hour)), datetime));
            temperature.append(i == 0 ? "" : ",").append(String.format(Locale.ROOT, "{\"value\":%.1f,\"datetime\":\"%s\"}", temperature(lon, lat, hour), datetime));
        }
        StringBuilder dSkycon = new StringBuilder(), dTemperature = new StringBuilder(), astro = new StringBuilder();
        LocalDate day = LocalDate.now();
        // Sunrise moves with longitude inside the one time zone China uses.
        int sunrise = 6 * 60 + (int) ((120 - lon) * 4);
        for (int i = 0; i < 5; i++, day = day.plusDays(1)) {
            String sep = i == 0 ? "" : ",";
            double mid = temperature(lon, lat, day.atTime(9, 0));
            dSkycon.append(sep).append(String.format(Locale.ROOT, "{\"date\":\"%s\",\"value\":\"%s\"}", day, skycon(lon, lat, day.toEpochDay(), false)));
            dTemperature.append(sep).append(String.format(Locale.ROOT, "{\"date\":\"%s\",\"max\":%.1f,\"min\":%.1f}", day, mid + 5, mid - 5));
            astro.append(sep).append(String.format(Locale.ROOT, "{\"date\":\"%s\",\"sunrise\":{\"time\":\"%02d:%02d\"},\"sunset\":{\"time\":\"%02d:%02d\"}}",
                    day, sunrise / 60, sunrise % 60, (sunrise + 720) / 60, (sunrise + 720) % 60));
        }
        return "{\"status\":\"ok\",\"result\":{\"hourly\":{\"description\":\"未来24小时" + (skycon.indexOf("RAIN") >= 0 ? "有雨" : "无雨")
                + "\",\"skycon\":[" + skycon + "],\"temperature\":[" + temperature + "]},\"daily\":{\"skycon\":[" + dSkycon
                + "],\"temperature\":[" + dTemperature + "],\"astro\":[" + astro + "]}}}";
    }

    private static String find(String name) {
        StringBuilder basic = new StringBuilder();
        for (String[] c : CITIES) {
            // The search knows only the ten cities in CITIES. It matches an entry whose location
            // contains the query, or whose cid equals it ignoring case. An empty query matches
            // nothing, and when no entry matches, the reply has the status unknown location.
            if (!name.isEmpty() && (c[1].contains(name) || c[0].equalsIgnoreCase(name))) {
                basic.append(basic.length() == 0 ? "" : ",").append(String.format("{\"cid\":\"%s\",\"location\":\"%s\",\"parent_city\":\"%s\","
                        + "\"admin_area\":\"%s\",\"cnty\":\"中国\",\"lat\":\"%s\",\"lon\":\"%s\"}", c[0], c[1], c[2], c[3], c[4], c[5]));
            }
        }
        return basic.length() == 0 ? "{\"HeWeather6\":[{\"status\":\"unknown location\"}]}"
                : "{\"HeWeather6\":[{\"status\":\"ok\",\"basic\":[" + basic + "]}]}";
    }
}
