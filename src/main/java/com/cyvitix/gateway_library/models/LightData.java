/*
 * Holds one light sensor reading and moves it through an Android Parcel. The reading has a device
 * address, date-time, signal strength and battery as strings, counters and a connection flag. Its
 * light-specific trigger, event flag, intensity, voltage and range are strings too. writeToParcel
 * and the Parcel constructor walk the same thirteen fields in the same order, and CREATOR hands
 * the constructor to the platform. No value is parsed or checked.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LightData implements Parcelable {

    public String _devAddress;
    public String _dateTime;
    public String _rssi;
    public String _battery;
    public int connFlag;
    public long recordKey;
    public long ticks = 0;
    public long unixTimestamp = 0;
    public String trigger;
    /**
     * A string, not a boolean, so callers compare its text; this class never interprets it.
     */
    public String isEvent;
    public String intensity;
    public String voltage;
    public String range;

    // Data Type for Light Sensor
    public static final int DATA_TYPE = 3;

    // Data Length for Light Sensor
    public static final int DATA_LENGTH = 6;

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public String getTrigger() {
        return trigger;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }

    public void setIsEvent(String isEvent) {
        this.isEvent = isEvent;
    }

    /**
     * The battery string has two getters, get_battery and getBatteryLevel, both returning this
     * same field. Only setBatteryLevel writes it.
     */
    public String get_battery() {
        return _battery;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getRange() {
        return range;
    }

    public long getTicks() {
        return ticks;
    }

    /**
     * Reads four strings, an int, three longs, then five strings, mirroring writeToParcel.
     * Inserting a field in only one method shifts every later value.
     */
    public LightData(Parcel pc) {
        _devAddress = pc.readString();
        _dateTime = pc.readString();
        _rssi = pc.readString();
        _battery = pc.readString();
        connFlag = pc.readInt();
        recordKey = pc.readLong();
        ticks = pc.readLong();
        unixTimestamp = pc.readLong();
        trigger = pc.readString();
        isEvent = pc.readString();
        intensity = pc.readString();
        voltage = pc.readString();
        range = pc.readString();
    }

    public LightData() {
    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setDeviceAddress(String address) {
        _devAddress = address;
    }

    public String getTimestamp() {
        return _dateTime;
    }

    public void setTimestamp(String timeStamp) {
        _dateTime = timeStamp;
    }

    public String getRssi() {
        return _rssi;
    }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }

    public String getBatteryLevel() {
        return _battery;
    }

    public String getVoltage() {
        return this.voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public void setBatteryLevel(String battery) {
        this._battery = battery;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_dateTime);
        dest.writeString(_rssi);
        dest.writeString(_battery);
        dest.writeInt(connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(trigger);
        dest.writeString(isEvent);
        dest.writeString(intensity);
        dest.writeString(voltage);
        dest.writeString(range);
    }

    /**
     * A raw Parcelable.Creator. createFromParcel delegates to the Parcel constructor, and newArray
     * returns null slots for the platform to fill.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public LightData createFromParcel(Parcel source) {
            return new LightData(source);
        }

        @Override
        public LightData[] newArray(int size) {
            return new LightData[size];
        }

    };

    /**
     * A numeric timestamp kept apart from the _dateTime string; it starts at 0 and is carried
     * through the parcel.
     */
    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
