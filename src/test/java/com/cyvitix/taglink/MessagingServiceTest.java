/*
 * Checks that MessagingService.formTagLogData uploads a tag log row whose upload flag is 1 to a
 * local REST server and clears the flag only when the server answers 200. The app's settings point
 * at the server through an encrypted address and an IoT hub key before any upload is tried.
 */
package com.cyvitix.taglink;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cyvitix.gateway_library.utility.Crypto;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.stubs.GatewayRest;
import com.cyvitix.stubs.SasTokens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    private static final String TAG = "C0:00:00:00:00:0A";

    @Test
    public void pendingRecordKeyIsUploadedAndItsFlagCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GatewayRest rest = new GatewayRest(new SasTokens());
        // The server must be running before the address is stored and the uploads are tried, and
        // the finally block stops it even when an assertion fails.
        rest.start();
        try {
            new ApplicationSettings(context).setAppSetting(com.cyvitix.gateway_library.constants.ApplicationSettings.STRING_IP_ADDRESS,
                    Crypto.encrypt(context, rest.authority()));
            ApplicationSettings.setIothubSasKeyPref(context, "SharedAccessSignature sr=phone-1", "phone-1", "127.0.0.1");
            DatabaseHandler db = new DatabaseHandler(context);
            // The final 1 marks the row as waiting to be uploaded.
            db.addTagLogData(TAG, "Cold box 1", 4660, 1700000000L, 1);

            // With a 500 reply the upload counts as failed, so the row keeps flag 1 for a later
            // try.
            rest.setTagposStatus(500);
            MessagingService.formTagLogData(context);
            assertEquals(1, db.getTagLogData(TAG).getTagUploadFlag());

            rest.setTagposStatus(200);
            MessagingService.formTagLogData(context);
            assertEquals(0, db.getTagLogData(TAG).getTagUploadFlag());
            // The posted body carries the tag's address, record key and timestamp, the same values
            // stored in the row above.
            JSONObject posted = rest.recordKeys().get(0);
            assertEquals(TAG, posted.getString("deviceId"));
            assertEquals(4660, posted.getLong("recordKey"));
            assertEquals(1700000000L, posted.getLong("unixTimestamp"));
        } finally {
            rest.stop();
        }
    }
}
