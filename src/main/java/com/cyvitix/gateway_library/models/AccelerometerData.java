/*
 * Carries one accelerometer reading, with axes, rssi, battery and date-time all held as strings,
 * and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle twelve fields in one fixed order, and CREATOR hands incoming parcels to that
 * constructor. The other constructors fill only the axes, plus battery in one case. Every other
 * field stays null or 0 until a setter runs.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AccelerometerData implements Parcelable {
    public String _devAddress;
    /**
     * Held as strings, so no range or number format is enforced here.
     */
    public String accX, accY, accZ;
    public String _rssi;
    public String _dateTime;
    public String _battery;
    /**
     * Carried through the parcel as an int; this class assigns no meaning to its values.
     */
    public int connFlag;
    public long recordKey;
    public long ticks;
    public long unixTimestamp;
    public String friendlyName;

    public AccelerometerData()
    {
    }

    public AccelerometerData(String x, String y, String z)
    {
        accX = x;
        accY = y;
        accZ = z;
    }
    public AccelerometerData(String x, String y, String z, String battery)
    {
        accX = x;
        accY = y;
        accZ = z;
        _battery=battery;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setDeviceAddress(String mDeviceAddress) {
        this._devAddress = mDeviceAddress;
    }

    /**
     * Reads back in exactly the order writeToParcel writes, so a field added to one must be added
     * to the other at the same position. A mismatch shifts every later value.
     */
    public AccelerometerData(Parcel in){
        _devAddress = in.readString();
        accX = in.readString();
        accY = in.readString();
        accZ = in.readString();
        _dateTime = in.readString();
        _rssi = in.readString();
        _battery = in.readString();
        connFlag = in.readInt();
        recordKey = in.readLong();
        ticks = in.readLong();
        unixTimestamp = in.readLong();
        friendlyName = in.readString();
    }

    public String getAccX() { return accX; }
    public String getAccY() { return accY; }
    public String getAccZ() { return accZ; }
    public void setAccX(String val) { accX = val; }
    public void setAccY(String val) { accY = val; }
    public void setAccZ(String val) { accZ = val; }
    /**
     * Writes the same field as setRssi.
     */
    public void set_rssi(String _rssi) {
        this._rssi = _rssi;
    }

    public String get_battery() {
        return _battery;
    }

    /**
     * Returns the string date-time, which is separate from the numeric unixTimestamp; the two are
     * set independently and nothing keeps them in step.
     */
    public String getTimestamp() {
        return _dateTime;
    }

    public long getTicks() {  return ticks; }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setUnixTimestamp(long unixTimestamp) { this.unixTimestamp = unixTimestamp; }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setTimestamp(String dateTime) {
        this._dateTime = dateTime;
    }

    public String getRssi() { return _rssi; }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }

    /**
     * Reads the same field as get_battery.
     */
    public String getBatteryLevel() {
        return _battery;
    }

    public void setBatteryLevel(String _battery) {
        this._battery = _battery;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(accX);
        dest.writeString(accY);
        dest.writeString(accZ);
        dest.writeString(_dateTime);
        dest.writeString(_rssi);
        dest.writeString(_battery);
        dest.writeInt(connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(friendlyName);
    }


    /**
     * Android finds this static field by name when unparcelling; it delegates to the Parcel
     * constructor.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public AccelerometerData createFromParcel(Parcel source) {
            return new AccelerometerData(source);
        }

        @Override
        public AccelerometerData[] newArray(int size) {
            return new AccelerometerData[size];
        }
    };
}
