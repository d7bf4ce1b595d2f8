package com.cyvitix.stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the cloud IoT hub (HTTPS): POST /devices/<id>/messages/events checks the
 * Authorization SAS token against the shared SasTokens (names this hub and that device, signature
 * right, not expired); 204 with an empty body and the JSON message kept, else 401 with a JSON
 * error body.
 */
public class CloudHub extends StandInServer {
    private final SasTokens tokens;
    private final List<String> devices = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();

    public CloudHub(SasTokens tokens) {
        this.tokens = tokens;
    }

    public SasTokens tokens() {
        return tokens;
    }

    /** Issues a token for the device that this hub accepts (hub started first: sr names its port). */
    public String issueToken(String deviceId) {
        return tokens.issue(authority(), deviceId);
    }

    /** Messages kept so far for the device, oldest first. */
    public synchronized List<JSONObject> messages(String deviceId) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (devices.get(i).equals(deviceId)) result.add(messages.get(i));
        }
        return result;
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/devices/", exchange -> {
            String[] path = exchange.getRequestURI().getPath().split("/");
            // "", "devices", <id>, "messages", "events"
            if (!"POST".equals(exchange.getRequestMethod()) || path.length != 5 || !"messages".equals(path[3]) || !"events".equals(path[4])) {
                answer(exchange, 404, "");
                return;
            }
            String text = body(exchange);
            if (!tokens.verify(exchange.getRequestHeaders().getFirst("Authorization"), authority(), path[2])) {
                answer(exchange, 401, "{\"error\":\"the SAS token was refused\"}");
                return;
            }
            try {
                JSONObject message = new JSONObject(text);
                synchronized (this) {
                    devices.add(path[2]);
                    messages.add(message);
                }
                answer(exchange, 204, "");
            } catch (JSONException e) {
                answer(exchange, 400, "");
            }
        });
    }
}
