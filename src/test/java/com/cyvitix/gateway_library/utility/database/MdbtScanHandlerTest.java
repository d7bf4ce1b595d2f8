/*
 * Checks that MdbtScanHandler reads the three scan tables of a database file that another writer
 * has left on external storage. The test builds that file with plain SQLite calls, closes it, and
 * then reads it back through the handler. It asserts how each read treats its rows: deleting mTag
 * rows empties them, raw rows can be read twice, and hop rows are gone after the first read. It
 * ends by checking that closing one handler leaves a second one on the same file open.
 */
package com.cyvitix.gateway_library.utility.database;

import static com.cyvitix.gateway_library.utility.database.DatabaseHandlerTest.TAG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MdbtScanHandlerTest {

    @Test
    public void readsTheScanTablesOfAFileOnExternalStorage() {
        // The MDBT scanner writes its file on external storage.
        File folder = Environment.getExternalStorageDirectory();
        // openOrCreateDatabase does not create missing parent directories, so the storage folder
        // must exist before the file is opened.
        folder.mkdirs();
        SQLiteDatabase mdbt = SQLiteDatabase.openOrCreateDatabase(new File(folder, "mdbtScan.db"), null);
        // The columns match the names the handler reads, and all three tables share nodeId, so one
        // TAG ties the rows together.
        mdbt.execSQL("CREATE TABLE mTagScanData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,Temp TEXT,NdTs TEXT,recKey INTEGER,NdBat TEXT,NdRssi TEXT)");
        mdbt.execSQL("CREATE TABLE mTagRawData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,NdTk INTEGER,GwEp INTEGER,TgTp TEXT,NdTs TEXT,NdRw TEXT)");
        mdbt.execSQL("CREATE TABLE hopScanData(id INTEGER PRIMARY KEY AUTOINCREMENT,nodeId TEXT,ExcCount INTEGER,NdTs TEXT,recKey INTEGER,Motion INTEGER,Long REAL,Lat REAL,NdBat TEXT,NdRssi TEXT)");
        // row() stores every value as text, for example recKey 12 as "12"; SQLite's INTEGER and
        // REAL column affinity turns such text back into numbers on insert.
        mdbt.insert("mTagScanData", null, row("nodeId", TAG, "Temp", "5.0", "NdBat", "85", "NdRssi", "-67", "recKey", 12));
        mdbt.insert("mTagRawData", null, row("nodeId", TAG, "NdTk", 16, "GwEp", 1700000000L, "TgTp", "M", "NdRw", "ABA8"));
        mdbt.insert("hopScanData", null, row("nodeId", TAG, "ExcCount", 9, "Motion", 7, "Lat", 12.5, "Long", 77.25, "recKey", 3));
        // This connection is closed so that the handler opens the file on its own and sees the
        // finished rows.
        mdbt.close();

        MdbtScanHandler handler = new MdbtScanHandler(RuntimeEnvironment.getApplication(), "mdbtScan.db");
        MTagData mTag = handler.getAllMTagData().get(0);
        assertEquals(TAG + " 5.0 85 -67 12", mTag.get_devAddress() + " " + mTag.getTemperature() + " " + mTag.get_battery()
                + " " + mTag.get_rssi() + " " + mTag.getRecordKey());
        // Deleting must remove the row from the file itself, because the next read has to come
        // back empty.
        handler.deleteAllMTagData();
        assertTrue(handler.getAllMTagData().isEmpty());
        List<MTagRawData> raw = handler.getAllMTagRawData();
        // The expected source 0 is not in the inserted row, so it comes from the handler or the
        // model and not from the table.
        assertEquals("ABA8 16 1700000000 M 0", raw.get(0).getRawData() + " " + raw.get(0).getTicks() + " "
                + raw.get(0).getGwEpoch() + " " + raw.get(0).getTagType() + " " + raw.get(0).getSource());
        // A second raw read still finds the single row, so reading raw data leaves it in place.
        assertEquals(1, handler.getAllMTagRawData().size());
        List<HopScanData> hops = handler.getAllHopScanData();
        assertEquals("9 7 12.5 77.25 3", hops.get(0).getExcCount() + " " + hops.get(0).getMotion() + " "
                + hops.get(0).getLatitude() + " " + hops.get(0).getLongitude() + " " + hops.get(0).getRecordKey());
        // Unlike the raw read, the first hop read removes its rows, so this second read is empty.
        assertTrue(handler.getAllHopScanData().isEmpty());

        // Closing the first handler leaves a later one open.
        MdbtScanHandler later = new MdbtScanHandler(RuntimeEnvironment.getApplication(), "mdbtScan.db");
        // The second handler is opened before the first is closed; the assertion fails if that
        // close also shuts a connection the second handler still uses.
        handler.close();
        assertTrue(later.isOpen());
        later.close();
    }

    /**
     * Takes alternating column names and values, so the argument count must be even; an odd count
     * reads past the end of the array.
     */
    private static ContentValues row(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }
}
