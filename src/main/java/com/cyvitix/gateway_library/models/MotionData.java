/*
 * Holds one motion reading with a device address, a date-time string and a record key, and moves
 * it between Android components as a Parcel. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, because CREATOR rebuilds each instance through that constructor.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MotionData implements Parcelable {
    public final static int DATA_LENGTH = 4;
    public final static int DATA_TYPE = 16;

    /**
     * Android calls createFromParcel to rebuild an instance from a Parcel, and newArray to
     * allocate typed arrays of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MotionData createFromParcel(Parcel source) {
            return new MotionData(source);
        }

        @Override
        public MotionData[] newArray(int size) {
            return new MotionData[size];
        }
    };

    public String _devAddress;
    public String _dateTime;
    public long recordKey;
    public long motion;


    public MotionData() {

    }

    /**
     * Reads the two strings and then the two longs in exactly the order writeToParcel writes them;
     * reordering either side shifts every later field.
     */
    public MotionData(Parcel in) {
        _devAddress = in.readString();
        _dateTime = in.readString();
        recordKey = in.readLong();
        motion = in.readLong();
    }

    public String getDeviceAddress() {
        return _devAddress;
    }

    public long getMotion() {
        return motion;
    }

    public void setMotion(long motion) {
        this.motion = motion;
    }

    public void setDeviceAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    public String get_dateTime() {
        return _dateTime;
    }

    public void set_dateTime(String _dateTime) {
        this._dateTime = _dateTime;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long _recordKey) {
        this.recordKey = _recordKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._devAddress);
        dest.writeString(_dateTime);
        dest.writeLong(recordKey);
        dest.writeLong(this.motion);
    }
}
