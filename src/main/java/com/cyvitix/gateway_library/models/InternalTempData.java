/*
 * Holds one internal temperature reading from a device and copies it to and from an Android
 * Parcel. The reading has temperature, battery, signal strength and date-time as strings, plus
 * counters, a connection flag and a friendly name. The String and four-argument constructors fill
 * only some fields, leaving the rest null or 0 until setters run. writeToParcel and the Parcel
 * constructor share one order of ten fields, and CREATOR connects the constructor to unpacking.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class InternalTempData implements Parcelable {

    public String _dateTime;
    public String _rssi;
    public String _battery;
    public String _devAddress;
    public String _tempData;
    public int connFlag;
    public long recordKey;
    public long ticks = 0;
    public long unixTimestamp = 0;

    public String friendlyName;

    // Data Type for Internal Temperature Sensor
    public static final int DATA_TYPE = 0;

    // Data Length for Internal Temperature Sensor
    public static final int DATA_LENGTH = 6;

    public InternalTempData() {
    }

    /**
     * Sets only the temperature string. Address, date-time, battery, signal strength and friendly
     * name stay null, and connFlag, recordKey, ticks and unixTimestamp stay 0.
     */
    public InternalTempData(String tmpData) {
        _tempData = tmpData;
    }

    /**
     * Fills temperature, battery, record key and ticks. Address, date-time, signal strength and
     * friendly name stay null, and connFlag and unixTimestamp stay 0.
     */
    public InternalTempData(String tmpData, String battery, long recordKey, long ticks) {
        this._tempData = tmpData;
        this._battery = battery;
        this.recordKey = recordKey;
        this.ticks = ticks;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public long getTicks() {
        return ticks;
    }

    /**
     * Reads _tempData second, right after the address, matching where writeToParcel puts it. The
     * other sensor models in this package place their reading later.
     */
    public InternalTempData(Parcel pc) {
        _devAddress = pc.readString();
        _tempData = pc.readString();
        _dateTime = pc.readString();
        _rssi = pc.readString();
        _battery = pc.readString();
        connFlag = pc.readInt();
        recordKey = pc.readLong();
        ticks = pc.readLong();
        unixTimestamp = pc.readLong();
        friendlyName = pc.readString();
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

    public String getTempData() {
        return _tempData;
    }

    public void setTempData(String tmp) {
        _tempData = tmp;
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

    /**
     * Returns the battery string as stored, with no parsing into a number.
     */
    public String getBatteryLevel() {
        return _battery;
    }

    public void setBatteryLevel(String battery) {
        this._battery = battery;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_tempData);
        dest.writeString(_dateTime);
        dest.writeString(_rssi);
        dest.writeString(_battery);
        dest.writeInt(connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(friendlyName);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

        public InternalTempData createFromParcel(Parcel source) {
            return new InternalTempData(source);
        }

        public InternalTempData[] newArray(int size) {
            return new InternalTempData[size];
        }

    };

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
