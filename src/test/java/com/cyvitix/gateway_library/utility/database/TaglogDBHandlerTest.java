/*
 * Checks TaglogDBHandler's tag log rows, one per node address: a second add for the same address
 * replaces that row's fields, and it does not add a new row.
 */
package com.cyvitix.gateway_library.utility.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyvitix.gateway_library.models.TagLogData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaglogDBHandlerTest {

    @Test
    public void tagLogsInsertThenUpdateByNodeAndReadBack() {
        TaglogDBHandler db = new TaglogDBHandler(RuntimeEnvironment.getApplication());
        // The first address is added once plainly and once through the whitelist method with a new
        // name, counter, timestamp and flag; the count of 2 shows that the second call changed the
        // existing row.
        db.addTagLogData("AA:00:00:00:00:71", "crate 1", 5, 1000, 1);
        db.addTagLogDataWhitelist("AA:00:00:00:00:71", "renamed", 6, 2000, 0);
        // Here both adds carry a char config, and the later one's counter 2, timestamp 20 and
        // config {"v":2} must win.
        db.addTagLogDataWithTagVersionAndCharConfig("AA:00:00:00:00:72", "crate 2", 1, 10, 1, "{\"v\":1}");
        db.addTagLogDataWithTagVersionAndCharConfig("AA:00:00:00:00:72", "crate 2", 2, 20, 1, "{\"v\":2}");

        assertEquals(2, db.getAllTagLogData().size());
        TagLogData first = db.getTagLogData("AA:00:00:00:00:71");
        // The row written by the whitelist call has no char config, so it reads back as null, and
        // its counter 6, timestamp 2000 and flag 0 replace the first add's 5, 1000 and 1.
        assertEquals("6 2000 0 null", first.getLastCounter() + " " + first.getUploadTimestamp() + " "
                + first.getTagUploadFlag() + " " + first.getCharConfig());
        TagLogData second = db.getTagLogData("AA:00:00:00:00:72");
        assertEquals("2 20 {\"v\":2}", second.getLastCounter() + " " + second.getUploadTimestamp() + " " + second.getCharConfig());
        // An address that was never added returns null, not an empty object.
        assertNull(db.getTagLogData("AA:00:00:00:00:79"));
        // Closing another handler leaves this one's connection open.
        new TaglogDBHandler(RuntimeEnvironment.getApplication()).close();
        assertTrue(db.isOpen());
    }
}
