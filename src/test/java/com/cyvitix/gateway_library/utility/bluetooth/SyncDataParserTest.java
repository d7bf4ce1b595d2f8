/*
 * Feeds hand-built hex records to SyncDataParser and checks each decoded field, its scale and
 * sign, and the timestamp derived from the base epoch C plus the record's trailing two-byte
 * offset. Every record is built through rec, which also sets end, so each parse call gets the
 * record's last position as its index. A record one field too short must make the parser return
 * null.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.GyroData;
import com.cyvitix.gateway_library.models.HopData;
import com.cyvitix.gateway_library.models.HopPowerData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.models.ZoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** Each record is parsed with index at its end; its last two bytes (000A) put it 10 s after C. */
@RunWith(RobolectricTestRunner.class)
public class SyncDataParserTest {

    private static final String TAG = "AA:00:00:00:00:31";
    private static final long C = 1700000000L;
    private static final String AT = "2023-11-14 22:13:30";
    /**
     * Length of the record last built by rec, passed as the parse index. In rec("...").parseX(end,
     * ...) Java evaluates the receiver before the arguments, so end already holds the new record's
     * length when it is read.
     */
    private int end;

    /**
     * Also sets end as a side effect. The parser is given TAG as the tag address, which the
     * TempData check reads back.
     */
    private SyncDataParser rec(String hex) {
        byte[] bytes = BtDeviceScanTest.hex(hex);
        end = bytes.length;
        return new SyncDataParser(bytes, TAG);
    }

    @Test
    public void temperatureRecords() {
        // 0x0A28 = 2600 hundredths gives 26.0, and 0x2D = 45 gives humidity 45.0. Record key 7 is
        // copied through as given.
        TempData t = rec("2D 0A28 000A").parseTempData(end, C, 7);
        assertEquals(TAG + " 26.0 45.0 7 " + AT, t.getDeviceAddress() + " " + t.getTempData() + " " + t.getHumidity()
                + " " + t.getRecordKey() + " " + t.getTimestamp());
        // 0xFF9C is the signed 16-bit value -100, so the temperature is -1.0. The MX temperature
        // parser gives the same result for the same bytes.
        ProbeData p = rec("FF9C 000A").parseProbeData(end, C, 7);
        assertEquals("-1.0 " + AT, p.getTempData() + " " + p.getTimestamp());
        assertEquals("-1.0", rec("FF9C 000A").parseMXTempData(end, C, 7).getTempData());
        // 0x5A = 90 becomes battery 90.0, ahead of the same 26.0 temperature.
        InternalTempData i = rec("5A 0A28 000A").parseInternalTempData(end, C, 7);
        assertEquals("26.0 90.0", i.getTempData() + " " + i.getBatteryLevel());
        // 0xC350 = 50000 is doubled to a pressure of 100000.
        BMPData b = rec("C350 0A28 000A").parseBMPData(end, C, 7);
        assertEquals("26.0 100000 " + AT, b.getTempData() + " " + b.getPressure() + " " + b.getTimestamp());
        // Four bytes leave no room for the humidity byte, so the temperature parser returns null.
        assertNull(rec("0A28 000A").parseTempData(end, C, 7));
    }

    @Test
    public void sensorAndExceptionRecords() {
        assertEquals(300, rec("0000012C 000A").parseMXException(end, C, 7).getExceptionValue());
        // Currents are in thousandths and run clamp 3, clamp 1, clamp 2 before the time: 0x0BB8 =
        // 3000 gives 3.0, 0x07D0 = 2000 gives 2.0, 0x03E8 = 1000 gives 1.0.
        EMONData e = rec("0BB8 07D0 03E8 000A").parseEMONData(end, C, 7);
        assertEquals("2.0 1.0 3.0 " + AT, e.getClampCurrent1() + " " + e.getClampCurrent2() + " " + e.getClampCurrent3()
                + " " + e.getTimestamp());
        // Four signed bytes in thousandths: 0x00989680 = 10000000 gives 10000.0, and 0xFFFFFC18 =
        // -1000 gives -1.0.
        assertEquals("10000.0", rec("00989680 000A").parseZModData(end, C, 7).getzModValue());
        assertEquals("-1.0", rec("FFFFFC18 000A").parseZModData(end, C, 7).getzModValue());
        // The default locale is switched only around the gyro parse. The expected strings still
        // use a dot, so the parser's output must not depend on the default locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a decimal comma
        // Fields run Z, Y, X before the time, each signed and divided by 16.384: 0x8000 = -32768
        // gives -2000.0, 0xC000 = -16384 gives -1000.0, and 0x0001 = 1 gives 0.061 to three
        // places.
        GyroData g = rec("8000 C000 0001 000A").parseGyroData(end, C, 7);
        Locale.setDefault(locale);
        assertEquals("0.061 -1000.0 -2000.0", g.getGyroX() + " " + g.getGyroY() + " " + g.getGyroZ());
        // Range 2 (top three bits), mantissa 100: 100 * 2^2 / 100.
        LightData l = rec("03 4064 000A").parseLightData(end, C, 7);
        assertEquals("3.0 2.0 4.0", l.getTrigger() + " " + l.getRange() + " " + l.getIntensity());
        // The motion byte is unsigned, so 0xC8 reads as 200, not -56.
        assertEquals(200, rec("C8 000A").parseMotionData(end, C, 7).getMotion());
        // Only the time offset is present, so no EMON fields can be read and null comes back.
        assertNull(rec("000A").parseEMONData(end, C, 7));
    }

