/*
 * Stand-in for the app's web servers (not part of the app): a small HTTP server on 127.0.0.1 at a
 * free port, run in-process by the launcher and the tests. The app is pointed at it through the
 * system properties rimowa.service.url = serviceUrl() and rimowa.bagtag.url = bagTagServiceUrl().
 * Each part adds its routes in its own file (AccountRoutes, AirlineRoutes, DisplayRoutes,
 * FirmwareRoutes) and keeps that part's data in one public field here.
 */
package com.caltelix.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    private final HttpServer http;
    private final ExecutorService executor;

    /** Firmware files and the token the bag-tag service accepts (see FirmwareRoutes). */
    public FirmwareRoutes firmware;

    /** Custom displays saved by the users (see DisplayRoutes). */
    public DisplayRoutes displays;

    /** Users and legal pages of the user service (see AccountRoutes). */
    public AccountRoutes accounts;

    /** Airline list, logos and wishlists (see AirlineRoutes). */
    public AirlineRoutes airlines;

    private StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
    }

    public static StandInServer start() {
        try {
            StandInServer s = new StandInServer();
            FirmwareRoutes.install(s);
            DisplayRoutes.install(s);
            AccountRoutes.install(s);
            AirlineRoutes.install(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String serviceUrl() {
        return baseUrl() + "api/";
    }

    public String bagTagServiceUrl() {
        return baseUrl() + "service/api/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Requests whose path starts with pathPrefix (e.g. "/api/v1/users/") go to h; the longest prefix wins. */
    public void route(String pathPrefix, HttpHandler h) {
        http.createContext(pathPrefix, h);
    }

    /** Reads the request body as UTF-8. */
    public static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Sends status and bytes with the given content type, and closes the exchange. */
    public static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    /** Sends a JSON text. */
    public static void json(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
