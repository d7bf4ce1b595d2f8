/*
 * Carries one probe reading, a temperature string with an optional humidity string, together with
 * the device address, signal strength, timestamps, a record key, a tick count and a connection
 * flag. It moves between Android components as a Parcel. Public fields and getter/setter pairs
 * reach the same state, so either can be used. writeToParcel and the Parcel constructor define the
 * field order, and CREATOR uses that constructor to rebuild instances.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ProbeData implements Parcelable {
    public final static int DATA_LENGTH = 5;
    public final static int DATA_TYPE = 5;


    public long ticks;
    public long recordKey;
    public String _devAddress;
    public String _tempData;
    /**
     * _dateTime is the string behind getTimestamp and setTimestamp; unixTimestamp is a separate
     * numeric time that neither of them touches.
     */
    public String _dateTime;
    public String _rssi;

    public long unixTimestamp;

    /* Connection Flag Status */
    public int connFlag;

    public String friendlyName;
    public String humidity;

    public ProbeData() {

    }

    /**
     * Sets only the temperature; the other strings stay null and the numbers stay zero until they
     * are set.
     */
    public ProbeData(String tempData) {
        this._tempData = tempData;
    }

    public ProbeData(String tempData, String dateTime, long recordKey, long ticks) {
        this._tempData = tempData;
        this._dateTime = dateTime;
        this.recordKey = recordKey;
        this.ticks = ticks;
    }

    public void setRecordKey(long _recordKey) {
        this.recordKey = _recordKey;
    }

    public long getRecordKey() {
        return this.recordKey;
    }

    public String getFriendlyName() { return friendlyName; }

    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public long getTicks() {
        return this.ticks;
    }

    public String getHumidity() { return humidity; }

    public void setHumidity(String humidity) { this.humidity = humidity; }

    /**
     * Reads four strings, an int, three longs and then two strings, matching writeToParcel field
     * for field; any field added to one method must be added at the same position in the other.
     */
    public ProbeData(Parcel in) {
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
    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setConnFlag(int _connFlag) {
        this.connFlag = _connFlag;
    }

    public int getConnFlag() {
        return this.connFlag;
    }

    public void setDeviceAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    public String getTempData() {
        return _tempData;
    }

    public void setTempData(String _tempData) {
        this._tempData = _tempData;
    }

    public String getTimestamp() {
        return _dateTime;
    }

    public void setTimestamp(String _dateTime) {
        this._dateTime = _dateTime;
    }

    public String getRssi() {
        return _rssi;
    }

    public void setRssi(String _rssi) {
        this._rssi = _rssi;
    }

     /**
      * Returns 0 because none of the parcelled fields is a file descriptor.
      */
     public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._devAddress);
        dest.writeString(this._tempData);
        dest.writeString(this._dateTime);
        dest.writeString(this._rssi);
        dest.writeInt(this.connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(friendlyName);
        dest.writeString(humidity);
    }

    /**
     * Android uses createFromParcel to rebuild a ProbeData from a Parcel, and newArray to allocate
     * typed arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public ProbeData createFromParcel(Parcel source) {
            return new ProbeData(source);
        }

        @Override
        public ProbeData[] newArray(int size) {
            return new ProbeData[size];
        }
    };

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
