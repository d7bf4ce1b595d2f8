/*
 * Records one zone observation for a tag: its address, the scanning device's id, a signal strength
 * with its minimum and maximum, a start time, a date-time and a duration. It is passed between
 * Android components as a Parcelable. Values come in through setters or public fields after the
 * no-arg constructor. writeToParcel and the Parcel constructor share a nine-value order that
 * differs from the field declarations, with scanMacId third and the long recordKey placed among
 * the strings.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneData implements Parcelable {
    public String _devAddress;
    public String _rssi;
    public String _dateTime;
    public long recordKey;
    public long duration;
    /**
     * The minimum and maximum signal strengths are held as text, like _rssi, rather than as
     * numbers.
     */
    public String min_rssi;
    public String max_rssi;
    public String scanMacId;
    public String _startTime;
    /**
     * Constants exposed to callers; nothing inside this class reads them.
     */
    public static final int DATA_TYPE = 0x0D;
    public static final int DATA_LENGTH = 14;

    /**
     * Leaves every string null and both longs zero.
     */
    public ZoneData(){

    }

    /**
     * Reads four strings, then recordKey, two strings, duration and finally _startTime, matching
     * writeToParcel exactly. Swapping the two longs on only one side would restore recordKey as
     * the duration and the duration as recordKey.
     */
    public ZoneData(Parcel in) {
        _devAddress = in.readString();
        _rssi = in.readString();
        scanMacId = in.readString();
        _dateTime = in.readString();
        recordKey = in.readLong();
        min_rssi = in.readString();
        max_rssi = in.readString();
        duration = in.readLong();
        _startTime = in.readString();
    }

    public static final Creator<ZoneData> CREATOR = new Creator<ZoneData>() {
        @Override
        public ZoneData createFromParcel(Parcel in) {
            return new ZoneData(in);
        }

        @Override
        public ZoneData[] newArray(int size) {
            return new ZoneData[size];
        }
    };

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setScanMacId(String scanMacId) {
        this.scanMacId = scanMacId;
    }

    public String getScanMacId() {
        return scanMacId;
    }

    public String getMax_rssi() {
        return max_rssi;
    }

    public String getMin_rssi() {
        return min_rssi;
    }

    public void set_startTime(String _startTime) {
        this._startTime = _startTime;
    }

    public String get_startTime() {
        return _startTime;
    }

    public void setMax_rssi(String max_rssi) {
        this.max_rssi = max_rssi;
    }

    public void setMin_rssi(String min_rssi) {
        this.min_rssi = min_rssi;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDeviceAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    public String get_dateTime() {
        return _dateTime;
    }

    public void set_dateTime(String _dateTime) {
        this._dateTime = _dateTime;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public String getRssi() {
        return _rssi;
    }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored. Any field still null is written as null and restored as
        // null.
        parcel.writeString(_devAddress);
        parcel.writeString(_rssi);
        parcel.writeString(scanMacId);
        parcel.writeString(_dateTime);
        parcel.writeLong(recordKey);
        parcel.writeString(min_rssi);
        parcel.writeString(max_rssi);
        parcel.writeLong(duration);
        parcel.writeString(_startTime);
    }
}
