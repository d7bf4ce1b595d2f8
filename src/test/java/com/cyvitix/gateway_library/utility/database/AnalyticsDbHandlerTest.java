/*
 * Runs store, read and clear checks against AnalyticsDbHandler, using TAG, one and message from
 * DatabaseHandlerTest. Each getAll read passed to one() must return the stored row and leave the
 * table empty. The getRecent queries return a node's newest row by timestamp and delete nothing.
 * The post-message backup keeps one row per hash code, deletes by hash code, drains on
 * getAllPostMessageData and only reads on getAllPostMessagesOnStop.
 */
package com.cyvitix.gateway_library.utility.database;

import static com.cyvitix.gateway_library.utility.database.DatabaseHandlerTest.TAG;
import static com.cyvitix.gateway_library.utility.database.DatabaseHandlerTest.message;
import static com.cyvitix.gateway_library.utility.database.DatabaseHandlerTest.one;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvitix.gateway_library.models.AccelerometerData;
import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.LocationData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.PostMessageData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.models.TempData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDbHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachRecordTypeIsStoredReadBackAndCleared() {
        AnalyticsDbHandler db = new AnalyticsDbHandler(context);
        // The record key 4660 is the fourth constructor argument and must read back unchanged.
        SensorData sensor = new SensorData("23.46", "41.0", "90", 4660, 1);
        sensor.setRssi("-60");
        db.addSenseData(sensor, context);
        sensor = one(db::getAllSenseData);
        assertEquals("23.46 41.0 90 -60 4660", sensor.getTempData() + " " + sensor.getHumidityData() + " "
                + sensor.getBatteryLevel() + " " + sensor.getRssi() + " " + sensor.getRecordKey());
        InternalTempData internal = new InternalTempData();
        internal.setBatteryLevel("90.0");
        db.addInternalTempData(internal, context);
        assertEquals("90.0", one(db::getAllInternalTempData).getBatteryLevel());
        ProbeData probe = new ProbeData();
        probe.setTempData("-1.0");
        db.addProbeData(probe, context);
        assertEquals("-1.0", one(db::getAllProbeData).getTempData());
        BMPData bmp = new BMPData();
        bmp.setPressure("100000");
        db.addBMPData(bmp, context);
        assertEquals("100000", one(db::getAllBMPData).getPressure());
        EMONData emon = new EMONData();
        emon.setClampCurrent2("1.0");
        emon.setRssi("-62");
        db.addEMONData(emon, context);
        emon = one(db::getAllEMONData);
        assertEquals("1.0 -62", emon.getClampCurrent2() + " " + emon.getRssi());
        LightData light = new LightData();
        light.setTrigger("3.0");
        light.setRange("0.0122");
        db.addLightData(light, context);
        light = one(db::getAllLightData);
        assertEquals("3.0 0.0122", light.getTrigger() + " " + light.getRange());
        // The constructor takes x, y and z; only x is checked here.
        db.addAccelerometerData(new AccelerometerData("0.1", "0.2", "0.3"));
        assertEquals("0.1", one(db::getAllAccelerometerData).getAccX());
        db.addDoorStatusData(new DoorStatus(TAG, "2026-12-18 10:00:00", 0));
        assertEquals(TAG, one(db::getAllDoorStatusData).getTagAddress());
        MTagData mTag = new MTagData();
        mTag.set_devAddress(TAG);
        mTag.setTemperature("5.0");
        mTag.set_battery("85");
        mTag.set_rssi("-67");
        // Only longitude is set, so latitude reads back as null while 77.25 survives.
        mTag.setLongitude(77.25);
        mTag.setRecordKey(12);
        db.addMTagData(mTag, context);
        mTag = one(db::getAllMTagData);
        assertEquals(TAG + " 5.0 85 -67 null 77.25 12", mTag.get_devAddress() + " " + mTag.getTemperature() + " "
                + mTag.get_battery() + " " + mTag.get_rssi() + " " + mTag.getLatitude() + " " + mTag.getLongitude()
                + " " + mTag.getRecordKey());
        MTagRawData raw = new MTagRawData();
        raw.setRawData("ABA8");
        raw.setGwEpoch(1700000000L);
        db.addMTagRawData(raw, context);
        raw = one(db::getAllMTagRawData);
        // The gateway epoch is a long and reads back whole.
        assertEquals("ABA8 1700000000", raw.getRawData() + " " + raw.getGwEpoch());
        ShockData shock = new ShockData(TAG, "-65");
        shock.setEndAccZ("-1.0");
        db.addShockData(shock, context);
        assertEquals("-1.0", one(db::getAllShockData).getEndAccZ());
        MXShockData mxShock = new MXShockData(TAG, "-66");
        mxShock.setAmpJerkY("-3.125");
        db.addMXShockData(mxShock, context);
        assertEquals("-3.125", one(db::getAllMXShockData).getAmpJerkY());
        MXException exception = new MXException(TAG);
        exception.setExceptionValue(300);
        db.addMXException(exception, context);
        assertEquals(300, one(db::getAllMXException).getExceptionValue());
        RawShock rawShock = new RawShock(TAG);
        rawShock.setLnEncoded("127");
        db.addRawShockData(rawShock, context);
        assertEquals("127", one(db::getAllRawShock).getLnEncoded());
    }

    @Test
    public void recentQueriesGiveTheNewestRowOfANodeAndKeepTheRows() {
        AnalyticsDbHandler db = new AnalyticsDbHandler(context);
        // Timestamps are inserted out of order (05, 09, 01), so the newest row by time differs
        // from the last row inserted.
        for (String at : new String[]{"2026-12-18 10:00:05", "2026-12-18 10:00:09", "2026-12-18 10:00:01"}) {
            TempData temp = new TempData();
            temp.setDeviceAddress(TAG);
            temp.setTimestamp(at);
            // substring(17) is the seconds field, for example 05 from 10:00:05, and serves as a
            // readable value that tells the rows apart.
            temp.setTempData(at.substring(17));
            db.addTempData(temp, context);
            MXTempData mxTemp = new MXTempData();
            mxTemp.setDeviceAddress(TAG);
            mxTemp.setTimestamp(at);
            mxTemp.setTempData(at.substring(17));
            db.addMXTempData(mxTemp, context);
            MTagData mTag = new MTagData();
            mTag.set_devAddress(TAG);
            mTag.set_dateTime(at);
            mTag.setTemperature(at.substring(17));
            db.addMTagData(mTag, context);
            // The fifth argument is the provider, so the location rows carry 05, 09 and 01 there
            // as well.
            db.addLocationData(new LocationData("12.5", "77.25", at, "5.0", at.substring(17), 0f));
        }
        // The 10:00:09 row wins even though 10:00:01 was inserted last.
        assertEquals("09", db.getRecentTempData(TAG).getTempData());
        // An unknown node gives an object with a null address, not null.
        assertNull(db.getRecentTempData("AA:BB:CC:DD:EE:99").getDeviceAddress());
        assertEquals("09", db.getRecentMxTempData(TAG).getTempData());
        MTagData scan = db.getRecentScanData(TAG);
        // Latitude was never set on the scans, so it reads back null.
        assertEquals("09 null", scan.getTemperature() + " " + scan.getLatitude());
        assertEquals("09", db.getRecentLocationData().get_provider());
        // The recent queries left all three rows of each table in place.
        assertEquals(3, db.getAllTempData().size());
        assertEquals(3, db.getAllMXTEmpData().size());
        assertEquals(3, db.getAllMTagData().size());
        assertEquals(3, db.getAllLocationData().size());
    }

    @Test
    public void tagLogsAreKeptPerNodeAndTheMessageBackupDrains() {
        AnalyticsDbHandler db = new AnalyticsDbHandler(context);
        db.addTagLogData(TAG, "crate 1", 5, 1000, 1);
        db.addTagLogData(TAG, "renamed", 3000000000L, 2000, 0); // a counter beyond int
        // Both the list and the per-node read return the second call's counter intact, even though
        // it exceeds 2147483647.
        assertEquals(3000000000L, db.getAllTagLogData().get(0).getLastCounter());
        assertEquals(3000000000L, db.getTagLogData(TAG).getLastCounter());
        // Two messages share hash code 1, so only the first is kept. Deleting hash code 3 then
        // leaves one row.
        db.addPostMessage(message("{\"n\":1}", 1), context);
        db.addPostMessage(message("{\"n\":2}", 1), context);
        db.addPostMessage(message("{\"n\":3}", 3), context);
        db.deletePostMessageData("3");
        assertEquals(1, db.getAllPostMessagesOnStop().size());
        // This read returns the remaining row and empties the table, as the next line confirms.
        List<PostMessageData> backup = db.getAllPostMessageData();
        assertEquals("{\"n\":1}", backup.get(0).getPostMessage());
        assertTrue(db.getAllPostMessageData().isEmpty());
        // A message that is not JSON is handed out once, and the queue goes on after it.
        db.addPostMessage(message("not json", 6), context);
        db.addPostMessage(message("{\"n\":7}", 7), context);
        assertEquals("not json", db.getAllPostMessageData().get(0).getPostMessage());
        assertEquals("{\"n\":7}", db.getAllPostMessageData().get(0).getPostMessage());
        // deleteAllPostMessageData also clears messages that were never handed out.
        db.addPostMessage(message("{\"n\":5}", 5), context);
        db.deleteAllPostMessageData();
        assertTrue(db.getAllPostMessagesOnStop().isEmpty());
        // Closing another handler leaves this one's connection open.
        new AnalyticsDbHandler(context).close();
        assertTrue(db.isOpen());
    }
}
