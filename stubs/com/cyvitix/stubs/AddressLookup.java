package com.cyvitix.stubs;

import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the public address lookups (ipinfo.io/ip, api64.ipify.org), HTTPS: answers any GET
 * with the caller's address as text and keeps the last one it saw.
 */
public class AddressLookup extends StandInServer {
    private volatile String lastCaller;

    public String url() {
        return "https://" + authority() + "/";
    }

    public String lastCaller() {
        return lastCaller;
    }

    @Override
    protected void routes(HttpServer server) {
        server.createContext("/", exchange -> {
            String caller = exchange.getRemoteAddress().getAddress().getHostAddress();
            lastCaller = caller;
            answer(exchange, 200, caller);
        });
    }
}
