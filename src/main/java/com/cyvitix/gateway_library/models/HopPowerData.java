/*
 * Holds one power-related hop record and round-trips it through an Android Parcel. The record has
 * a device address, a scanned MAC id, signal strength and date-time as strings, plus an excCount,
 * a motion value and a record key. writeToParcel and the Parcel constructor share one field order,
 * and CREATOR ties the constructor to unpacking.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HopPowerData implements Parcelable {

    /**
     * Two type codes, one named for motion, share a single length constant. This class reads none
     * of them, and motion is parceled the same way whichever type applies.
     */
    public static final int DATA_TYPE = 12;
    public static final int DATA_TYPE_WITH_MOTION = 14;
    public static final int DATA_LENGTH = 13;
    public String _rssi;
    public String _devAddress;
    public String _dateTime;
    public String scanMacId;
    public long excCount;
    public long recordKey;
    public long motion;

    public HopPowerData() {
    }

    /**
     * Reads four strings, then the longs recordKey, excCount and motion, mirroring writeToParcel.
     * Any mismatch in order would load one counter's value into another.
     */
    public HopPowerData(Parcel pc) {
        _devAddress = pc.readString();
        _rssi = pc.readString();
        scanMacId = pc.readString();
        _dateTime = pc.readString();
        recordKey = pc.readLong();
        excCount = pc.readLong();
        motion = pc.readLong();
    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public void setScanMacId(String scanMacId) {
        this.scanMacId = scanMacId;
    }

    public String getScanMacId() {
        return scanMacId;
    }

    public long getMotion() {
        return motion;
    }

    public void setMotion(long motion) {
        this.motion = motion;
    }

    public void setDeviceAddress(String address) {
        _devAddress = address;
    }

    public String get_dateTime() {
        return _dateTime;
    }

    public void set_dateTime(String _timeStamp) {
        this._dateTime = _timeStamp;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public String getRssi() {
        return _rssi;
    }

    public long getExcCount() {
        return excCount;
    }

    public void setExcCount(long excCount) {
        this.excCount = excCount;
    }

    public void setRssi(String rssi) {
        this._rssi = rssi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_devAddress);
        dest.writeString(_rssi);
        dest.writeString(scanMacId);
        dest.writeString(_dateTime);
        dest.writeLong(recordKey);
        dest.writeLong(excCount);
        dest.writeLong(motion);

    }

    /**
     * Uses the raw Creator type; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public HopPowerData createFromParcel(Parcel source) {
            return new HopPowerData(source);
        }

        @Override
        public HopPowerData[] newArray(int size) {
            return new HopPowerData[size];
        }

    };
}
