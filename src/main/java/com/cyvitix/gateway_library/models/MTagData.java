/*
 * Bundles one reading so it can be passed in a Parcel. The reading holds device address, time,
 * signal and battery strings, a connection flag, a record key, ticks, an epoch time, a name, a
 * temperature, a motion value and optional coordinates. Fields are public and also exposed through
 * getters and setters, so both routes change the same state. writeToParcel and the Parcel
 * constructor must keep one shared field order. The three Double fields are boxed so they can be
 * absent.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MTagData implements Parcelable {

    /**
     * These fields are public, so any code can change them directly without going through the
     * setters below.
     */
    public String _devAddress, _dateTime, _rssi, _battery;
    public int connFlag;
    public long recordKey;
    public long ticks,unixTimestamp;
    public String friendlyName;
    public String temperature;
    public long motion;
    /**
     * Boxed Double rather than double, so an unset coordinate or accuracy is null instead of 0.0,
     * which could be a real value.
     */
    public Double latitude,longitude, accuracy;

    /**
     * Leaves every String and Double null and every numeric primitive zero until something sets
     * it.
     */
    public MTagData()
    {
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }


    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public long getMotion() {
        return motion;
    }

    public void setMotion(long motion) {
        this.motion = motion;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void set_dateTime(String _dateTime) {
        this._dateTime = _dateTime;
    }

    public String get_rssi() {
        return _rssi;
    }

    public void set_rssi(String _rssi) {
        this._rssi = _rssi;
    }

    public String get_battery() {
        return _battery;
    }

    public void set_battery(String _battery) {
        this._battery = _battery;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public long getTicks() {
        return ticks;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setTemperature(String temperature)
    {
        this.temperature = temperature;
    }


    public String getTemperature()
    {
        return this.temperature;
    }
    public void set_devAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    public String get_devAddress() {
        return _devAddress;
    }

    public String get_dateTime() {
        return _dateTime;
    }



    public void setAccuracy(Double accuracy) {
        this.accuracy = accuracy;
    }

    public Double getAccuracy() {
        return accuracy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field: four strings, an int, three longs, two strings, a
     * long, then three Double values. If the order differs, every later read takes the wrong bytes.
     */
    public MTagData(Parcel in) {
        this._devAddress = in.readString();
        this._dateTime = in.readString();
        this._rssi = in.readString();
        this._battery = in.readString();
        this.connFlag = in.readInt();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.unixTimestamp = in.readLong();
        this.friendlyName = in.readString();
        this.temperature = in.readString();
        this.motion = in.readLong();
        // Read as values, so coordinates and accuracy that were never set stay null.
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.accuracy = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * writeValue writes a type tag ahead of each Double, or a null tag when the field is null.
     * That tag is what lets readValue return null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this._devAddress);
        out.writeString(this._dateTime);
        out.writeString(this._rssi);
        out.writeString(this._battery);
        out.writeInt(this.connFlag);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeLong(this.unixTimestamp);
        out.writeString(this.friendlyName);
        out.writeString(this.temperature);
        out.writeLong(this.motion);
        out.writeValue(this.latitude);
        out.writeValue(this.longitude);
        out.writeValue(this.accuracy);
    }

    /**
     * Parcel and Bundle reads use this Creator. Each createFromParcel call builds a new object
     * starting from the parcel's current read position.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MTagData createFromParcel(Parcel source) {
            return new MTagData(source);
        }

        @Override
        public MTagData[] newArray(int i) {
            return new MTagData[i];
        }
    };
}
