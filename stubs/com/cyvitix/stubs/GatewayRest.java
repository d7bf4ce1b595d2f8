package com.cyvitix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the gateway REST service at the settings' string_ip_address authority (HTTPS):
 * POST /restservice/v1/qtag/tagpos records {"deviceId","recordKey","unixTimestamp"} and answers
 * 200 (or the status set with setTagposStatus); GET /restservice/v1/d2c/creds/<gatewayId> answers
 * 200 with the device's current token from the shared SasTokens, 404 for an unknown device;
 * POST /gatewayparamservice/v1/d2c/version keeps the posted JSON and answers 200.
 */
public class GatewayRest extends StandInServer {
    private final SasTokens tokens;
    private final List<JSONObject> recordKeys = new ArrayList<>();
    private final List<JSONObject> versions = new ArrayList<>();
    private volatile int tagposStatus = 200;

    public GatewayRest(SasTokens tokens) {
        this.tokens = tokens;
    }

    /** Any status other than 200 makes tagpos answer it and record nothing; 200 restores it. */
    public void setTagposStatus(int status) {
        tagposStatus = status;
    }

    public synchronized List<JSONObject> recordKeys() {
        return new ArrayList<>(recordKeys);
    }

    public synchronized List<JSONObject> versions() {
        return new ArrayList<>(versions);
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/restservice/v1/qtag/tagpos", exchange -> {
            String text = body(exchange);
            int status = tagposStatus;
            if (status != 200) {
                answer(exchange, status, "");
                return;
            }
            try {
                JSONObject posted = new JSONObject(text);
                JSONObject record = new JSONObject();
                record.put("deviceId", posted.getString("deviceId"));
                record.put("recordKey", posted.getLong("recordKey"));
                record.put("unixTimestamp", posted.getLong("unixTimestamp"));
                synchronized (this) {
                    recordKeys.add(record);
                }
                answer(exchange, 200, "");
            } catch (JSONException e) {
                answer(exchange, 400, "");
            }
        });
        server.createContext("/restservice/v1/d2c/creds/", exchange -> {
            String id = exchange.getRequestURI().getPath().substring("/restservice/v1/d2c/creds/".length());
            String token = tokens.current(id);
            if (token == null) answer(exchange, 404, "");
            else answer(exchange, 200, token);
        });
        server.createContext("/gatewayparamservice/v1/d2c/version", exchange -> {
            String text = body(exchange);
            try {
                JSONObject posted = new JSONObject(text);
                synchronized (this) {
                    versions.add(posted);
                }
                answer(exchange, 200, "");
            } catch (JSONException e) {
                answer(exchange, 400, "");
            }
        });
    }
}
