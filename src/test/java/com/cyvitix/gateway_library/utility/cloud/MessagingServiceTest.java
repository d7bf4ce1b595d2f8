package com.cyvitix.gateway_library.utility.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.cyvitix.gateway_library.constants.ApplicationSettings;
import com.cyvitix.gateway_library.models.DoorStatus;
import com.cyvitix.gateway_library.models.GatewayInfo;
import com.cyvitix.gateway_library.models.MTagData;
import com.cyvitix.gateway_library.models.MTagRawData;
import com.cyvitix.gateway_library.models.RawPacket;
import com.cyvitix.gateway_library.models.SensorData;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.utility.database.DatabaseHandler;
import com.cyvitix.gateway_library.utility.database.TaglogDBHandler;
import com.cyvitix.stubs.CloudStandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static SensorData sensor(String address, String temp) {
        // Humidity 41.0, battery 90 and record key 4660 are fixed; only the address and
        // temperature vary.
        SensorData s = new SensorData(temp, "41.0", "90", 4660, 0);
        s.setDeviceAddress(address);
        s.setTimestamp("2026-12-18 10:00:00");
        s.setRssi("-60");
        return s;
    }

    private static MTagRawData raw(String address, String bytes) {
        MTagRawData r = new MTagRawData();
        r.set_devAddress(address);
        r.setRawData(bytes);
        r.setGwEpoch(1766052000L);
        r.setTagType("M");
        return r;
    }

    @Test
    public void storedRecordsBecomeOneGatewayMessageAndRawRecordsGroupByTag() throws Exception {
        GatewayInfo gw = new GatewayInfo();
        gw.setGatewayId("gw-1");
        gw.setBatLevel(77);
        gw.setIsCharging(true);
        gw.setVoltage(3850);
        MessagingService.formMessages(app, gw); // drains what earlier tests left in the shared database
        DatabaseHandler db = new DatabaseHandler(app);
        // Two sensors, one M-tag scan, one door event and one TempData are stored, yet only four
        // Data arrays may result.
        db.addSenseData(sensor("AA:BB:CC:DD:EE:01", "23.46"), app);
        db.addSenseData(sensor("AA:BB:CC:DD:EE:02", "4.50"), app);
        MTagData m = new MTagData();
        m.set_devAddress("AA:BB:CC:DD:EE:03");
        m.setTemperature("-18.20");
        m.set_dateTime("2026-12-18 10:00:01");
        m.set_battery("80");
        m.set_rssi("-70");
        m.setRecordKey(7);
        db.addMTagData(m, app);
        db.addDoorStatusData(new DoorStatus("AA:BB:CC:DD:EE:04", "2026-12-18 10:00:02", 1));
        db.addTempData(new TempData(), app); // a synced record without a tag address is dropped

        // All stored rows go into a single message.
        List<JSONObject> messages = MessagingService.formMessages(app, gw);
        assertEquals(1, messages.size());
        JSONObject msg = messages.get(0);
        assertEquals("gw-1", msg.getString("GwId"));
        assertEquals(77, msg.getInt("GwBat"));
        assertTrue(msg.getBoolean("GwIsPwr"));
        // GwV is the stored 3850 divided by 1000.
        assertEquals(3.85, msg.getDouble("GwV"), 1e-9);
        // GwTs must be a yyyy-MM-dd HH:mm:ss string, and GwNetInfo is present but null.
        assertTrue(msg.getString("GwTs").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(msg.isNull("GwNetInfo"));
        JSONObject data = msg.getJSONObject("Data");
        // The second sensor is the second TempData entry, and its text 4.50 is kept unchanged.
        assertEquals("4.50", data.getJSONArray("TempData").getJSONObject(1).getString("Temp"));
        // The sensor's humidity goes into a separate HumData array.
        assertEquals("41.0", data.getJSONArray("HumData").getJSONObject(0).getString("Hum"));
        // The MTagData row becomes an MXScan entry that carries its temperature and its record key
        // as recKey.
        assertEquals("-18.20", data.getJSONArray("MXScan").getJSONObject(0).getString("Temp"));
        assertEquals(7, data.getJSONArray("MXScan").getJSONObject(0).getLong("recKey"));
        assertEquals(1, data.getJSONArray("DoorActData").getJSONObject(0).getLong("DoorSts"));
        // The four keys are TempData, HumData, MXScan and DoorActData; the address-less TempData
        // added no array.
        assertEquals(4, data.length());
        // The rows were drained, so with nothing stored no message is formed.
        assertTrue(MessagingService.formMessages(app, gw).isEmpty());

        List<MTagRawData> raws = new ArrayList<>();
        raws.add(raw("AA:BB:CC:DD:EE:05", "0102"));
        raws.add(raw("AA:BB:CC:DD:EE:05", "0304"));
        raws.add(raw("AA:BB:CC:DD:EE:06", "0506"));
        // Two records of one tag and one of another give two packets in first-seen order, and each
        // packet keeps its records' order.
        List<RawPacket> packets = MessagingService.formRawData(raws);
        assertEquals(2, packets.size());
        assertEquals("AA:BB:CC:DD:EE:05", packets.get(0).getNdId());
        assertEquals("0304", packets.get(0).getRawList().get(1).getNdRw());
        assertEquals(1, packets.get(1).getRawList().size());
    }

    @Test
    public void flaggedTagLogsArePostedAndClearedOnlyWhenAccepted() throws Exception {
        CloudStandIns cloud = new CloudStandIns();
        cloud.start();
        try {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            cloud.writeCredentialsFile(Environment.getExternalStorageDirectory(), "gw-1");
            new ApplicationSettings(app);
            TaglogDBHandler tagLogs = new TaglogDBHandler(app);
            // Only the first log carries upload flag 1. The second has flag 0 and must not be
            // posted.
            tagLogs.addTagLogData("AA:BB:CC:DD:EE:01", "Cold box", 4660, 1766052000L, 1);
            tagLogs.addTagLogData("AA:BB:CC:DD:EE:02", "Dry box", 17, 1766052001L, 0);

            String posted = MessagingService.formTagLogData(app).toString();
            String kept = cloud.rest.recordKeys().toString();
            String record = "{\"deviceId\":\"AA:BB:CC:DD:EE:01\",\"recordKey\":4660,\"unixTimestamp\":1766052000}";
            assertTrue(posted.contains(record));
            assertTrue(kept.contains(record));
            assertFalse(posted.contains("AA:BB:CC:DD:EE:02"));
            assertEquals(0, tagLogs.getTagLogData("AA:BB:CC:DD:EE:01").getTagUploadFlag());

            tagLogs.addTagLogData("AA:BB:CC:DD:EE:01", "Cold box", 4661, 1766052060L, 1);
            cloud.rest.setTagposStatus(500);
            MessagingService.formTagLogData(app);
            assertEquals(1, tagLogs.getTagLogData("AA:BB:CC:DD:EE:01").getTagUploadFlag());
            assertFalse(cloud.rest.recordKeys().toString().contains("4661"));
            cloud.rest.setTagposStatus(200);
            MessagingService.formTagLogData(app);
            assertEquals(0, tagLogs.getTagLogData("AA:BB:CC:DD:EE:01").getTagUploadFlag());
        } finally {
            cloud.stop();
        }
    }
}
