/*
 * Decodes fixed-layout sensor records from a byte buffer into model objects, with one parse method
 * per record type. Each method treats index as the exclusive end offset of one record inside
 * rawData and reads its fields backwards from there, so the caller must pass an index just past a
 * whole record. Every record ends with a signed big-endian 16-bit offset, which is added to cTime
 * and turned into a UTC date-time string. The buffer and tag address are fixed per instance, and
 * any exception while decoding makes the method return null instead of throwing.
 */
package com.cyvitix.gateway_library.utility.bluetooth;

import android.util.Log;

import com.google.common.primitives.Shorts;
import com.cyvitix.gateway_library.models.BMPData;
import com.cyvitix.gateway_library.models.EMONData;
import com.cyvitix.gateway_library.models.GyroData;
import com.cyvitix.gateway_library.models.HopData;
import com.cyvitix.gateway_library.models.HopPowerData;
import com.cyvitix.gateway_library.models.InternalTempData;
import com.cyvitix.gateway_library.models.LightData;
import com.cyvitix.gateway_library.models.MXException;
import com.cyvitix.gateway_library.models.MXShockData;
import com.cyvitix.gateway_library.models.MXTempData;
import com.cyvitix.gateway_library.models.MotionData;
import com.cyvitix.gateway_library.models.ProbeData;
import com.cyvitix.gateway_library.models.RawShock;
import com.cyvitix.gateway_library.models.TagLinkProcess;
import com.cyvitix.gateway_library.models.TempData;
import com.cyvitix.gateway_library.models.ZModData;
import com.cyvitix.gateway_library.models.ZoneData;
import com.cyvitix.gateway_library.utility.Utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One instance is bound to one buffer, so the same instance can decode several records from it by
 * calling parse methods with different end offsets.
 */
public class SyncDataParser {


    /**
     * Shared by every parse method and only assigned in the constructors; each index argument is a
     * position in this array.
     */
    private byte[] rawData;
    private static final Logger LOG = LoggerFactory.getLogger(SyncDataParser.class);
    /**
     * Set only by the three-argument constructor and stays null with the two-argument one.
     */
    private HashMap<String, TagLinkProcess> tagHashMap;
    /**
     * Copied unchanged into every result as its device or tag address.
     */
    private String tagAddress;

    public SyncDataParser(byte[] rawData, HashMap<String, TagLinkProcess> tagHashMap, String tagAddress) {
        this.rawData = rawData;
        this.tagHashMap = tagHashMap;
        this.tagAddress = tagAddress;

    }

    /**
     * Leaves tagHashMap null.
     */
    public SyncDataParser(byte[] rawData, String tagAddress) {
        this.rawData = rawData;
        this.tagAddress = tagAddress;

    }

    /**
     * Record layout, read backwards from index: timestamp offset at index-2..index, temperature at
     * index-4..index-2, humidity byte at index-5.
     */
    public TempData parseTempData(int index, long cTime, long recordKey) {

        TempData data = new TempData();
        try {
            Utils.convertByteArraytoString(rawData);
            // Shorts.fromByteArray reads its two bytes as a big-endian signed short, so 00 3C
            // gives 60 seconds after cTime, while FF FF gives -1 and places the record before
            // cTime.
            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int tempData = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));

            // Hundredths of a degree: 09 C4 = 2500 gives 25.0, and FF 38 = -200 gives -2.0.
            float temperature = tempData / 100f;
            // Read as a signed byte and stored as float text, so 45 becomes "45.0".
            int humidity = rawData[index - 5];
            data.setDeviceAddress(tagAddress);
            data.setTempData(Float.toString(temperature));
            data.setHumidity(Float.toString(humidity));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reads the four bytes before the timestamp offset (index-6..index-2) as one exception value.
     */
    public MXException parseMXException(int index, long cTime, long recordKey) {

        MXException data = new MXException();
        try {
            Utils.convertByteArraytoString(rawData);
            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            String valueString = Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 6, index - 2));

