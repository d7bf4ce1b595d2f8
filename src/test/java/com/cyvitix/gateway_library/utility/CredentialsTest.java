/*
 * Tests how ApplicationSettings handles the credentials JSON on external storage, together with
 * the Crypto helpers. Without the file, the settings show their defaults. Once a plain file is
 * present and write permission is granted, the gateway ID is stored as given, while the host, SAS
 * key and IP address are stored encrypted; the crypto flag turns on and the file is rewritten
 * encrypted. Later constructions read the encrypted file back or, if it is gone, write it again
 * from the stored settings.
 */
package com.cyvitix.gateway_library.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.cyvitix.gateway_library.constants.ApplicationSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    /**
     * Shaped like a shared access signature, so the absence of its prefix in the file shows that
     * the file is encrypted.
     */
    private static final String TOKEN = "SharedAccessSignature sr=127.0.0.1:9443/devices/gw-7&sig=c2ln&se=1900000000";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The test writes here, and the settings objects below read and rewrite this same file.
     */
    private final File file = new File(Environment.getExternalStorageDirectory(), "azure_creds.txt");

    private void write(String text) throws Exception {
        // Creates the external storage directory first so that Files.write does not fail on a
        // missing parent.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read() throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void settingsWriteDefaultsThenStoreTheCredentialsFileEncrypted() throws Exception {
        ApplicationSettings settings = new ApplicationSettings(app);
        assertEquals(1L, (long) settings.getAppSetting(ApplicationSettings.INT_LOG_LEVEL));
        assertEquals("iotNetworkData", settings.getAppSettingString(ApplicationSettings.STRING_DATABASE_NAME));
        assertFalse(settings.getAppSettingBoolean(ApplicationSettings.BOOL_CRYPTO));
        // Before any credentials file has been read, the gateway ID key is not stored at all,
        // rather than holding a default.
        assertFalse(ApplicationSettings.containsKey(ApplicationSettings.STRING_GATEWAY_ID));

        String creds = new JSONObject().put("string_gateway_id", "gw-7").put("string_iothub_host", "127.0.0.1:9443")
                .put("string_iothub_sas_key", TOKEN).put("string_ip_address", "127.0.0.1:8088").toString();
        write(creds);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings = new ApplicationSettings(app);
        assertEquals("gw-7", settings.getAppSettingString(ApplicationSettings.STRING_GATEWAY_ID));
        String host = settings.getAppSettingString(ApplicationSettings.STRING_IOTHUB_HOST);
        // Stored values are ciphertext; Crypto.decrypt with the same context restores the
        // original.
        assertNotEquals("127.0.0.1:9443", host);
        assertEquals("127.0.0.1:9443", Crypto.decrypt(app, host));
        assertEquals(TOKEN, Crypto.decrypt(app, settings.getAppSettingString(ApplicationSettings.STRING_IOTHUB_SAS_KEY)));
        assertEquals("127.0.0.1:8088", Crypto.decrypt(app, settings.getAppSettingString(ApplicationSettings.STRING_IP_ADDRESS)));
        assertTrue(settings.getAppSettingBoolean(ApplicationSettings.BOOL_CRYPTO));
        assertFalse(read().contains("gw-7"));
        // The rewritten file decrypts to the original JSON plus one trailing newline, whereas
        // writeToFile in the last test adds none.
        assertEquals(creds + "\n", Crypto.decrypt(app, read()));

        // the encrypted file is read again on the next start
        settings.setAppSetting(ApplicationSettings.STRING_GATEWAY_ID, "");
        // The stored ID was cleared, so getting gw-7 here shows the ID came back from the
        // encrypted file.
        assertEquals("gw-7", new ApplicationSettings(app).getAppSettingString(ApplicationSettings.STRING_GATEWAY_ID));

        // a lost file is written again from the stored settings, encrypted, and read back
        file.delete();
        // Built while the file is missing, the settings write it again from what they have stored.
        settings = new ApplicationSettings(app);
        assertFalse(read().contains("SharedAccessSignature"));
        assertEquals(TOKEN, new JSONObject(Crypto.decrypt(app, read())).getString("string_iothub_sas_key"));
        assertEquals(TOKEN, Crypto.decrypt(app, settings.getAppSettingString(ApplicationSettings.STRING_IOTHUB_SAS_KEY)));
    }

    @Test
    public void aCredentialsFileMissingAKeyIsRewrittenWithTheDefaults() throws Exception {
        // This file lacks the SAS key and IP address keys.
        write("{\"string_gateway_id\":\"gw-7\",\"string_iothub_host\":\"127.0.0.1:9443\"}");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new ApplicationSettings(app);
        JSONObject rewritten = new JSONObject(read());
        // Every key is reset, including the gateway ID and host that were present. The rewritten
        // file is plain JSON, parsed here without decrypting.
        assertEquals("tag_sync_01", rewritten.getString("string_gateway_id"));
        assertEquals("gateway-hub.example", rewritten.getString("string_iothub_host"));
        assertEquals("<IOTHUB_SAS_KEY>", rewritten.getString("string_iothub_sas_key"));
        assertEquals(ApplicationSettings.IP_ADDRESS, rewritten.getString("string_ip_address"));
    }

    @Test
    public void cryptoRoundTripsAndWritesToFile() throws Exception {
        String encrypted = Crypto.encrypt(app, TOKEN);
        assertNotEquals(TOKEN, encrypted);
        assertEquals(TOKEN, Crypto.decrypt(app, encrypted));
        // Text that is not ciphertext decrypts to null instead of throwing.
        assertNull(Crypto.decrypt(app, "not encrypted"));
        Crypto.writeToFile(file, encrypted);
        assertEquals(encrypted, read());
    }
}
