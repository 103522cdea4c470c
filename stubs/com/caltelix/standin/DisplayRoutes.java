// Stand-in for the server's custom display routes (not part of the app); see the class comment.
package com.caltelix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the server's custom display routes (not the real server): POST
 * v1/customtags/{userId} saves the display in the body and answers with its new customtagId; GET
 * v1/customtags/{userId} lists that user's saved displays. Both answer 401 unless the Basic
 * credentials are that user's (AccountRoutes).
 */
public class DisplayRoutes implements HttpHandler {

    /** A saved display: its id, its owner and its picture as sent (Base64 PNG). */
    public static class Display {
        public final int customtagId;
        public final String userId;
        public final String image;

        public Display(int customtagId, String userId, String image) {
            this.customtagId = customtagId;
            this.userId = userId;
            this.image = image;
        }
    }

    private static final String PREFIX = "/api/v1/customtags/";

    /** Every display saved, in order; an id is its position plus one. */
    public final List<Display> displays = new ArrayList<>();
    private final StandInServer server;

    private DisplayRoutes(StandInServer server) {
        this.server = server;
    }

    static void install(StandInServer s) {
        s.displays = new DisplayRoutes(s);
        s.route(PREFIX, s.displays);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String userId = exchange.getRequestURI().getPath().substring(PREFIX.length());
        int status = 200;
        String answer;
        AccountRoutes.Account account = server.accounts.authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
        synchronized (displays) {
            if (account == null || !account.user.get("userId").getAsString().equals(userId)) {
                status = 401;
                answer = "{\"errorCode\":\"401\"}";
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
                if (userId.isEmpty() || !body.has("image")) {
                    status = 400;
                    answer = "{\"errorCode\":\"400\"}";
                } else {
                    Display display = new Display(displays.size() + 1, userId, body.get("image").getAsString());
                    displays.add(display);
                    JsonObject json = new JsonObject();
                    json.addProperty("customtagId", display.customtagId);
                    answer = json.toString();
                }
            } else if ("GET".equals(exchange.getRequestMethod())) {
                JsonArray list = new JsonArray();
                for (Display display : displays) {
                    if (display.userId.equals(userId)) {
                        JsonObject json = new JsonObject();
                        json.addProperty("customtagId", display.customtagId);
                        json.addProperty("image", display.image);
                        list.add(json);
                    }
                }
                answer = new Gson().toJson(list);
            } else {
                status = 405;
                answer = "{}";
            }
        }
        StandInServer.json(exchange, status, answer);
    }
}
