/*
 * Gathers one scan reading from a device and converts part of it to and from an Android Parcel.
 * The reading has signal strength, battery and temperature as strings, date-time and numeric
 * timestamps, tick and record counters, a connection flag, an excCount, a motion value and a
 * location. The Parcel constructor and writeToParcel cover twelve fields in the same order.
 * Latitude, longitude and accuracy are not among them, so an instance rebuilt from a parcel has
 * them null. excCount, motion and the location fields are boxed and may be null, unlike the other
 * numbers.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HopScanData implements Parcelable {

    public String _rssi;
    public String _battery;
    public String _devAddress;
    public String _dateTime;
    public String temperature;
    public int connFlag;
    public long recordKey;
    public long ticks;
    public long unixTimestamp;
    public String friendlyName;
    /**
     * Boxed so that null can mean unset; writeToParcel unboxes this and motion.
     */
    public Long excCount;
    public Integer motion;
    /**
     * Location values start as null, and the accessors store whatever they are given without range
     * checks.
     */
    public Double latitude, longitude;
    public Double accuracy;

    public HopScanData() {
    }

    public Double getLatitude() { return latitude; }

    public Double getLongitude() { return longitude; }

    public void setLatitude(Double latitude) { this.latitude = latitude; }

    public void setLongitude(Double longitude) { this.longitude = longitude; }

    public Integer getMotion() {
        return motion;
    }

    public void setMotion(Integer motion) {
        this.motion = motion;
    }

    public void set_dateTime(String _timeStamp) {
        this._dateTime = _timeStamp;
    }

    public String get_rssi() {
        return _rssi;
    }

    public void set_rssi(String rssi) {
        this._rssi = rssi;
    }

    public String get_battery() {
        return _battery;
    }

    public void set_battery(String _battery) {
        this._battery = _battery;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public long getTicks() {
        return ticks;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getTemperature() {
        return this.temperature;
    }

    public void set_devAddress(String deviceID) {
        _devAddress = deviceID;
    }

    public String get_devAddress() {
        return _devAddress;
    }

    public String get_dateTime() {
        return _dateTime;
    }

    public Long getExcCount() {
        return excCount;
    }

    public void setExcCount(Long excCount) {
        this.excCount = excCount;
    }

    public Double getAccuracy() { return accuracy; }

    public void setAccuracy(Double accuracy) { this.accuracy = accuracy; }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads excCount with readLong and motion with readInt, then autoboxes them, so after
     * unpacking neither is ever null.
     */
    public HopScanData(Parcel pc) {
        _devAddress = pc.readString();
        _dateTime = pc.readString();
        _rssi = pc.readString();
        _battery = pc.readString();
        connFlag = pc.readInt();
        recordKey = pc.readLong();
        ticks = pc.readLong();
        unixTimestamp = pc.readLong();
        friendlyName = pc.readString();
        temperature = pc.readString();
        excCount = pc.readLong();
        motion = pc.readInt();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_devAddress);
        parcel.writeString(_dateTime);
        parcel.writeString(_rssi);
        parcel.writeString(_battery);
        parcel.writeInt(connFlag);
        parcel.writeLong(recordKey);
        parcel.writeLong(ticks);
        parcel.writeLong(unixTimestamp);
        parcel.writeString(friendlyName);
        parcel.writeString(temperature);
        parcel.writeLong(excCount);
        parcel.writeInt(motion);
    }

    /**
     * Uses the raw Creator type, which delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public HopScanData createFromParcel(Parcel source) {
            return new HopScanData(source);
        }

        @Override
        public HopScanData[] newArray(int size) {
            return new HopScanData[size];
        }

    };
}
