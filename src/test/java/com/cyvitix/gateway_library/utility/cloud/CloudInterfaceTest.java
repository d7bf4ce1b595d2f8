package com.cyvitix.gateway_library.utility.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.utility.CheckNetworkAccess;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.stubs.CloudStandIns;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CloudInterfaceTest {
    private static final String GW = "gw-1";
    private final Application app = RuntimeEnvironment.getApplication();
    private final CloudStandIns cloud = new CloudStandIns();
    /**
     * The token the credentials file was written with. getAzureToken and checkAuthorization are
     * checked against it.
     */
    private String token;

    @Before
    public void provision() throws Exception {
        cloud.start();
        // Storage permission is granted first so the credentials file can be written to external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        token = cloud.writeCredentialsFile(Environment.getExternalStorageDirectory(), GW);
        new ApplicationSettings(app);
        new DatabaseHandler(app).deleteAllPostMessageData(); // the database outlives a test
    }

    @After
    public void stopStandIns() {
        cloud.stop();
    }

    /**
     * A TreeMap fixes the key order, so messages with the same n have identical toString text. The
     * backup checks compare that text as strings.
     */
    private static JSONObject msg(int n) {
        return new JSONObject(new TreeMap<>(Map.of("GwId", GW, "n", n)));
    }

    private List<String> backup() {
        List<String> result = new ArrayList<>();
        // getAllPostMessagesOnStop leaves the rows in place, so backup() can be called repeatedly
        // without emptying the backup.
        new DatabaseHandler(app).getAllPostMessagesOnStop().forEach(m -> result.add(m.getPostMessage()));
        return result;
    }

    /** The "n" of each message the hub kept, sorted. */
    private List<Integer> sent() {
        List<Integer> result = new ArrayList<>();
        cloud.hub.messages(GW).forEach(m -> result.add(m.optInt("n")));
        // Sorting makes the check independent of the order in which the hub received messages.
        Collections.sort(result);
        return result;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds: run the pending main-looper tasks, then wait 20 ms, stopping as soon
        // as the condition holds. The final assert fails if the condition never held, after
        // roughly 20 s.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void postsToHubOrBacksUpAndResendsTheBackup() throws Exception {
        CloudInterface ci = new CloudInterface(app);
        // With the hub and probe both up, both messages reach the hub and nothing is backed up.
        ci.postDataToCloud(Arrays.asList(msg(1), msg(2)));
        assertEquals(Arrays.asList(1, 2), sent());
        assertTrue(backup().isEmpty());

        // Hub down: message 3 fails and is backed up. Hub up but probe down: message 4,
        // synchronous message 5 and the backup resend all fail without reaching the hub, which
        // leaves three messages in the backup.
        cloud.hub.stop();
        ci.postDataToCloud(Arrays.asList(msg(3)));
        cloud.hub.start();
        cloud.probe.stop();
        ci.postDataToCloud(Arrays.asList(msg(4)));
        assertFalse(ci.postSynchronousToCloud(Arrays.asList(msg(5))));
        assertFalse(ci.postBackupToCloud());
        assertEquals(3, backup().size());
        assertEquals(Arrays.asList(1, 2), sent());

        cloud.probe.start();
        // With the probe back, even an empty list triggers a resend of the backup, which delivers
        // 3, 4 and 5 and empties it.
        ci.postDataToCloud(new ArrayList<>());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), sent());
        assertTrue(backup().isEmpty());

        cloud.hub.stop();
        // A failed synchronous post is stored in the backup too, and postBackupToCloud sends it
        // once the hub is back.
        assertFalse(ci.postSynchronousToCloud(Arrays.asList(msg(6))));
        assertEquals(Arrays.asList(msg(6).toString()), backup());
        cloud.hub.start();
        assertTrue(ci.postBackupToCloud());
        assertTrue(ci.postSynchronousToCloud(Arrays.asList(msg(7))));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), sent());
    }

    @Test
    public void hubAndGatewayRestCallsDoTheirPart() throws Exception {
        CloudInterface ci = new CloudInterface(app);
        // postDataAzure finishes asynchronously, so the test idles the main looper until the hub
        // holds the message.
        ci.postDataAzure(msg(7));
        idleUntil(() -> cloud.hub.messages(GW).size() == 1);
        // A one-element array lets the lambda hand its result back to the test thread.
        boolean[] sent = new boolean[1];
        // The synchronous call runs on another thread while this thread keeps idling the main
        // looper until that thread ends.
        Thread off = new Thread(() -> sent[0] = ci.postSynchronousToAzure(msg(8)));
        off.start();
        idleUntil(() -> !off.isAlive());
        assertTrue(sent[0]);
        assertTrue(ci.postSynchronousData(msg(9)));
        assertEquals(Arrays.asList(7, 8, 9), sent());
        assertTrue(backup().isEmpty());

        JSONObject key = new JSONObject().put("deviceId", "AA:BB:CC:DD:EE:01").put("recordKey", 4660).put("unixTimestamp", 1766052000L);
        assertTrue(ci.postDataRecordKey(key));
        assertTrue(cloud.rest.recordKeys().toString().contains(key.toString()));
        cloud.rest.setTagposStatus(500);
        assertFalse(ci.postDataRecordKey(key));

        assertEquals(token, ci.getAzureToken());
        ci.postGatewayVersion(new JSONObject().put("GwId", GW).put("GwVer", "1.0"));
        idleUntil(() -> cloud.rest.versions().size() == 1);
        assertEquals("1.0", cloud.rest.versions().get(0).getString("GwVer"));

        // A valid token answers 204. The token issued with -60, or a valid token presented for
        // another gateway id, answers 401.
        assertEquals(204, (int) ci.checkAuthorization(cloud.hub.authority(), token, GW));
        String expired = cloud.tokens.issue(cloud.hub.authority(), GW, -60);
        assertEquals(401, (int) ci.checkAuthorization(cloud.hub.authority(), expired, GW));
        assertEquals(401, (int) ci.checkAuthorization(cloud.hub.authority(), token, "gw-2"));
        // The credentials file is rewritten with the expired token, and a new ApplicationSettings
        // and CloudInterface are created after that. The rejected post then sets
        // STRING_DATA_UPLOAD_DISABLED.
        cloud.writeCredentialsFile(Environment.getExternalStorageDirectory(), GW, expired);
        ApplicationSettings settings = new ApplicationSettings(app);
        assertFalse(settings.getAppSettingBoolean(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED));
        new CloudInterface(app).postDataToCloud(Arrays.asList(msg(10)));
        assertTrue(settings.getAppSettingBoolean(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED));
        assertEquals(Arrays.asList(msg(10).toString()), backup()); // kept for after re-provisioning
        // After the flag is cleared, an asynchronous post with the same expired token sets it
        // again.
        settings.setAppSetting(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED, false);
        new CloudInterface(app).postDataAzure(msg(11));
        idleUntil(() -> settings.getAppSettingBoolean(ApplicationSettings.STRING_DATA_UPLOAD_DISABLED));
        assertEquals(4, cloud.hub.messages(GW).size());
    }

    @Test
    public void addressLookupsAnswerTheCallersAddress() {
        CloudInterface ci = new CloudInterface(app);
        assertEquals("127.0.0.1", ci.getIpv4Address());
        assertEquals(cloud.lookup.lastCaller(), ci.getIpv6Address());
        cloud.lookup.stop();
        assertNull(ci.getIpv4Address());
    }

    @Test
    public void reachabilityFollowsTheProbe() throws Exception {
        CloudInterface ci = new CloudInterface(app);
        // Both CheckNetworkAccess and checkInternetConnection follow the probe's state.
        assertTrue(new CheckNetworkAccess().doInBackground());
        assertTrue(ci.checkInternetConnection());
        cloud.probe.stop();
        assertFalse(new CheckNetworkAccess().doInBackground());
        assertFalse(ci.checkInternetConnection());
        cloud.probe.start();
        // With the probe up but no active network reported, checkInternetConnection is still
        // false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ci.checkInternetConnection());
    }
}
