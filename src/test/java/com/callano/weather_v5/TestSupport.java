package com.callano.weather_v5;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.WeatherServer;

/** The device's and the network's part in the tests and the launcher. */
public class TestSupport {
    private static HttpServer server;

    /** Starts the stand-in server once and points the app at it. */
    public static String serve() throws Exception {
        if (server == null) {
            server = WeatherServer.start(0);
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("weather_v5.server", base);
        return base;
    }

    /** A server that refuses every request, as the weather service refuses a bad token; returns its address. */
    public static String refusing() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"status\":\"failed\",\"error\":\"API token is invalid\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        return "http://127.0.0.1:" + refusing.getAddress().getPort();
    }

    public static String fetch(String path) throws Exception {
        try (InputStream in = new URL(serve() + path).openStream()) {
            return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
    }

    /** The app's data folder that a phone has for every installed app, without the city database copy. */
    public static void deviceFolder() {
        File folder = new File("/data/data/com.callano.weather_v5");
        new File(folder, "CityLatLon/CityLatLon.db").delete();
        new File(folder, "CityLatLon").delete();
        folder.mkdirs();
    }

    /** Lets the main looper run until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast, and fails if it is not shown. */
    public static void awaitToast(String toast) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(toast));
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    /** Lets the main looper run for the given time. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
