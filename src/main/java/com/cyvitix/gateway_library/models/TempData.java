/*
 * Carries one temperature reading from a tag, with optional humidity, battery, signal strength and
 * timing, and lets it cross Android component boundaries as a Parcelable. The fields are public
 * and mirrored by setters and getters. writeToParcel and the Parcel constructor move eleven values
 * in the same fixed order. getTimestamp returns the date-time text, while the numeric Unix time
 * has its own getter.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TempData implements Parcelable {
    public String _devAddress;
    public String _tempData;
    public String _rssi;
    public String _dateTime;
    public String _battery;
    public int connFlag;
    public long ticks;
    public long recordKey;
    /**
     * Constants exposed to callers; nothing inside this class reads them.
     */
    public static final int DATA_TYPE = 0x01;
    public static final int DATA_LENGTH = 6;
    public String friendlyName, humidity;
    public long unixTimestamp;

    public TempData(){

    }

    /**
     * Stores only the reading; every other string stays null and every number stays zero.
     */
    public TempData(String tempData){
        this._tempData = tempData;
    }

    /**
     * Sets the reading, battery, record key and ticks. Address, rssi, date-time, friendlyName and
     * humidity stay null.
     */
    public TempData(String temp, String bat, long recordKey, long ticks){
        this._tempData = temp;
        this._battery = bat;
        this.recordKey = recordKey;
        this.ticks = ticks;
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

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * Reads five strings, an int, three longs and then two strings, mirroring writeToParcel. The
     * date-time is read before rssi, unlike the order in which the fields are declared, so both
     * methods must change together.
     */
    public TempData(Parcel in) {
        _devAddress = in.readString();
        _tempData = in.readString();
        _dateTime = in.readString();
        _rssi = in.readString();
        _battery = in.readString();
        connFlag = in.readInt();
        recordKey = in.readLong();
        ticks = in.readLong();
        unixTimestamp = in.readLong();
        friendlyName = in.readString();
        humidity = in.readString();
    }

    public static final Parcelable.Creator<TempData> CREATOR = new Parcelable.Creator<TempData>() {
        @Override
        public TempData createFromParcel(Parcel in) {
            return new TempData(in);
        }

        @Override
        public TempData[] newArray(int size) {
            return new TempData[size];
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

    public String getTempData() {
        return _tempData;
    }

    public void setTempData(String tempData) {
        this._tempData = tempData;
    }

    /**
     * Returns the _dateTime text, not the unixTimestamp long.
     */
    public String getTimestamp() {
        return _dateTime;
    }

    /**
     * Writes _dateTime only; unixTimestamp is set separately through setUnixTimestamp.
     */
    public void setTimestamp(String timestamp) {
        this._dateTime = timestamp;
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

    public void setBatteryLevel(String batteryLevel) {
        this._battery = batteryLevel;
    }

    /**
     * No file descriptors are written, so the content flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is ignored. Null strings are written as null and read back as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(_devAddress);
        parcel.writeString(_tempData);
        parcel.writeString(_dateTime);
        parcel.writeString(_rssi);
        parcel.writeString(_battery);
        parcel.writeInt(connFlag);
        parcel.writeLong(recordKey);
        parcel.writeLong(ticks);
        parcel.writeLong(unixTimestamp);
        parcel.writeString(friendlyName);
        parcel.writeString(humidity);
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
