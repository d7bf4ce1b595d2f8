/*
 * Holds one hop record and moves it across an Android Parcel. The record has a device address, a
 * scanned MAC id, current, minimum and maximum signal strength as strings, a start-time string and
 * a _dateTime string, a duration and a record key. The Parcel constructor reads the nine fields in
 * the order writeToParcel writes them, and CREATOR exposes that constructor for unpacking.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HopData implements Parcelable {

    /**
     * Type and length constants; nothing in this class reads them.
     */
    public static final int DATA_TYPE = 10;
    public static final int DATA_LENGTH = 14;
    public String _rssi;
    public String _devAddress;
    public String _dateTime;
    public String _startTime;
    public String scanMacId;
    public String max_rssi;
    public String min_rssi;
    /**
     * The class never computes this value from _startTime or _dateTime; it holds only what
     * setDuration or direct assignment puts there.
     */
    public long duration;
    public long recordKey;

    public HopData() {
    }

    /**
     * Reads four strings, a long, two strings, a long, then a string. min_rssi comes before
     * max_rssi here and in writeToParcel, so any reorder must change both methods together.
     */
    public HopData(Parcel pc) {
        _devAddress = pc.readString();
        _rssi = pc.readString();
        scanMacId = pc.readString();
        _dateTime = pc.readString();
        recordKey = pc.readLong();
        min_rssi = pc.readString();
        max_rssi = pc.readString();
        duration = pc.readLong();
        _startTime = pc.readString();
    }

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

    public void set_startTime(String time) {
        this._startTime = time;
    }

    public String get_startTime() {
        return this._startTime;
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

    public void setDeviceAddress(String address) {
        _devAddress = address;
    }

    public String get_dateTime() {
        return _dateTime;
    }

    public void set_dateTime(String _timeStamp) {
        this._dateTime = _timeStamp;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_rssi);
        dest.writeString(scanMacId);
        dest.writeString(_dateTime);
        dest.writeLong(recordKey);
        dest.writeString(min_rssi);
        dest.writeString(max_rssi);
        dest.writeLong(duration);
        dest.writeString(_startTime);

    }

    /**
     * Uses the raw Creator type. createFromParcel delegates to the Parcel constructor, and
     * newArray returns nulls of the given size.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public HopData createFromParcel(Parcel source) {
            return new HopData(source);
        }

        @Override
        public HopData[] newArray(int size) {
            return new HopData[size];
        }

    };
}
