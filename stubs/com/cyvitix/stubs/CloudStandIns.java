package com.cyvitix.stubs;

import com.cyvitix.gateway_library.constants.ApplicationSettings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cloud side of the gateway library in one place: the hub, the gateway REST service, the
 * address lookup and the probe listener, sharing one SasTokens, started on free ports. Points the
 * library's settings for the probe and the lookups at them, and writes the credentials file
 * (azure_creds.txt) that provisions the library for a device.
 */
public class CloudStandIns {
    public final SasTokens tokens = new SasTokens();
    public final CloudHub hub = new CloudHub(tokens);
    public final GatewayRest rest = new GatewayRest(tokens);
    public final AddressLookup lookup = new AddressLookup();
    public final ProbeListener probe = new ProbeListener();

    public void start() throws IOException {
        hub.start();
        rest.start();
        lookup.start();
        probe.start();
        pointLibrarySettings();
    }

    public void stop() {
        hub.stop();
        rest.stop();
        lookup.stop();
        probe.stop();
    }

    /** Sets the library's probe address and lookup URLs (static settings) to the stand-ins. */
    public void pointLibrarySettings() {
        ApplicationSettings.NETWORK_PROBE_HOST = "127.0.0.1";
        ApplicationSettings.NETWORK_PROBE_PORT = probe.port();
        ApplicationSettings.IPV4_LOOKUP_URL = lookup.url();
        ApplicationSettings.IPV6_LOOKUP_URL = lookup.url();
    }

    /**
     * Writes dir/azure_creds.txt (dir: the external storage directory) for the device with a fresh
     * token of the hub; returns the token.
     */
    public String writeCredentialsFile(File dir, String deviceId) throws IOException, JSONException {
        return writeCredentialsFile(dir, deviceId, hub.issueToken(deviceId));
    }

    /** The same with a given token (e.g. an expired one from tokens.issue(hub.authority(), id, -60)). */
    public String writeCredentialsFile(File dir, String deviceId, String token) throws IOException, JSONException {
        JSONObject creds = new JSONObject();
        creds.put(ApplicationSettings.STRING_GATEWAY_ID, deviceId);
        creds.put(ApplicationSettings.STRING_IOTHUB_HOST, hub.authority());
        creds.put(ApplicationSettings.STRING_IOTHUB_SAS_KEY, token);
        creds.put(ApplicationSettings.STRING_IP_ADDRESS, rest.authority());
        dir.mkdirs();
        Files.write(new File(dir, "azure_creds.txt").toPath(), creds.toString().getBytes(StandardCharsets.UTF_8));
        return token;
    }
}
