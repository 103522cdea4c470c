/*
 * Stand-in for the app's user service (not part of the app), installed in StandInServer. It holds
 * the users and the legal pages:
 *   POST   {serviceUrl}v1/users/        create a user from {email,password,language,acptLegalVer}
 *   GET    {serviceUrl}v1/user/login    log in with Basic credentials, answers the user
 *   PUT    {serviceUrl}v1/user/{id}     update the user (fields, password, legal version, newsletter,
 *                                       addresses) with Basic credentials, answers the user
 *   DELETE {serviceUrl}v1/user/{id}     delete the account with Basic credentials
 *   GET    {serviceUrl}v1/legal/{ver}   the legal page of that version (HTML)
 * Errors answer {"errorCode":..,"addErrorInfo":..}: 400 10004 weak password, 11007 field longer than
 * MAX_LENGTH, 11008 empty e-mail or password; 409 e-mail used; 401 wrong credentials; 403 11002 not
 * activated, 11005 temporary password expired; 423 11006 blocked (after MAX_FAILURES wrong passwords,
 * for BLOCK_MINUTES) with the block's end as "dd.MM.yyyy HH:mm:ssZ"; 503 while unavailable is set.
 * Use: server.accounts.activate(email) plays the activation link of the e-mail.
 */
package com.caltelix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountRoutes {

    public static final int MAX_LENGTH = 100;
    public static final int MAX_FAILURES = 3;
    public static final int BLOCK_MINUTES = 5;
    private static final String[] FIELDS = {"email", "title", "firstName", "lastName", "street", "addAddress",
            "zipcode", "city", "country", "phonenumber"};

    /** One account: the user as sent to the app plus what only the service knows. */
    public static class Account {
        public final JsonObject user = new JsonObject();
        public String password;
        public boolean activated;
        /** Set while the password is a temporary one: its end, in ms. */
        public Long temporaryPasswordEnd;
        public int failures;
        public long blockedUntil;
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextId = 1;
    /** While true every request is answered 503. */
    public volatile boolean unavailable;
    private final Map<Integer, String> legalPages = new LinkedHashMap<>();

    static void install(StandInServer s) {
        AccountRoutes a = new AccountRoutes();
        a.legalPages.put(3, "<html><head><title>Terms</title></head><body><h1>Terms and conditions</h1>"
                + "<p>Version 3. By accepting you agree to the use of your data for the bag tag service.</p></body></html>");
        s.accounts = a;
        s.route("/api/v1/users/", a::handleCreate);
        s.route("/api/v1/user/", a::handleUser);
        s.route("/api/v1/legal/", a::handleLegal);
    }

    public synchronized Account account(String email) {
        return accounts.get(email);
    }

    /** A new account, not activated yet, as sign-up makes it. */
    public synchronized Account add(String email, String password, int acptLegalVer) {
        Account a = new Account();
        a.password = password;
        a.user.addProperty("userId", String.valueOf(nextId++));
        for (String field : FIELDS) {
            a.user.addProperty(field, "");
        }
        a.user.addProperty("email", email);
        a.user.addProperty("acptLegalVer", acptLegalVer);
        a.user.addProperty("receiveNewsletter", false);
        accounts.put(email, a);
        return a;
    }

    /** The activation link of the e-mail sent on sign-up. */
    public synchronized void activate(String email) {
        accounts.get(email).activated = true;
    }

    /** The account whose Basic credentials the header holds, null when they are wrong. */
    public synchronized Account authenticate(String authorization) {
        String login = basicLogin(authorization);
        int colon = login.indexOf(':');
        Account a = colon < 0 ? null : accounts.get(login.substring(0, colon));
        return a != null && a.password.equals(login.substring(colon + 1)) ? a : null;
    }

    /** The "email:password" of Basic credentials, "" without them. */
    private static String basicLogin(String authorization) {
        return authorization == null || !authorization.startsWith("Basic ") ? ""
                : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
    }

    private static String error(String code, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("errorCode", code);
        if (info != null) {
            o.addProperty("addErrorInfo", info);
        }
        return o.toString();
    }

    /** A password of at least 8 characters with a letter and a digit. */
    static boolean strong(String password) {
        return password.length() >= 8 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** The error code the values break, or null. */
    private static String check(JsonObject body, boolean create) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().length() > MAX_LENGTH) {
                return "11007";
            }
        }
        if (create && (!body.has("email") || body.get("email").getAsString().isEmpty()
                || !body.has("password") || body.get("password").getAsString().isEmpty())) {
            return "11008";
        }
        if (body.has("password") && !strong(body.get("password").getAsString())) {
            return "10004";
        }
        return null;
    }

    private void handleCreate(HttpExchange ex) throws IOException {
        if (unavailable) {
            StandInServer.json(ex, 503, error("503", null));
            return;
        }
        JsonObject body = new Gson().fromJson(StandInServer.body(ex), JsonObject.class);
        String code = check(body, true);
        synchronized (this) {
            if (code != null) {
                StandInServer.json(ex, 400, error(code, null));
                return;
            }
            String email = body.get("email").getAsString();
            if (accounts.containsKey(email)) {
                StandInServer.json(ex, 409, error("409", null));
                return;
            }
            Account a = add(email, body.get("password").getAsString(), body.get("acptLegalVer").getAsInt());
            a.user.addProperty("language", body.has("language") ? body.get("language").getAsString() : "");
            StandInServer.json(ex, 201, a.user.toString());
        }
    }

    private void handleUser(HttpExchange ex) throws IOException {
        if (unavailable) {
            StandInServer.json(ex, 503, error("503", null));
            return;
        }
        String rest = ex.getRequestURI().getPath().substring("/api/v1/user/".length());
        String method = ex.getRequestMethod();
        String requestBody = StandInServer.body(ex);
        synchronized (this) {
            if ("login".equals(rest)) {
                login(ex);
                return;
            }
            Account a = authenticate(ex.getRequestHeaders().getFirst("Authorization"));
            if (a == null || !a.user.get("userId").getAsString().equals(rest)) {
                StandInServer.json(ex, 401, error("401", null));
                return;
            }
            if ("DELETE".equals(method)) {
                accounts.values().remove(a);
                StandInServer.json(ex, 200, "{}");
                return;
            }
            JsonObject body = new Gson().fromJson(requestBody, JsonObject.class);
            String code = check(body, false);
            if (code != null) {
                StandInServer.json(ex, 400, error(code, null));
                return;
            }
            String email = body.has("email") ? body.get("email").getAsString() : a.user.get("email").getAsString();
            if (accounts.containsKey(email) && accounts.get(email) != a) {
                StandInServer.json(ex, 409, error("409", null));
                return;
            }
            for (String field : FIELDS) {
                if (body.has(field) && !body.get(field).isJsonNull()) {
                    a.user.add(field, body.get(field));
                }
            }
            for (String field : new String[]{"acptLegalVer", "receiveNewsletter", "addresses"}) {
                if (body.has(field)) {
                    a.user.add(field, body.get(field));
                }
            }
            if (body.has("password")) {
                a.password = body.get("password").getAsString();
                a.temporaryPasswordEnd = null;
            }
            accounts.values().remove(a);
            accounts.put(email, a);
            StandInServer.json(ex, 200, a.user.toString());
        }
    }

    private void login(HttpExchange ex) throws IOException {
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        String login = basicLogin(authorization);
        Account a = accounts.get(login.contains(":") ? login.substring(0, login.indexOf(':')) : login);
        long now = System.currentTimeMillis();
        if (a != null && a.blockedUntil > now) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm:ssZ");
            StandInServer.json(ex, 423, error("11006", format.format(new Date(a.blockedUntil))));
            return;
        }
        if (a == null || authenticate(authorization) != a) {
            if (a != null && ++a.failures >= MAX_FAILURES) {
                a.failures = 0;
                a.blockedUntil = now + BLOCK_MINUTES * 60_000L;
            }
            StandInServer.json(ex, 401, error("401", null));
            return;
        }
        a.failures = 0;
        if (!a.activated) {
            StandInServer.json(ex, 403, error("11002", null));
            return;
        }
        if (a.temporaryPasswordEnd != null && a.temporaryPasswordEnd < now) {
            StandInServer.json(ex, 403, error("11005", null));
            return;
        }
        JsonObject user = a.user.deepCopy();
        if (a.temporaryPasswordEnd != null) {
            user.addProperty("tmp_password_expire",
                    new SimpleDateFormat("dd.MM.yyyy HH:mm:ssZ").format(new Date(a.temporaryPasswordEnd)));
        }
        StandInServer.json(ex, 200, user.toString());
    }

    private void handleLegal(HttpExchange ex) throws IOException {
        String version = ex.getRequestURI().getPath().substring("/api/v1/legal/".length());
        String page;
        synchronized (this) {
            page = version.matches("[0-9]+") ? legalPages.get(Integer.parseInt(version)) : null;
        }
        if (page == null) {
            StandInServer.send(ex, 404, "text/html; charset=utf-8", new byte[0]);
        } else {
            StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }
    }
}