    @Test
    public void hopAndZoneRecords() {
        // MAC, then RSSI, minimum and maximum as signed bytes (0xC4 = -60, 0xB0 = -80, 0xD8 =
        // -40), then a duration of 0x003C = 60 s. The start time is the record time minus 60 s,
        // which gives 22:12:30.
        HopData h = rec("112233445566 C4 B0 D8 003C 000A").parseHopData(end, C, 7);
        assertEquals("11:22:33:44:55:66 -60 -80 -40 2023-11-14 22:12:30 " + AT, h.getScanMacId() + " " + h.getRssi() + " "
                + h.getMin_rssi() + " " + h.getMax_rssi() + " " + h.get_startTime() + " " + h.get_dateTime());
        // Zone records use the same byte layout and yield the same MAC, RSSI and start time.
        ZoneData z = rec("112233445566 C4 B0 D8 003C 000A").parseZoneData(end, C, 7);
        assertEquals("11:22:33:44:55:66 -60 2023-11-14 22:12:30", z.getScanMacId() + " " + z.getRssi() + " " + z.get_startTime());
        // Here the RSSI comes before the MAC, and a two-byte count follows it: 0x0100 = 256.
        HopPowerData p = rec("C4 112233445566 0100 000A").parseHopPowerData(end, C, 7);
        assertEquals("11:22:33:44:55:66 -60 256", p.getScanMacId() + " " + p.getRssi() + " " + p.getExcCount());
        // The motion variant replaces the two-byte count with a one-byte count (5) and a motion
        // byte (7).
        p = rec("C4 112233445566 05 07 000A").parseHopPowerDataWithMotion(end, C, 7);
        assertEquals("11:22:33:44:55:66 5 7", p.getScanMacId() + " " + p.getExcCount() + " " + p.getMotion());
        // Without the six MAC bytes the hop record is too short and yields null.
        assertNull(rec("C4 0100 000A").parseHopData(end, C, 7));
    }

    @Test
    public void shockRecords() {
        // [endY][endZ][endX, low bit = event][startZ][startY][startX][jerkZ][jerkX][jerkY][samples][stdDev][time]
        String shock = "40 C0 41 20 10 F0 40 20 E0 0A 40 000A";
        MXShockData s = rec(shock).parseShockData(end, C, 7);
        assertEquals("1.0 -1.0 1.015625 0.5 0.25 -0.25 6.25 3.125 -3.125 10 1.5625 1 " + AT, s.getEndAccY() + " "
                + s.getEndAccZ() + " " + s.getEndAccX() + " " + s.getStartAccZ() + " " + s.getStartAccY() + " "
                + s.getStartAccX() + " " + s.getAmpJerkZ() + " " + s.getAmpJerkX() + " " + s.getAmpJerkY() + " "
                + s.getSamples() + " " + s.getStdDev() + " " + s.getIsEvent() + " " + s.getDate_time());
        // The LIS parser reads the same bytes with other scales: 0.064 per count for acceleration
        // (0x40 gives 4.096) and 0.16 per count for jerk and stdDev (0x40 gives 10.24). Those
        // values are compared as floats with a tolerance.
        s = rec(shock).parseLisShockData(end, C, 7);
        assertEquals(4.096f, Float.parseFloat(s.getEndAccY()), 1e-4);
        assertEquals(10.24f, Float.parseFloat(s.getAmpJerkZ()), 1e-4);
        assertEquals(10.24f, Float.parseFloat(s.getStdDev()), 1e-4);
        // [2 bytes][endZ][endY][endX][1 byte][startZ][startY][startX][ln][event][ampZ][ampX][ampY][samples][stdDev][time]
        RawShock r = rec("0000 10 20 F0 55 01 02 03 7F 03 05 06 07 20 32 000A").parseRawShock(end, C, 7, 18);
        assertEquals("1020F0550102037F 127 1 32", r.getAccelEncodedData() + " " + r.getLnEncoded() + " " + r.getIsEvent()
                + " " + r.getSamples());
        assertEquals(1.024f, Float.parseFloat(r.getEndAccZ()), 1e-4);
        assertEquals(-1.024f, Float.parseFloat(r.getEndAccX()), 1e-4);
        assertEquals(0.192f, Float.parseFloat(r.getStartAccX()), 1e-4);
        assertEquals(0.384f, Float.parseFloat(r.getAmpAccelX()), 1e-4);
        assertEquals(0.8f, Float.parseFloat(r.getStdDevAccel()), 1e-4);
        // A three-byte record yields null even though 18 is passed as the length.
        assertNull(rec("0A 000A").parseRawShock(end, C, 7, 18));
    }
}
