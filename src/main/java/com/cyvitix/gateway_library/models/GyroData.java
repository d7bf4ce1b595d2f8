/*
 * Carries one gyroscope reading from a device: the axis values as strings, signal strength,
 * date-time and numeric timestamps, counters, a friendly name and a connection flag. It can be
 * flattened into an Android Parcel and rebuilt from one. writeToParcel and the Parcel constructor
 * walk the same eleven fields in the same order. CREATOR hands that constructor to the platform
 * when a parcel is unpacked.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class GyroData implements Parcelable {

    // Data Type for Gyro Sensor
    public static final int DATA_TYPE = 11;

    // Data Length for Gyro Sensor
    public static final int DATA_LENGTH = 9;

    public String _dateTime;
    public String _rssi;
    public String _devAddress;
    public int connFlag;
    public String gyroX;
    public String gyroY;
    public String gyroZ;
    public long recordKey;
    /**
     * Both start at 0 and stay 0 unless set, and both travel through the parcel.
     */
    public long ticks = 0;
    public long unixTimestamp = 0;

    public String friendlyName;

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
     * Reads fields in the order writeToParcel writes them: three strings, an int, three longs,
     * then four strings. Moving or adding a field in one method but not the other shifts every
     * later read onto the wrong value.
     */
    public GyroData(Parcel pc) {
        _devAddress = pc.readString();
        _dateTime = pc.readString();
        _rssi = pc.readString();
        connFlag = pc.readInt();
        recordKey = pc.readLong();
        ticks = pc.readLong();
        unixTimestamp = pc.readLong();
        friendlyName = pc.readString();
        gyroX = pc.readString();
        gyroY = pc.readString();
        gyroZ = pc.readString();
    }

    public GyroData() {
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

    /**
     * Returns the date-time string as stored. unixTimestamp is a separate field and is never
     * derived from this one.
     */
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

    @Override
    public int describeContents() {
        // Zero tells the platform the parcel holds no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_dateTime);
        dest.writeString(_rssi);
        dest.writeInt(connFlag);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeLong(unixTimestamp);
        dest.writeString(friendlyName);
        dest.writeString(gyroX);
        dest.writeString(gyroY);
        dest.writeString(gyroZ);
    }

    /**
     * Uses the raw Creator type. createFromParcel still returns a GyroData, and newArray returns a
     * typed array of null slots of the requested size.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public GyroData createFromParcel(Parcel source) {
            return new GyroData(source);
        }

        @Override
        public GyroData[] newArray(int size) {
            return new GyroData[size];
        }

    };

    public void setGyroX(String gyroX) {
        this.gyroX = gyroX;
    }

    public void setGyroY(String gyroY) {
        this.gyroY = gyroY;
    }

    public void setGyroZ(String gyroZ) {
        this.gyroZ = gyroZ;
    }

    public String getGyroX() {
        return gyroX;
    }

    public String getGyroY() {
        return gyroY;
    }

    public String getGyroZ() {
        return gyroZ;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }
}
