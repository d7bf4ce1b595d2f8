package com.cyvitix.stubs;

import static com.cyvitix.stubs.StandInServer.answer;
import static com.cyvitix.stubs.StandInServer.body;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for TagLink's backend, HTTPS on 127.0.0.1 at the ports the app's code fixes:
 * the master customer lookup (8080) and one tenant's user service (9002, register and tag
 * whitelist), OTP service (9003) and credential service (9004, which issues the device's SAS token
 * through the given CloudHub, so that hub accepts it). Its customers (tenant server address,
 * customer config, users registered before, tags) come from taglink-backend.json beside this
 * class. One tenant server plays every customer's, so a new mobile registers with the customer
 * last looked up at the master, as the app looks its customer up just before it registers. An OTP
 * is "sent" by printing it; {@link #otp(String)} reads it back.
 */
public class TagLinkBackend {
    private final CloudHub hub;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JSONObject> customers = new HashMap<>();
    private final Map<String, JSONObject> users = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private String lastCustomer;

    /** Tokens are issued through the hub; it runs before a PIN is created (they name its port). */
    public TagLinkBackend(CloudHub hub) throws IOException, JSONException {
        this.hub = hub;
        JSONArray list;
        try (InputStream in = TagLinkBackend.class.getResourceAsStream("taglink-backend.json")) {
            list = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("customers");
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject customer = list.getJSONObject(i);
            customers.put(customer.getString("name"), customer);
            JSONArray known = customer.getJSONArray("users");
            for (int j = 0; j < known.length(); j++) {
                register(known.getJSONObject(j).getString("phoneNumber"), known.getJSONObject(j).getString("userName"), customer.getString("name"));
            }
        }
    }

    public synchronized void start() throws IOException {
        serve(8080, "/restservice/v1/master/customer", this::customer);
        serve(9002, "/api/v1/user/", this::user);
        serve(9003, "/api/v1/otp/", this::otp);
        serve(9004, "/api/v1/auth/", this::credentials);
    }

    public synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** The last OTP issued to the mobile and not yet used, or null. */
    public synchronized String otp(String mobile) {
        JSONObject user = users.get(mobile);
        return user == null ? null : user.optString("otp", null);
    }

    /**
     * A copy of the registered user's record, or null: userName, customer, uuid, ukey, and once
     * credentials are stored androidId, userPin, deviceId, token and lastChange ("created" by the
     * POST, "updated" by the PUT).
     */
    public synchronized JSONObject user(String mobile) throws JSONException {
        JSONObject user = users.get(mobile);
        return user == null ? null : new JSONObject(user.toString());
    }

    private void serve(int port, String path, Route route) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StandInServer.sslContext()));
        server.createContext(path, exchange -> {
            try {
                synchronized (this) {
                    route.handle(exchange);
                }
            } catch (JSONException e) {
                answer(exchange, 400, e.getMessage());
            }
        });
        server.start();
        servers.add(server);
    }

    private void register(String mobile, String userName, String customer) throws JSONException {
        JSONObject user = new JSONObject();
        user.put("userName", userName);
        user.put("customer", customer);
        user.put("uuid", UUID.randomUUID().toString());
        user.put("ukey", String.format("%032x", new BigInteger(128, random)));
        users.put(mobile, user);
    }

    // GET /restservice/v1/master/customer?name=<customer>
    private void customer(HttpExchange exchange) throws IOException, JSONException {
        String query = exchange.getRequestURI().getQuery();
        JSONObject customer = query != null && query.startsWith("name=") ? customers.get(query.substring(5)) : null;
        if (customer == null) {
            answer(exchange, 404, "unknown customer");
            return;
        }
        lastCustomer = customer.getString("name");
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject reply = new JSONObject();
        reply.put("customerVirtualAddress", customer.getString("serverAddress"));
        reply.put("serverTimeUtc", utc.format(new Date()));
        reply.put("customerConfig", customer.getJSONObject("customerConfig").toString());
        answer(exchange, 200, reply.toString());
    }

    // POST /api/v1/user/register, GET /api/v1/user/whitelist/<mobile>
    private void user(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/v1/user/register") && exchange.getRequestMethod().equals("POST")) {
            JSONObject body = new JSONObject(body(exchange));
            String mobile = body.getString("phoneNumber");
            if (users.containsKey(mobile)) {
                answer(exchange, 459, "already registered");
            } else if (lastCustomer == null) {
                answer(exchange, 456, "no customer");
            } else {
                register(mobile, body.getString("userName"), lastCustomer);
                answer(exchange, 200, "success");
            }
        } else if (path.startsWith("/api/v1/user/whitelist/")) {
            JSONObject user = users.get(path.substring("/api/v1/user/whitelist/".length()));
            if (user == null) {
                answer(exchange, 458, "unknown user");
            } else {
                answer(exchange, 200, customers.get(user.getString("customer")).getJSONArray("tags").toString());
            }
        } else {
            answer(exchange, 404, "");
        }
    }

    // GET /api/v1/otp/<mobile>, GET /api/v1/otp/validate/<mobile>/<otp>
    private void otp(HttpExchange exchange) throws IOException, JSONException {
        String[] path = exchange.getRequestURI().getPath().substring("/api/v1/otp/".length()).split("/");
        boolean validate = path.length == 3 && path[0].equals("validate");
        JSONObject user = users.get(validate ? path[1] : path[0]);
        if (user == null) {
            answer(exchange, 458, "unknown user");
        } else if (!validate) {
            String old = user.optString("otp");
            String otp;
            do {
                otp = String.format("%06d", random.nextInt(1000000));
            } while (otp.equals(old));
            user.put("otp", otp);
            System.out.println("OTP for " + path[0] + ": " + otp);
            answer(exchange, 200, "otp sent");
        } else if (!path[2].equals(user.optString("otp", null))) {
            answer(exchange, 457, "otp mismatch");
        } else {
            user.remove("otp");
            JSONObject info = new JSONObject();
            info.put("uuid", user.getString("uuid"));
            info.put("ukey", user.getString("ukey"));
            exchange.getResponseHeaders().set("user-info", info.toString());
            answer(exchange, 200, "otp verified");
        }
    }

    // POST /api/v1/auth/userCredentials, PUT /api/v1/auth/updateUserCredentials (a user with credentials)
    private void credentials(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getPath();
        boolean create = path.equals("/api/v1/auth/userCredentials") && exchange.getRequestMethod().equals("POST");
        boolean update = path.equals("/api/v1/auth/updateUserCredentials") && exchange.getRequestMethod().equals("PUT");
        if (!create && !update) {
            answer(exchange, 404, "");
            return;
        }
        JSONObject body = new JSONObject(body(exchange));
        String mobile = body.getString("phoneNumber");
        JSONObject user = users.get(mobile);
        if (user == null || (update && !user.has("deviceId"))) {
            answer(exchange, 458, "unknown user");
            return;
        }
        user.put("androidId", body.optString("androidId"));
        user.put("userPin", body.getString("userPin"));
        user.put("deviceId", "taglink-" + mobile);
        user.put("lastChange", create ? "created" : "updated");
        user.put("token", hub.issueToken(user.getString("deviceId")));
        exchange.getResponseHeaders().set("tbx-sas-token", user.getString("token"));
        answer(exchange, 200, "success");
    }

    private interface Route {
        void handle(HttpExchange exchange) throws IOException, JSONException;
    }
}
