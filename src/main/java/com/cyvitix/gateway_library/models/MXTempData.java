/*
 * Carries one reading through an Android Parcel. The reading has a temperature string, an optional
 * humidity string, a device address, a time string, RSSI, a connection flag, a record key, ticks
 * and an epoch time. Fields are public and can also be set through setters or the constructors.
 * writeToParcel and the Parcel constructor share one field order, linked by CREATOR.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MXTempData implements Parcelable {

    /**
     * _dateTime is read and written through getTimestamp and setTimestamp. _devAddress is read and
     * written through getDeviceAddress and setDeviceAddress.
     */
    public String _tempData, _devAddress, _dateTime, _rssi,friendlyName;

    public int connFlag;

    public long recordKey, ticks,unixTimestamp;

    public String humidity;
    public static final int DATA_TYPE = 7;
    public static final int DATA_LENGTH = 5;

    public MXTempData() {}

    /**
     * Only the temperature string is set. Every other string stays null and every number stays
     * zero.
     */
    public MXTempData(String data) {
        this._tempData = data;
    }

    /**
     * unixTimestamp stays zero and the device address stays null.
     */
    public MXTempData(String data, String mac, long recordKey,long ticks) {
        this._tempData = data;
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

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * Order is four strings, an int, three longs, then two strings. Humidity is last here, so it
     * must stay last in writeToParcel too.
     */
    public MXTempData(Parcel in) {
        this._devAddress = in.readString();
        this._tempData = in.readString();
        this._dateTime = in.readString();
        this._rssi = in.readString();
        this.connFlag = in.readInt();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.unixTimestamp = in.readLong();
        this.friendlyName = in.readString();
        this.humidity = in.readString();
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

    public void setTempData(String tempData) {
        _tempData = tempData;
    }

    public String getTimestamp() {
        return _dateTime;
    }

    public void setTimestamp(String timestamp) {
        this._dateTime = timestamp;
    }

    public String getRssi() {
        return _rssi;
    }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and restored as null, so an unset humidity or name survives
     * the round trip unchanged.
     */
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this._devAddress);
        out.writeString(this._tempData);
        out.writeString(this._dateTime);
        out.writeString(this._rssi);
        out.writeInt(this.connFlag);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeLong(this.unixTimestamp);
        out.writeString(this.friendlyName);
        out.writeString(this.humidity);
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * createFromParcel builds through the Parcel constructor. newArray returns an array of nulls
     * of the requested length.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MXTempData createFromParcel(Parcel source) {
            return new MXTempData(source);
        }

        @Override
        public MXTempData[] newArray(int i) {
            return new MXTempData[i];
        }
    };
}
