/*
 * Stand-in for the bag-tag firmware service (not part of the app), installed in StandInServer.
 * GET {bagTagServiceUrl}v1/bag/{serial}/firmware?current_fw_version=..&current_hw_version=..
 * with the Authorization token answers JSON linkFile1..3, hash1..3 (real MD5 of each file held)
 * and version; links and hashes are empty when no files are held or the bag already runs the
 * version. GET {baseUrl}service/files/{name} (same token) serves a held file.
 * Use: server.firmware.token = "T"; server.firmware.version = "1.2.3";
 * server.firmware.putFile("p1_main.bin", bytes) (at most three files, in link order).
 */
package com.caltelix.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirmwareRoutes {

    /** The Authorization header value accepted; null accepts none. */
    public volatile String token;
    /** The version the held files make up. */
    public volatile String version = "";
    /** Serials asked about, in order. */
    public final List<String> checkedSerials = new ArrayList<>();

    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final StandInServer server;

    private FirmwareRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        FirmwareRoutes f = new FirmwareRoutes(s);
        s.firmware = f;
        s.route("/service/api/v1/bag/", f::firmwareInfo);
        s.route("/service/files/", f::file);
    }

    public synchronized void putFile(String name, byte[] data) {
        files.put(name, data.clone());
    }

    public synchronized void clearFiles() {
        files.clear();
    }

    private boolean authorized(HttpExchange ex) {
        String given = ex.getRequestHeaders().getFirst("Authorization");
        return token != null && token.equals(given);
    }

    private void firmwareInfo(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/service/api/v1/bag/".length()).split("/");
        if (!"GET".equals(ex.getRequestMethod()) || parts.length != 2 || !"firmware".equals(parts[1])) {
            StandInServer.json(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!authorized(ex)) {
            StandInServer.json(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        String current = query(ex, "current_fw_version");
        JsonObject json = new JsonObject();
        synchronized (this) {
            checkedSerials.add(parts[0]);
            List<String> names = new ArrayList<>(files.keySet());
            boolean update = !version.isEmpty() && !version.equals(current);
            for (int i = 0; i < 3; i++) {
                String name = update && i < names.size() ? names.get(i) : null;
                json.addProperty("linkFile" + (i + 1), name == null ? "" : server.baseUrl() + "service/files/" + name);
                json.addProperty("hash" + (i + 1), name == null ? "" : md5(files.get(name)));
            }
        }
        json.addProperty("version", version);
        StandInServer.json(ex, 200, json.toString());
    }

    private void file(HttpExchange ex) throws IOException {
        if (!authorized(ex)) {
            StandInServer.json(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        byte[] data;
        synchronized (this) {
            data = files.get(ex.getRequestURI().getPath().substring("/service/files/".length()));
        }
        if (data == null) {
            StandInServer.json(ex, 404, "{\"error\":\"no such file\"}");
        } else {
            StandInServer.send(ex, 200, "application/octet-stream", data);
        }
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
