/*
 * Stand-in for the app's airline service (not part of the app), installed in StandInServer.
 * GET {serviceUrl}v1/airlines/ answers the airlines it holds as a JSON array (id, name, logoLink,
 * supported); GET {baseUrl}logos/{id}.png serves each airline's logo, a plain placeholder PNG it
 * makes (one solid square in a colour of its own); PUT {serviceUrl}v1/airlines/wishlist/{userId}
 * with {"airlineWishlist":[airlines]} stores that user's wishlist in the user's record of
 * AccountRoutes (the login answers it). Both api routes answer 401 unless the Basic credentials
 * are a user's (for the wishlist: that user's). While silent is set the list gets no answer.
 * Use: server.airlines.add(1, "Blue Air", true); server.airlines.wishlist(email) after a pick.
 */
package com.caltelix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AirlineRoutes {

    /** One airline the service lists. */
    public static class Airline {
        public final int id;
        public final String name;
        public final boolean supported;

        Airline(int id, String name, boolean supported) {
            this.id = id;
            this.name = name;
            this.supported = supported;
        }
    }

    private static final int[] COLORS = {
            0xC62828, 0x1565C0, 0x2E7D32, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x4E342E};

    private final Map<Integer, Airline> airlines = new LinkedHashMap<>();
    /** While true the list route keeps the request without an answer, as a lost connection does. */
    public volatile boolean silent;
    /** Logo requests, by airline id, in order. */
    public final List<Integer> logosServed = new ArrayList<>();
    private final StandInServer server;

    private AirlineRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        AirlineRoutes a = new AirlineRoutes(s);
        s.airlines = a;
        s.route("/api/v1/airlines/", a::airlines);
        s.route("/logos/", a::logo);
    }

    public synchronized void add(int id, String name, boolean supported) {
        airlines.put(id, new Airline(id, name, supported));
    }

    /** The ids on the wishlist the user record of this e-mail holds, in the order the app sent them. */
    public List<Integer> wishlist(String email) {
        List<Integer> ids = new ArrayList<>();
        synchronized (server.accounts) {
            JsonElement list = server.accounts.account(email).user.get("airlineWishlist");
            if (list != null) {
                for (JsonElement e : list.getAsJsonArray()) {
                    ids.add(e.getAsJsonObject().get("id").getAsInt());
                }
            }
        }
        return ids;
    }

    private JsonObject toJson(Airline a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("logoLink", server.baseUrl() + "logos/" + a.id + ".png");
        o.addProperty("supported", a.supported);
        return o;
    }

    private void airlines(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/api/v1/airlines/".length());
        if ("GET".equals(ex.getRequestMethod()) && rest.isEmpty()) {
            while (silent) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
            if (server.accounts.authenticate(ex.getRequestHeaders().getFirst("Authorization")) == null) {
                StandInServer.json(ex, 401, "{\"errorCode\":\"401\"}");
                return;
            }
            JsonArray list = new JsonArray();
            synchronized (this) {
                for (Airline a : airlines.values()) {
                    list.add(toJson(a));
                }
            }
            StandInServer.json(ex, 200, list.toString());
        } else if (("PUT".equals(ex.getRequestMethod()) || "POST".equals(ex.getRequestMethod()))
                && rest.startsWith("wishlist/")) {
            AccountRoutes.Account account = server.accounts.authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (account == null || !account.user.get("userId").getAsString().equals(rest.substring("wishlist/".length()))) {
                StandInServer.json(ex, 401, "{\"errorCode\":\"401\"}");
                return;
            }
            JsonObject body = new Gson().fromJson(StandInServer.body(ex), JsonObject.class);
            JsonArray wishlist = new JsonArray();
            synchronized (this) {
                for (JsonElement e : body.getAsJsonArray("airlineWishlist")) {
                    Airline a = airlines.get(e.getAsJsonObject().get("id").getAsInt());
                    if (a != null) {
                        wishlist.add(toJson(a));
                    }
                }
            }
            // Kept in the user's record, so the login answers it as the user's airlineWishlist.
            synchronized (server.accounts) {
                account.user.add("airlineWishlist", wishlist);
            }
            StandInServer.json(ex, 200, "{\"airlineWishlist\":" + wishlist + "}");
        } else {
            StandInServer.json(ex, 404, "{\"error\":\"not found\"}");
        }
    }

    private void logo(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/logos/".length());
        Airline a = null;
        if (name.matches("\\d+\\.png")) {
            synchronized (this) {
                a = airlines.get(Integer.parseInt(name.substring(0, name.length() - 4)));
            }
        }
        if (a == null) {
            StandInServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] png = solidPng(COLORS[Math.floorMod(a.id, COLORS.length)]);
        synchronized (this) {
            logosServed.add(a.id);
        }
        StandInServer.send(ex, 200, "image/png", png);
    }

    /** A 48x48 PNG of one colour (rgb), written by hand: signature, IHDR, IDAT, IEND. */
    static byte[] solidPng(int rgb) throws IOException {
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
        chunk(png, "IHDR", ihdr.array());
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
