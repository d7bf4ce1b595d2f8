/*
 * Carries one zMod reading from a tag, stored as text, together with its address, signal strength,
 * timing and connection flag, and passes it between Android components as a Parcelable. Objects
 * start empty from the no-arg constructor and are filled through public fields or setters.
 * writeToParcel and the Parcel constructor move nine values in one fixed order: three strings, an
 * int, three longs, then two strings.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ZModData implements Parcelable{

    public String _devAddress;
    public String _dateTime;
    public String _rssi;
    public long ticks;
    public long recordKey;
    public int connFlag;
    public String friendlyName, zModValue;
    /**
     * Constants exposed to callers; nothing inside this class reads them.
     */
    public static final int DATA_TYPE = 0x09;
    public static final int DATA_LENGTH = 7;
    public long unixTimestamp;

    /**
     * Leaves every string null and every number zero.
     */
    public ZModData(){

    }

    public void setRecordKey(long recordKey){
        this.recordKey = recordKey;
    }

    public long getRecordKey(){
        return this.recordKey;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setTicks(long ticks){
        this.ticks = ticks;
    }

    public long getTicks(){
        return this.ticks;
    }


    /**
     * Must read in the same order writeToParcel writes. Inserting a field on only one side
     * misaligns every value after it, for example reading ticks into recordKey.
     */
    public ZModData(Parcel in) {
        _devAddress = in.readString();
        _dateTime = in.readString();
        _rssi = in.readString();
        connFlag = in.readInt();
        recordKey = in.readLong();
        ticks = in.readLong();
        unixTimestamp = in.readLong();
        friendlyName = in.readString();
        zModValue = in.readString();
    }

    /**
     * Android rebuilds instances and typed arrays through this public static CREATOR field.
     */
    public static final Creator<ZModData> CREATOR = new Creator<ZModData>() {
        @Override
        public ZModData createFromParcel(Parcel in) {
            return new ZModData(in);
        }

        @Override
        public ZModData[] newArray(int size) {
            return new ZModData[size];
        }
    };

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setConnFlag(int connFlag){
        this.connFlag = connFlag;
    }

    public int getConnFlag(){
        return connFlag;
    }

    public void setDeviceAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    /**
     * Returns the _dateTime text; the numeric Unix time comes from getUnixTimestamp instead.
     */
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


    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is ignored; the order of the writes is the layout the Parcel
        // constructor depends on.
        parcel.writeString(_devAddress);
        parcel.writeString(_dateTime);
        parcel.writeString(_rssi);
        parcel.writeInt(connFlag);
        parcel.writeLong(recordKey);
        parcel.writeLong(ticks);
        parcel.writeLong(unixTimestamp);
        parcel.writeString(friendlyName);
        parcel.writeString(zModValue);
    }

    public void setzModValue(String zModValue) {
        this.zModValue = zModValue;
    }

    public String getzModValue() {
        return zModValue;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
