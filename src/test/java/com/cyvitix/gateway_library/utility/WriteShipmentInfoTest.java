/*
 * Checks the text files WriteShipmentInfo writes under the app's files directory. These are a
 * shipment summary and a whitelist count in shipment_info, plus one TagN.txt per tag in tag_info,
 * numbered from 1 in list order. A second call replaces the files of the first, and deleteInFXMode
 * clears them.
 */
package com.cyvitix.gateway_library.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WriteShipmentInfoTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void writesShipmentAndTagFilesThenFxMode() throws Exception {
        WriteShipmentInfo writer = new WriteShipmentInfo(context);
        JSONArray tags = new JSONArray()
                .put(new JSONObject().put("clientId", "T-1").put("boxId", "BOX7"))
                .put(new JSONObject().put("clientId", "T-2").put("boxId", "LONGBOX123456789"));
        writer.writeTagAndShipmentInfo(new JSONObject().put("shipId", "SHIP42").put("containerId", "ABCD1234567890"), tags);
        // Labelled lines are 16 characters wide, with the value cut to its last ten characters:
        // container ABCD1234567890 shows as 1234567890, and box LONGBOX123456789 as X123456789.
        // The count reads 2 Crates here and 1 Crate for a single tag.
        assertEquals("CnID  1234567890\nShipID    SHIP42\n2 Crates", read("shipment_info/shipment_info.txt"));
        // WhiteList.txt holds only the tag count.
        assertEquals("2", read("shipment_info/WhiteList.txt"));
        assertEquals("CrID        BOX7\nTagID     T-1\n", read("tag_info/Tag1.txt"));
        assertEquals("CrID  X123456789\nTagID     T-2\n", read("tag_info/Tag2.txt"));

        // A new list replaces the old files; without a shipment the summary says so. A tag
        // without a box gets no CrID line.
        writer.writeTagAndShipmentInfo(null, new JSONArray().put(new JSONObject().put("clientId", "T-3")));
        assertEquals("No Shipment\n1 Crate", read("shipment_info/shipment_info.txt"));
        // Even without the CrID line, the file still starts with an empty line.
        assertEquals("\nTagID     T-3\n", read("tag_info/Tag1.txt"));
        // Tag2.txt from the earlier two-tag list is removed, not kept.
        assertFalse(new File(context.getFilesDir(), "tag_info/Tag2.txt").exists());

        writer.deleteInFXMode();
        assertEquals("FX Mode", read("shipment_info/shipment_info.txt"));
        // FX mode leaves only the summary, reading FX Mode, and removes the whitelist and the
        // whole tag_info directory.
        assertFalse(new File(context.getFilesDir(), "shipment_info/WhiteList.txt").exists());
        assertFalse(new File(context.getFilesDir(), "tag_info").exists());
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(context.getFilesDir(), path).toPath()), "UTF-8");
    }
}
