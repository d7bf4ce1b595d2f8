/*
 * Shows PrefInteractor storing and reading typed settings through a content provider.
 * GatewayParamsProvider is registered under its authority, and unset keys return the given
 * defaults. Set values read back with their types, and a direct resolver query returns a stored
 * row.
 */
package com.cyvitix.gateway_library.utility;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cyvitix.stubs.GatewayParamsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefInteractorTest {

    @Test
    public void setsAndGetsGatewaySettingsThroughTheProvider() {
        // Must come before any PrefInteractor use; without it the resolver finds no provider for
        // the authority.
        Robolectric.setupContentProvider(GatewayParamsProvider.class, GatewayParamsProvider.AUTHORITY);
        PrefInteractor prefs = new PrefInteractor(RuntimeEnvironment.getApplication());
        assertEquals("none", prefs.getString("string_gateway_id", "none"));
        assertEquals(45, prefs.getInt("int_btscan_off", 45));

        prefs.setString("string_gateway_id", "tag_sync_07");
        prefs.setInt("int_btscan_off", 30);
        // A long can be stored under a key whose name begins with int_, and it reads back as 1500.
        prefs.setLong("int_btscan_on", 1500L);
        prefs.setBoolean("bool_crypto", true);
        assertEquals("tag_sync_07", prefs.getString("string_gateway_id", "none"));
        assertEquals(30, prefs.getInt("int_btscan_off", 45));
        assertEquals(1500L, prefs.getLong("int_btscan_on", 0L));
        assertEquals(45L, prefs.getLong("int_fetch_interval", 45L)); // not stored: the default

        Cursor flag = RuntimeEnvironment.getApplication().getContentResolver().query(
                prefs.createQueryUri("ApplicationPreference", "bool_crypto", 4), null, null, null, null);
        flag.moveToFirst();
        // The row holds the key in column 0 and the value as the text true in column 1.
        assertEquals("bool_crypto true", flag.getString(0) + " " + flag.getString(1));
        flag.close();
    }
}
