package com.cyvitix.stubs;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the cloud's device identity registry: keeps a random key per device, issues SAS
 * tokens signed with it and checks them. One instance is shared by everything that issues or
 * accepts tokens (the hub, the gateway REST creds path, a credential service).
 * Token: {@code SharedAccessSignature sr=<hub host:port>/devices/<device id>&sig=<sig>&se=<expiry>},
 * sr with a literal '/', sig = URL-encoded Base64 of HMAC-SHA256(device key, sr + "\n" + se),
 * se in Unix seconds.
 */
public class SasTokens {
    public static final String PREFIX = "SharedAccessSignature ";
    public static final long DEFAULT_LIFETIME_SECONDS = 3600;

    private final Map<String, byte[]> keys = new HashMap<>();
    private final Map<String, String> current = new HashMap<>();

    /** Issues a token valid for an hour; the device gets a key on its first token. */
    public String issue(String hubHost, String deviceId) {
        return issue(hubHost, deviceId, DEFAULT_LIFETIME_SECONDS);
    }

    /** A negative lifetime gives a token that is already expired. */
    public synchronized String issue(String hubHost, String deviceId, long lifetimeSeconds) {
        byte[] key = keys.get(deviceId);
        if (key == null) {
            key = new byte[32];
            new SecureRandom().nextBytes(key);
            keys.put(deviceId, key);
        }
        String sr = hubHost + "/devices/" + deviceId;
        String se = Long.toString(System.currentTimeMillis() / 1000 + lifetimeSeconds);
        String token = PREFIX + "sr=" + sr + "&sig=" + URLEncoder.encode(sign(key, sr, se), StandardCharsets.UTF_8) + "&se=" + se;
        current.put(deviceId, token);
        return token;
    }

    /** The last token issued for the device, or null for a device never issued one. */
    public synchronized String current(String deviceId) {
        return current.get(deviceId);
    }

    /** True when the token names this hub and device, its signature is right and se is not past. */
    public synchronized boolean verify(String token, String hubHost, String deviceId) {
        if (token == null || !token.startsWith(PREFIX)) return false;
        Map<String, String> fields = new HashMap<>();
        for (String part : token.substring(PREFIX.length()).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) fields.put(part.substring(0, eq), part.substring(eq + 1));
        }
        String sr = fields.get("sr"), sig = fields.get("sig"), se = fields.get("se");
        byte[] key = keys.get(deviceId);
        if (key == null || sig == null || se == null || !(hubHost + "/devices/" + deviceId).equals(sr)) return false;
        try {
            if (Long.parseLong(se) < System.currentTimeMillis() / 1000) return false;
        } catch (NumberFormatException e) {
            return false;
        }
        byte[] expected = sign(key, sr, se).getBytes(StandardCharsets.UTF_8);
        byte[] given = URLDecoder.decode(sig, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(expected, given);
    }

    private static String sign(byte[] key, String sr, String se) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal((sr + "\n" + se).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
