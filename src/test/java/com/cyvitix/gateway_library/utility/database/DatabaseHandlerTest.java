package com.cyvitix.gateway_library.utility.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.cyvitix.gateway_library.models.SensorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void qTagReadingIsStoredReadBackAndCleared() {
        DatabaseHandler db = new DatabaseHandler(context);
        SensorData reading = new SensorData("23.46", "41.0", "90", 4660, 305419896);
        reading.setDeviceAddress("AA:BB:CC:DD:EE:01");
        reading.setTimestamp("2026-12-18 10:00:00");
        reading.setRssi("-60");
        db.addSenseData(reading, context);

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
        assertTrue(db.getAllSenseData().isEmpty());
    }
}
