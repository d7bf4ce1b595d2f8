/*
 * Parcels a reading that carries three clamp current values as strings, alongside the device
 * address, a string date-time, rssi, record key, ticks and unix time. writeToParcel and the Parcel
 * constructor share one twelve-field order ending with the three clamp currents. CREATOR hands
 * incoming parcels to that constructor. The only other constructor sets nothing, so every value
 * arrives through setters or a parcel.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EMONData implements Parcelable {
    public static final int DATA_LENGTH = 9;
    public static final int DATA_TYPE = 8;
    public String _devAddress;
    public String _tempData;
    public String _dateTime;
    public String _rssi;
    /**
     * Held as strings, with no parsing or range check in this class.
     */
    public String clampCurrent1;
    public String clampCurrent2;
    public String clampCurrent3;
    public int connFlag;
    public long recordKey;
    public long ticks;
    public long unixTimestamp;
    public String friendlyName;

    /**
     * Leaves all strings null and all numbers 0.
     */
    public EMONData()
    {
    }



    public void setRecordKey(long recordKey) { this.recordKey = recordKey; }

    public long getRecordKey() { return recordKey; }

    public String getFriendlyName() { return friendlyName; }

    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }

    public void setTicks(long ticks) { this.ticks = ticks; }

    public long getTicks() { return ticks; }



    /**
     * Reads in the same order and types as writeToParcel writes. The clamp currents are all
     * strings, so reordering them on one side only would silently swap values instead of failing.
     */
    public EMONData(Parcel in) {
        _devAddress = in.readString();
        _tempData = in.readString();
        _dateTime = in.readString();
        _rssi = in.readString();
        connFlag = in.readInt();
        recordKey = in.readLong();
        ticks = in.readLong();
        unixTimestamp = in.readLong();
        friendlyName = in.readString();
        clampCurrent1 = in.readString();
        clampCurrent2 = in.readString();
        clampCurrent3 = in.readString();


    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag= connFlag;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setDeviceAddress(String mDeviceAddress) {
        this._devAddress = mDeviceAddress;
    }

    public String getTempData() {
        return _tempData;
    }

    public void setTempData(String data) {
        _tempData = data;
    }

    /**
     * Returns the string date-time, which is separate from unixTimestamp and not derived from it.
     */
    public String getTimestamp() {
        return _dateTime;
    }

    public void setTimestamp(String dateTime) {
        this._dateTime = dateTime;
    }

    public String getRssi() {
        return _rssi;
    }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }





    /**
     * Returns 0 since no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Keep this sequence identical to the Parcel constructor, and add any new field to both at the
     * same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_tempData);
        dest.writeString(_dateTime);
        dest.writeString(_rssi);
        dest.writeInt(connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(friendlyName);
        dest.writeString(clampCurrent1);
        dest.writeString(clampCurrent2);
        dest.writeString(clampCurrent3);
    }

    public void setClampCurrent1(String clampCurrent1) {
        this.clampCurrent1 = clampCurrent1;
    }

    public void setClampCurrent2(String clampCurrent2) {
        this.clampCurrent2 = clampCurrent2;
    }

    public void setClampCurrent3(String clampCurrent3) {
        this.clampCurrent3 = clampCurrent3;
    }

    public String getClampCurrent1() {
        return clampCurrent1;
    }

    public String getClampCurrent2() {
        return clampCurrent2;
    }

    public String getClampCurrent3() {
        return clampCurrent3;
    }


    public long getUnixTimestamp() {  return unixTimestamp; }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * Android resolves this static field by name when unparcelling; it delegates to the Parcel
     * constructor.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public EMONData createFromParcel(Parcel source) {
            return new EMONData(source);
        }

        @Override
        public EMONData[] newArray(int size) {
            return new EMONData[size];
        }
    };


}