            // The bytes are parsed as base-16 text, so all four count as unsigned: 00 00 01 00
            // gives 256, and FF FF FF FF gives 4294967295, which still fits in a long.
            long value = Long.parseLong(valueString, 16);

            data.setTagAddress(tagAddress);
            data.setDate_time(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);
            data.setExceptionValue(value);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * sampleLength is the full record length and locates where the record starts. Fixed fields sit
     * at the end (timestamp, stdDev, samples, amplitudes, event flag, raw value, start values),
     * and the end acceleration and encoded data begin two bytes into the record.
     */
    public RawShock parseRawShock(int index, long cTime, long recordKey, int sampleLength) {
        try {
            RawShock data = new RawShock();
            float endAccY, endAccZ, endAccX, startAccY, startAccZ, startAccX, stdDevAcc, ampAccelX, ampAccelY, ampAccelZ;
            int rawValue, samples, isEvent, tStamp;

            // Parsing the byte as hex text makes it unsigned: 0x28 = 40 gives 40 * 0.064 / 4 =
            // 0.64.
            stdDevAcc = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 3]}), 16) * 0.064f / 4;
            samples = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 4]}), 16);

            String hexData = Utils.convertByteArraytoString(rawData);


            // These are signed bytes scaled by 0.064, so -10 gives -0.64. Z is at index-12, Y at
            // index-11 and X at index-10.
            startAccY = rawData[index - 11] * 0.064f;
            startAccX = rawData[index - 10] * 0.064f;
            startAccZ = rawData[index - 12] * 0.064f;

            // Amplitudes come from signed bytes: Z at index-7, X at index-6 and Y at index-5.
            ampAccelX = rawData[index - 6] * 0.064f;
            ampAccelY = rawData[index - 5] * 0.064f;
            ampAccelZ = rawData[index - 7] * 0.064f;
            // Java's % keeps the sign, so -3 % 2 is -1; that is still nonzero and gives 1, and
            // only even bytes give 0.
            isEvent = (rawData[index - 8] % 2) == 0 ? 0 : 1;

            // Offsets count from the record start: Z at start+2, Y at start+3 and X at start+4.
            endAccX = rawData[index - sampleLength + 4] * 0.064f;
            endAccZ = rawData[index - sampleLength + 2] * 0.064f;
            endAccY = rawData[index - sampleLength + 3] * 0.064f;

            rawValue = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 9]}), 16);
            tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // Hex text covering bytes index-sampleLength+2 through index-9 inclusive, two
            // characters per byte. For index 40 and sampleLength 24 that is bytes 18..31, which is
            // characters 36 up to 64.
            String lnData = hexData.substring(2 * (index - sampleLength + 2), 2 * (index - 9) + 2);
            data.setTagAddress(tagAddress);
            data.setDate_time(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);
            data.setAccelEncodedData(lnData);
            data.setAmpAccelX(ampAccelX+"");
            data.setAmpAccelY(ampAccelY+"");
            data.setAmpAccelZ(ampAccelZ+"");
            data.setSamples(samples+"");
            data.setIsEvent(isEvent+"");
            data.setStartAccX(startAccX+"");
            data.setStartAccY(startAccY+"");
            data.setStartAccZ(startAccZ+"");
            data.setEndAccX(endAccX+"");
            data.setEndAccY(endAccY+"");
            data.setEndAccZ(endAccZ+"");
            data.setStdDevAccel(stdDevAcc+"");
            data.setLnEncoded(rawValue+"");

            return data;
        } catch (Exception e) {
            LOG.error(e.toString() +" / "+sampleLength+" / "+index+" / "+Utils.convertByteArraytoString(rawData));
            Log.e("parserException",e.toString() +" / "+sampleLength+" / "+index+" / "+Utils.convertByteArraytoString(rawData));
            return null;
        }

    }

    /**
     * Same trailing layout as parseTempData, a timestamp offset and a signed temperature in
     * hundredths, but with no humidity byte.
     */
    public ProbeData parseProbeData(int index, long cTime, long recordKey) {

        ProbeData data = new ProbeData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int tempData = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));

            float temperature = tempData / 100f;

            data.setDeviceAddress(tagAddress);
            data.setTempData(Float.toString(temperature));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Byte layout and scaling are identical to parseProbeData; only the result type differs.
     */
    public MXTempData parseMXTempData(int index, long cTime, long recordKey) {

        MXTempData data = new MXTempData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int tempData = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));

            float temperature = tempData / 100f;

            data.setDeviceAddress(tagAddress);
            data.setTempData(Float.toString(temperature));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Layout backwards from index: timestamp offset (2 bytes), duration (2 bytes), max, min and
     * current RSSI (one byte each), then the six-byte scanned address.
     */
    public HopData parseHopData(int index, long cTime, long recordKey) {
        HopData data = new HopData();
        try {
            String stringData = Utils.convertByteArraytoString(rawData);
            String _dateTime, _startTime;
            byte rssi, min_rssi, max_rssi;
            long tStamp;
            String scanMacId;

            tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // Signed duration in seconds, subtracted from the end time to get the start time.
            long duration = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));
            // RSSI values are signed bytes, so C4 reads as -60.
            max_rssi = rawData[index - 5];
            min_rssi = rawData[index - 6];
            rssi = rawData[index - 7];
            // Takes bytes index-13..index-8 from the hex text, using characters 2*(index-13) up to
            // 2*(index-7); for index 20 that is characters 14..26, before convertHexToMac formats
            // them.
            scanMacId = stringData.substring(2 * (index - 13), 2 * (index - 7)).toUpperCase();
            scanMacId = Utils.convertHexToMac(scanMacId);

            _dateTime = Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp);
            // With tStamp 120 and duration 30, the start is cTime+90 and the end is cTime+120.
            _startTime = Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp - duration);

            data.setDeviceAddress(tagAddress);
            data.setMax_rssi(Integer.toString(max_rssi));
            data.setMin_rssi(Integer.toString(min_rssi));
            data.setRssi(Integer.toString(rssi));
            data.set_dateTime(_dateTime);
            data.set_startTime(_startTime);
            data.setScanMacId(scanMacId);
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same byte layout and arithmetic as parseHopData, written into a ZoneData.
     */
    public ZoneData parseZoneData(int index, long cTime, long recordKey) {
        ZoneData data = new ZoneData();
        try {
            String stringData = Utils.convertByteArraytoString(rawData);
            String _dateTime, _startTime;
            byte rssi, min_rssi, max_rssi;
            long tStamp;
            String scanMacId;

            tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            long duration = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));
            max_rssi = rawData[index - 5];
            min_rssi = rawData[index - 6];
            rssi = rawData[index - 7];
            scanMacId = stringData.substring(2 * (index - 13), 2 * (index - 7)).toUpperCase();
            scanMacId = Utils.convertHexToMac(scanMacId);

            _dateTime = Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp);
            _startTime = Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp - duration);

            data.setDeviceAddress(tagAddress);
            data.setMax_rssi(Integer.toString(max_rssi));
            data.setMin_rssi(Integer.toString(min_rssi));
            data.setRssi(Integer.toString(rssi));
            data.set_dateTime(_dateTime);
            data.set_startTime(_startTime);
            data.setScanMacId(scanMacId);
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Layout backwards from index: timestamp offset (2 bytes), an unsigned count
     * (index-4..index-2), the six-byte scanned address (index-10..index-4), then a signed RSSI
     * byte at index-11.
     */
    public HopPowerData parseHopPowerData(int index, long cTime, long recordKey) {
        HopPowerData data = new HopPowerData();
        try {
            String stringData = Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            byte rssi = rawData[index - 11];
            String scanMacId = stringData.substring(2 * (index - 10), 2 * (index - 4)).toUpperCase();
            // The count is read through hex text, so it is unsigned: 01 2C gives 300.
            String countString = Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 4, index - 2));

            data.setDeviceAddress(tagAddress);
            data.setRssi(Integer.toString(rssi));
            data.setExcCount(Long.parseLong(countString, 16));
            data.set_dateTime(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setScanMacId(Utils.convertHexToMac(scanMacId));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same layout as parseHopPowerData, except the two count bytes are split: byte index-4 is the
     * count and byte index-3 is a motion value, both unsigned.
     */
    public HopPowerData parseHopPowerDataWithMotion(int index, long cTime, long recordKey) {
        HopPowerData data = new HopPowerData();
        try {
            String stringData = Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            byte rssi = rawData[index - 11];
            int motion = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 3]}), 16);

            String scanMacId = stringData.substring(2 * (index - 10), 2 * (index - 4)).toUpperCase();
            long excCount = Long.parseLong(Utils.convertByteArraytoString(new byte[]{rawData[index - 4]}), 16);

            data.setDeviceAddress(tagAddress);
            data.setRssi(Integer.toString(rssi));
            data.setExcCount(excCount);
            data.setMotion(motion);
            data.set_dateTime(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setScanMacId(Utils.convertHexToMac(scanMacId));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * A single unsigned motion byte at index-3, just before the timestamp offset.
     */
    public MotionData parseMotionData(int index, long cTime, long recordKey) {
        MotionData data = new MotionData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int motion = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 3]}), 16);

            data.setDeviceAddress(tagAddress);
            data.setMotion(motion);
            data.set_dateTime(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Adds a pressure field at index-6..index-4 before the usual signed temperature and timestamp
     * offset.
     */
    public BMPData parseBMPData(int index, long cTime, long recordKey) {

        BMPData data = new BMPData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int tempData = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));
            // Unsigned 16-bit value doubled: C5 D4 = 50644 gives 101288, so the largest possible
            // result is 131070.
            long pressure = Long.parseLong(Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 6, index - 4)), 16) * 2;

            float temperature = tempData / 100f;

            data.setDeviceAddress(tagAddress);
            data.setTempData(Float.toString(temperature));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            data.setPressure(Long.toString(pressure));

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Three unsigned 16-bit currents sit before the timestamp offset, at index-4, index-6 and
     * index-8 going backwards.
     */
    public EMONData parseEMONData(int index, long cTime, long recordKey) {

        EMONData data = new EMONData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // Each current is divided by 1000, so 03 E8 = 1000 gives 1.0.
            float current1 = (float)Long.parseLong(Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 4, index - 2)), 16) / 1000;
            float current2 = (float)Long.parseLong(Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 6, index - 4)), 16) / 1000;
            float current3 = (float)Long.parseLong(Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 8, index - 6)), 16) / 1000;

            data.setDeviceAddress(tagAddress);
            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);
            // Clamp 1 takes the pair at index-6..index-4, clamp 2 takes the pair at
            // index-4..index-2, and clamp 3 takes the pair at index-8..index-6.
            data.setClampCurrent1(current2 + "");
            data.setClampCurrent2(current1 + "");
            data.setClampCurrent3(current3 + "");

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Reads one signed big-endian 32-bit value from the four bytes before the timestamp offset and
     * divides it by 1000.
     */
    public ZModData parseZModData(int index, long cTime, long recordKey) {

        ZModData data = new ZModData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            byte[] valueBytes = Arrays.copyOfRange(rawData, index - 6, index - 2);
            // Only the first byte is left unmasked, so its sign carries into the int: FF FF FC 18
            // gives -1000, which becomes -1.0, and 00 00 30 39 gives 12.345.
            float zModValue = ((valueBytes[0] << 24) | ((valueBytes[1] & 0xFF) << 16) | ((valueBytes[2] & 0xFF) << 8) | (valueBytes[3] & 0xFF)) / 1000f;

            data.setDeviceAddress(tagAddress);
            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);
            data.setzModValue(zModValue + "");


            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Three signed 16-bit rates sit before the timestamp offset: X at index-4, Y at index-6 and Z
     * at index-8.
     */
    public GyroData parseGyroData(int index, long cTime, long recordKey) {

        GyroData data = new GyroData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // Multiplying by 2000/32768 maps the signed range onto about ±2000: 40 00 = 16384
            // gives 1000.0, and 80 00 gives -2000.0.
            float gyroX = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2)) * 2000f / 32768;
            float gyroY = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 6, index - 4)) * 2000f / 32768;
            float gyroZ = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 8, index - 6)) * 2000f / 32768;

            // Keeps at most four decimal places before the values are stored as text. The format
            // always uses a decimal point, which parseFloat needs.
            DecimalFormat df = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
            gyroX = Float.parseFloat(df.format(gyroX));
            gyroY = Float.parseFloat(df.format(gyroY));
            gyroZ = Float.parseFloat(df.format(gyroZ));

            data.setDeviceAddress(tagAddress);
            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);
            data.setGyroX(gyroX + "");
            data.setGyroY(gyroY + "");
            data.setGyroZ(gyroZ + "");


            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Fixed 13-byte tail before index: timestamp offset, stdDev, samples, jerk amplitudes, start
     * and end values, with 1/64 scaling.
     */
    public MXShockData parseShockData(int index, long cTime, long recordKey) {
        MXShockData data = new MXShockData();
        try {
            float endAccY, endAccZ, endAccX, startAccY, startAccZ, startAccX, stdDev, ampJerkX, ampJerkY, ampJerkZ;
            int samples, isEvent, tStamp;

            // Unsigned via hex text: 0x40 = 64 gives 64 * 0.015625 * 6.25 / 4 = 1.5625.
            stdDev = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 3]}), 16) * 0.015625f * 6.25f / 4;
            samples = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 4]}), 16);

            Utils.convertByteArraytoString(rawData);

            tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // 0.015625 is 1/64, so signed byte 32 gives 0.5 and -64 gives -1.0. Z is at index-10,
            // Y at index-9 and X at index-8.
            startAccY = rawData[index - 9] * 0.015625f ;
            startAccX = rawData[index - 8] * 0.015625f ;
            startAccZ = rawData[index - 10] * 0.015625f ;

            // Jerk values get an extra factor of 6.25, so byte 16 gives 1.5625.
            ampJerkX = rawData[index - 6] * 0.015625f * 6.25f;
            ampJerkY = rawData[index - 5] * 0.015625f * 6.25f;
            ampJerkZ = rawData[index - 7] * 0.015625f * 6.25f;
            // Sign-keeping % means any odd byte, negative or positive, yields 1.
            isEvent = (rawData[index - 11] % 2) == 0 ? 0 : 1;

            // End values are read at index-11 (X), index-12 (Z) and index-13 (Y).
            endAccX = rawData[index - 11] * 0.015625f ;
            endAccZ = rawData[index - 12] * 0.015625f ;
            endAccY = rawData[index - 13] * 0.015625f ;

            data.setTagAddress(tagAddress);
            data.setAmpJerkX(ampJerkX+"");
            data.setAmpJerkY(ampJerkY+"");
            data.setAmpJerkZ(ampJerkZ+"");
            data.setSamples(samples+"");
            data.setIsEvent(isEvent+"");
            data.setStartAccX(startAccX+"");
            data.setStartAccY(startAccY+"");
            data.setStartAccZ(startAccZ+"");
            data.setEndAccX(endAccX+"");
            data.setEndAccY(endAccY+"");
            data.setEndAccZ(endAccZ+"");
            data.setStdDev(stdDev+"");
            data.setDate_time(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same offsets as parseShockData but a 0.064 scale; jerk and stdDev use 0.064 * 10 / 4, which
     * is 0.16 per unit.
     */
    public MXShockData parseLisShockData(int index, long cTime, long recordKey) {
        MXShockData data = new MXShockData();
        try {
            float endAccY, endAccZ, endAccX, startAccY, startAccZ, startAccX, stdDev, ampJerkX, ampJerkY, ampJerkZ;
            int samples, isEvent, tStamp;

            stdDev = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 3]}), 16) * 0.064f * 10 / 4;
            samples = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 4]}), 16);

            Utils.convertByteArraytoString(rawData);

            tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            startAccY = rawData[index - 9] * 0.064f ;
            startAccX = rawData[index - 8] * 0.064f ;
            startAccZ = rawData[index - 10] * 0.064f ;

            // A byte of 10 gives 10 * 0.16 = 1.6.
            ampJerkX = rawData[index - 6] * 0.064f * 10 / 4;
            ampJerkY = rawData[index - 5] * 0.064f * 10 / 4;
            ampJerkZ = rawData[index - 7] * 0.064f * 10 / 4;
            isEvent = (rawData[index - 11] % 2) == 0 ? 0 : 1;

            endAccX = rawData[index - 11] * 0.064f ;
            endAccZ = rawData[index - 12] * 0.064f ;
            endAccY = rawData[index - 13] * 0.064f ;

            data.setTagAddress(tagAddress);
            data.setAmpJerkX(ampJerkX+"");
            data.setAmpJerkY(ampJerkY+"");
            data.setAmpJerkZ(ampJerkZ+"");
            data.setSamples(samples+"");
            data.setIsEvent(isEvent+"");
            data.setStartAccX(startAccX+"");
            data.setStartAccY(startAccY+"");
            data.setStartAccZ(startAccZ+"");
            data.setEndAccX(endAccX+"");
            data.setEndAccY(endAccY+"");
            data.setEndAccZ(endAccZ+"");
            data.setStdDev(stdDev+"");
            data.setDate_time(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Same temperature and timestamp layout as parseTempData, with a signed battery byte at
     * index-5.
     */
    public InternalTempData parseInternalTempData(int index, long cTime, long recordKey) {

        InternalTempData data = new InternalTempData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            int tempData = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 4, index - 2));
            // Signed byte widened to float, so 87 is stored as "87.0".
            float batteryLevel = rawData[index - 5];

            float temperature = tempData / 100f;

            data.setDeviceAddress(tagAddress);
            data.setTempData(Float.toString(temperature));
            data.setBatteryLevel(Float.toString(batteryLevel));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            return null;
        }

    }

    public LightData parseLightData(int index, long cTime, long recordKey) {

        LightData data = new LightData();
        try {
            Utils.convertByteArraytoString(rawData);

            int tStamp = Shorts.fromByteArray(Arrays.copyOfRange(rawData, index - 2, index));
            // Unsigned via hex text, so the value lies in 0..65535 and the range derived from it
            // is 0..7.
            long intensity = Integer.parseInt(Utils.convertByteArraytoString(Arrays.copyOfRange(rawData, index - 4, index - 2)), 16);
            long trigger = Integer.parseInt(Utils.convertByteArraytoString(new byte[]{rawData[index - 5]}), 16);
            double mantissa, range;
            // The range is the top three bits (intensity / 8192) and the mantissa is intensity
            // mod 8192. The result is mantissa * 2^range / 100.
            range = intensity/8192;
            mantissa = intensity%8192;
            // For 40 64 = 16484, range is 2 and mantissa is 100, giving 100 * 4 / 100 = 4.0. The
            // range is integer division on a long, so it is always a whole number.
            double finalIntensity = (mantissa*Math.pow(2.0,range))/100.0d;

            data.setDeviceAddress(tagAddress);
            // Trigger comes from an unsigned byte and is printed through Float.toString, so 1
            // becomes "1.0"; range is printed as a double, for example "2.0".
            data.setTrigger(Float.toString(trigger));
            data.setRange(range+"");
            data.setIntensity(Double.toString(finalIntensity));

            data.setTimestamp(Utils.getUtcDatetimeFromUnixTimestamp(cTime + tStamp));
            data.setRecordKey(recordKey);

            return data;
        } catch (Exception e) {
            Log.e("lightException",e.toString());
            return null;
        }

    }


}
