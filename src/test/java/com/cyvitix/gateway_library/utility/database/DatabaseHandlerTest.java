/*
 * Checks DatabaseHandler storage for each record type: an add followed by a getAll read must
 * return the fields that were set. Every read passed to one() also deletes what it returns. Raw
 * M-tag rows stay until they are deleted by id, and getAllPostMessagesOnStop only reads. Tag logs
 * keep one row per node with a long counter. The post-message backup keeps one row per hash code,
 * deletes by hash code and drains on getAllPostMessageData. TAG, one and message are package-level
 * so AnalyticsDbHandlerTest can reuse them.
 */
package com.cyvitix.gateway_library.utility.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvitix.gateway_library.models.AccelerometerData;
import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.GyroData;
import com.cyvitix.gateway_library.models.HopData;
import com.cyvitix.gateway_library.models.HopPowerData;
import com.cyvitix.gateway_library.models.HopScanData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.LocationData;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.MotionData;
import com.cyvitix.gateway_library.models.PostMessageData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.ShockData;
import com.cyvitix.gateway_library.models.TagLogData;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.models.ZModData;
import com.cyvitix.gateway_library.models.ZoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qTagReadingIsStoredReadBackAndCleared() {
        DatabaseHandler db = new DatabaseHandler(context);
        // The record key 4660 is the fourth argument.
        SensorData reading = new SensorData("23.46", "41.0", "90", 4660, 305419896);
        reading.setDeviceAddress("AA:BB:CC:DD:EE:01");
        reading.setTimestamp("2026-12-18 10:00:00");
        reading.setRssi("-60");
        db.addSenseData(reading, context);

        // Every field set above, including address, RSSI and timestamp, must survive the round
        // trip.
        List<SensorData> stored = db.getAllSenseData();
        assertEquals(1, stored.size());
        SensorData back = stored.get(0);
        assertEquals("AA:BB:CC:DD:EE:01", back.getDeviceAddress());
        assertEquals("23.46", back.getTempData());
        assertEquals("41.0", back.getHumidityData());
        assertEquals("90", back.getBatteryLevel());
        assertEquals("-60", back.getRssi());
        assertEquals("2026-12-18 10:00:00", back.getTimestamp());
        assertEquals(4660, back.getRecordKey());
        // The read removed the row, so a second read is empty.
        assertTrue(db.getAllSenseData().isEmpty());
    }

    /**
     * Shared with AnalyticsDbHandlerTest through a static import.
     */
    static final String TAG = "AA:BB:CC:DD:EE:02";

    /** The read gives one row, and a second read finds the table cleared. */
    static <T> T one(Supplier<List<T>> readAll) {
        // The first read's rows are held before the second read, whose empty result proves that
        // getAll deleted what it returned.
        List<T> rows = readAll.get();
        assertEquals(1, rows.size());
        assertTrue(readAll.get().isEmpty());
        return rows.get(0);
    }

    @Test
    public void eachRecordTypeIsStoredReadBackAndCleared() {
        DatabaseHandler db = new DatabaseHandler(context);
        TempData temp = new TempData();
        temp.setDeviceAddress(TAG);
        temp.setTempData("26.0");
        temp.setHumidity("45.0");
        temp.setRssi("-61");
        temp.setRecordKey(11);
        // Each type below is stored with only a few fields set. Those fields are compared after
        // one() has confirmed that the table drained.
        db.addTempData(temp, context);
        temp = one(db::getAllTempData);
        assertEquals(TAG + " 26.0 45.0 -61 11", temp.getDeviceAddress() + " " + temp.getTempData() + " " + temp.getHumidity()
                + " " + temp.getRssi() + " " + temp.getRecordKey());
        ProbeData probe = new ProbeData();
        probe.setTempData("-1.0");
        db.addProbeData(probe, context);
        assertEquals("-1.0", one(db::getAllProbeData).getTempData());
        MXTempData mxTemp = new MXTempData();
        mxTemp.setTempData("4.5");
        db.addMXTempData(mxTemp, context);
        assertEquals("4.5", one(db::getAllMXTEmpData).getTempData());
        BMPData bmp = new BMPData();
        bmp.setPressure("100000");
        db.addBMPData(bmp, context);
        assertEquals("100000", one(db::getAllBMPData).getPressure());
        InternalTempData internal = new InternalTempData();
        internal.setBatteryLevel("90.0");
        db.addInternalTempData(internal, context);
        assertEquals("90.0", one(db::getAllInternalTempData).getBatteryLevel());
        EMONData emon = new EMONData();
        emon.setClampCurrent1("2.0");
        emon.setClampCurrent3("3.0");
        emon.setRssi("-62");
        db.addEMONData(emon, context);
        emon = one(db::getAllEMONData);
        assertEquals("2.0 3.0 -62", emon.getClampCurrent1() + " " + emon.getClampCurrent3() + " " + emon.getRssi());
        GyroData gyro = new GyroData();
        gyro.setGyroZ("-2000.0");
        gyro.setRssi("-63");
        db.addGyroData(gyro, context);
        gyro = one(db::getAllGyroData);
        assertEquals("-2000.0 -63", gyro.getGyroZ() + " " + gyro.getRssi());
        ZModData zMod = new ZModData();
        zMod.setzModValue("1.0");
        zMod.setRssi("-64");
        db.addZModData(zMod, context);
        zMod = one(db::getAllZModData);
        assertEquals("1.0 -64", zMod.getzModValue() + " " + zMod.getRssi());
        LightData light = new LightData();
        light.setIntensity("1.0085");
        light.setRange("0.0122");
        db.addLightData(light, context);
        light = one(db::getAllLightData);
        assertEquals("1.0085 0.0122", light.getIntensity() + " " + light.getRange());
        // The third constructor value, 0.3, is z.
        db.addAccelerometerData(new AccelerometerData("0.1", "0.2", "0.3"));
        assertEquals("0.3", one(db::getAllAccelerometerData).getAccZ());
        // The provider is the fifth argument and the float speed the sixth; both must read back
        // unchanged.
        db.addLocationData(new LocationData("12.5", "77.25", "2026-12-18 10:00:00", "5.0", "gps", 1.5f));
        LocationData location = one(db::getAllLocationData);
        assertEquals("12.5 77.25 gps 1.5", location.getLatitude() + " " + location.getLongitude() + " "
                + location.get_provider() + " " + location.getSpeed());
        db.addDoorStatusData(new DoorStatus(TAG, "2026-12-18 10:00:00", 1));
        assertEquals(1, one(db::getAllDoorStatusData).getDoorStatus());
    }

    @Test
    public void scanSyncAndShockRecordsAreStoredReadBackAndCleared() {
        DatabaseHandler db = new DatabaseHandler(context);
        MTagData mTag = new MTagData();
        mTag.set_devAddress(TAG);
        mTag.setTemperature("5.0");
        mTag.setMotion(3);
        mTag.setLatitude(12.5);
        mTag.setRecordKey(12);
        db.addMTagData(mTag, context);
        mTag = one(db::getAllMTagData);
        // Latitude was set and longitude was not, so longitude reads back null.
        assertEquals(TAG + " 5.0 3 12.5 null 12", mTag.get_devAddress() + " " + mTag.getTemperature() + " " + mTag.getMotion()
                + " " + mTag.getLatitude() + " " + mTag.getLongitude() + " " + mTag.getRecordKey());
        HopScanData hop = new HopScanData();
        // A negative count of -1 must survive storage.
        hop.setExcCount(-1L);
        hop.setMotion(7);
        db.addHopScanData(hop, context);
        hop = one(db::getAllHopScanData);
        assertEquals("-1 7", hop.getExcCount() + " " + hop.getMotion());
        MTagRawData raw = new MTagRawData();
        raw.setRawData("ABA8");
        raw.setTicks(16);
        // The same object is added twice and produces two rows with distinct ids. Unlike the
        // tables read through one(), reading raw rows does not remove them.
        db.addMTagRawData(raw, context);
        db.addMTagRawData(raw, context);
        List<MTagRawData> rows = db.getAllMTagRawData();
        assertEquals("ABA8 16", rows.get(0).getRawData() + " " + rows.get(0).getTicks());
        // Ids are passed as a parenthesised list string such as "(5)". Deleting the first row
        // leaves the second at the head.
        db.deleteRawDataByIds("(" + rows.get(0).getId() + ")");
        assertEquals(rows.get(1).getId(), db.getAllMTagRawData().get(0).getId());
        db.deleteRawDataByIds("(" + rows.get(1).getId() + ")");
        assertTrue(db.getAllMTagRawData().isEmpty());
        HopData mxHop = new HopData();
        mxHop.setScanMacId("11:22:33:44:55:66");
        mxHop.set_startTime("2026-12-18 09:59:00");
        db.addMXHop(mxHop, context);
        mxHop = one(db::getAllMXHop);
        assertEquals("11:22:33:44:55:66 2026-12-18 09:59:00", mxHop.getScanMacId() + " " + mxHop.get_startTime());
        ZoneData zone = new ZoneData();
        zone.setMin_rssi("-80");
        db.addMXZone(zone, context);
        assertEquals("-80", one(db::getAllMXZone).getMin_rssi());
        HopPowerData power = new HopPowerData();
        // 256 needs more than one byte, and motion 7 is stored alongside it.
        power.setExcCount(256);
        power.setMotion(7);
        db.addMXHopPower(power, context);
        power = one(db::getAllMXHopPower);
        assertEquals("256 7", power.getExcCount() + " " + power.getMotion());
        MotionData motion = new MotionData();
        motion.setMotion(200);
        db.addMotionData(motion, context);
        assertEquals(200, one(db::getAllMotionData).getMotion());
        MXException exception = new MXException(TAG);
        exception.setExceptionValue(300);
        db.addMXException(exception, context);
        assertEquals(300, one(db::getAllMXException).getExceptionValue());
        ShockData shock = new ShockData(TAG, "-65");
        shock.setAmpJerkX("12.5");
        db.addShockData(shock, context);
        shock = one(db::getAllShockData);
        assertEquals("12.5 -65", shock.getAmpJerkX() + " " + shock.getRssi());
        MXShockData mxShock = new MXShockData(TAG, "-66");
        mxShock.setEndAccX("1.015625");
        db.addMXShockData(mxShock, context);
        assertEquals("1.015625", one(db::getAllMXShockData).getEndAccX());
        RawShock rawShock = new RawShock(TAG);
        rawShock.setAccelEncodedData("1020F0550102037F");
        rawShock.setStdDevAccel("0.8");
        db.addRawShockData(rawShock, context);
        rawShock = one(db::getAllRawShock);
        assertEquals("1020F0550102037F 0.8", rawShock.getAccelEncodedData() + " " + rawShock.getStdDevAccel());
    }

    @Test
    public void tagLogsAreKeptPerNodeAndTheMessageBackupDrains() {
        DatabaseHandler db = new DatabaseHandler(context);
        db.addTagLogData(TAG, "crate 1", 5, 1000, 1);
        db.addTagLogData(TAG, "renamed", 3000000000L, 2000, 0); // a counter beyond int
        // A second add for the same node replaces the row instead of adding one.
        assertEquals(1, db.getAllTagLogData().size());
        TagLogData log = db.getTagLogData(TAG);
        // The counter, the upload timestamp 2000 and flag 0 all come from the second add.
        assertEquals("3000000000 2000 0", log.getLastCounter() + " " + log.getUploadTimestamp() + " " + log.getTagUploadFlag());
        // An unknown node gives null here.
        assertNull(db.getTagLogData("AA:BB:CC:DD:EE:99"));

        // Hash codes 1, 1, 3 and 4 are added. The duplicate 1 is dropped and the first message
        // with that code is kept, which leaves three rows.
        db.addPostMessage(message("{\"n\":1}", 1), context);
        db.addPostMessage(message("{\"n\":2}", 1), context);
        db.addPostMessage(message("{\"n\":3}", 3), context);
        db.addPostMessage(message("{\"n\":4}", 4), context);
        assertEquals(3, db.getAllPostMessagesOnStop().size());
        // Rows are deleted by hash code, given as a string.
        db.deletePostMessageData("3");
        // The remaining two rows come out in insertion order, and this read empties the backup.
        List<PostMessageData> backup = db.getAllPostMessageData();
        assertEquals("{\"n\":1} {\"n\":4}", backup.get(0).getPostMessage() + " " + backup.get(1).getPostMessage());
        assertTrue(db.getAllPostMessagesOnStop().isEmpty());
        // A message that is not JSON is handed out once, and the queue goes on after it.
        db.addPostMessage(message("not json", 6), context);
        db.addPostMessage(message("{\"n\":7}", 7), context);
        assertEquals("not json", db.getAllPostMessageData().get(0).getPostMessage());
        assertEquals("{\"n\":7}", db.getAllPostMessageData().get(0).getPostMessage());
        // deleteAllPostMessageData also removes messages that were never read.
        db.addPostMessage(message("{\"n\":5}", 5), context);
        db.deleteAllPostMessageData();
        assertTrue(db.getAllPostMessageData().isEmpty());
        // Closing another handler leaves this one's connection open.
        new DatabaseHandler(context).close();
        assertTrue(db.isOpen());
    }

    /**
     * The hash code is set by hand, so tests control which messages collide and which row a delete
     * by hash code removes.
     */
    static PostMessageData message(String json, int hashCode) {
        PostMessageData data = new PostMessageData(json);
        data.setHashCode(hashCode);
        return data;
    }
}
