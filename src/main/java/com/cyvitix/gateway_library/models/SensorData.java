/*
 * Holds one tag reading and moves it through a Parcel. Temperature, humidity, battery, timestamp
 * and signal strength are kept as text, alongside a long record key, tick count and Unix time. The
 * five-argument constructor fills the measured values and the key; address, timestamp, rssi, name
 * and Unix time come from setters afterwards. writeToParcel and the Parcel constructor share one
 * field order, so any added field must go into both at the same position.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Q tag reading: temperature, humidity and battery as text, with its record key and ticks.
 */
public class SensorData implements Parcelable {

    private String deviceAddress, tempData, humidityData, timestamp, batteryLevel, rssi;
    private String friendlyName;
    /**
     * Public and set directly, with no accessor. It is the only int in the parcel, written between
     * the strings and the longs.
     */
    public int connFlag;
    private long recordKey, ticks, unixTimestamp;

    public SensorData()
    {
    }

    /**
     * Leaves deviceAddress, timestamp, rssi, friendlyName, connFlag and unixTimestamp at null or
     * zero until their setters run. Ticks has no setter, so this constructor and the Parcel
     * constructor are the only places it is set.
     */
    public SensorData(String tempData, String humidityData, String batteryLevel, long recordKey, long ticks)
    {
        this.tempData = tempData;
        this.humidityData = humidityData;
        this.batteryLevel = batteryLevel;
        this.recordKey = recordKey;
        this.ticks = ticks;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getTempData() {
        return tempData;
    }

    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    public String getHumidityData() {
        return humidityData;
    }

    public void setHumidityData(String humidityData) {
        this.humidityData = humidityData;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field.
     */
    public SensorData(Parcel in) {
        // The parcel holds seven strings, then one int, then three longs; reading in any other
        // order puts values into the wrong fields.
        this.deviceAddress = in.readString();
        this.tempData = in.readString();
        this.humidityData = in.readString();
        this.timestamp = in.readString();
        this.batteryLevel = in.readString();
        this.rssi = in.readString();
        this.friendlyName = in.readString();
        this.connFlag = in.readInt();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.unixTimestamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Strings may be null: writeString records null and readString returns it, so unset fields
        // survive the round trip.
        out.writeString(this.deviceAddress);
        out.writeString(this.tempData);
        out.writeString(this.humidityData);
        out.writeString(this.timestamp);
        out.writeString(this.batteryLevel);
        out.writeString(this.rssi);
        out.writeString(this.friendlyName);
        out.writeInt(this.connFlag);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeLong(this.unixTimestamp);
    }

    public static final Parcelable.Creator<SensorData> CREATOR = new Parcelable.Creator<SensorData>() {
        @Override
        public SensorData createFromParcel(Parcel source) {
            return new SensorData(source);
        }

        @Override
        public SensorData[] newArray(int i) {
            return new SensorData[i];
        }
    };
}
