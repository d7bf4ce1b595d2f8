/*
 * Parcels a reading together with its source device address, rssi, date-time string, record key,
 * ticks and unix time. writeToParcel and the Parcel constructor agree on one fixed eleven-field
 * order. In that order pressure comes last, after humidity, even though it is declared third. No
 * constructor sets humidity, so it is filled only by setHumidity or by unparcelling.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reading whose temperature, pressure and humidity are held as strings, passed between
 * components as a Parcelable.
 */
public class BMPData implements Parcelable {
    public static final int DATA_LENGTH = 7;
    public static final int DATA_TYPE = 4;
    public String _devAddress;
    public String _tempData;
    /**
     * Private, unlike the other fields, so outside code reaches it only through getPressure,
     * setPressure or the four-argument constructor.
     */
    private String pressure;
    public String _dateTime;
    public String _rssi;
    public int connFlag;
    public long recordKey;
    public long ticks;
    public long unixTimestamp;
    public String friendlyName;
    public String humidity;

    public BMPData()
    {
    }

    /**
     * Sets only the temperature string; everything else keeps its default.
     */
    public BMPData(String temp)
    {
        _tempData = temp;
    }

    /**
     * Fills temperature, pressure, record key and ticks. Address, rssi, date-time, friendlyName
     * and humidity stay null, and connFlag and unixTimestamp stay 0.
     */
    public BMPData(String temp, String pres, long recordKey, long ticks)
    {
        _tempData = temp;
        pressure = pres;
        this.recordKey = recordKey;
        this.ticks = ticks;
    }

    public void setRecordKey(long recordKey) { this.recordKey = recordKey; }

    public long getRecordKey() { return recordKey; }

    public String getFriendlyName() { return friendlyName; }

    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }

    public void setTicks(long ticks) { this.ticks = ticks; }

    public long getTicks() { return ticks; }



    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    /**
     * Must read in the same order and with the same types as writeToParcel writes. Moving pressure
     * or humidity in one method without the other would swap their values on the receiving side.
     */
    public BMPData(Parcel in){
        _devAddress = in.readString();
        _tempData = in.readString();
        _dateTime = in.readString();
        _rssi = in.readString();
        connFlag = in.readInt();
        recordKey = in.readLong();
        ticks = in.readLong();
        unixTimestamp = in.readLong();
        friendlyName = in.readString();
        humidity = in.readString();
        pressure = in.readString();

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
     * Returns the string date-time, kept apart from the numeric unixTimestamp.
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
     * Returns 0 because the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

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
        dest.writeString(humidity);
        dest.writeString(pressure);
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getPressure(){
        return pressure;
    }
    public long getUnixTimestamp() {  return unixTimestamp; }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * Android resolves this static field by name to rebuild a BMPData from a parcel.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public BMPData createFromParcel(Parcel source) {
            return new BMPData(source);
        }

        @Override
        public BMPData[] newArray(int size) {
            return new BMPData[size];
        }
    };


}
