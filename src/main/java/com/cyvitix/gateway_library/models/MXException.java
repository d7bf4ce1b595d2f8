/*
 * Holds one record and moves it through an Android Parcel. The record has a tag address, a
 * friendly name, a connection flag, a date-time string, and tick, record-key, exception-value and
 * epoch-time numbers. The address constructor sets name to empty and ticks to zero; the other
 * fields come from setters or from the parcel. writeToParcel and the Parcel constructor share one
 * field order, and CREATOR ties them together.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MXException implements Parcelable,Comparable{
    private String address, friendlyName;
    private int connFlag;
    private long ticks, recordKey, exceptionValue, unixTimestamp;
    private String date_time;

    public static final int DATA_TYPE = 15;
    public static final int DATA_LENGTH = 7;

    /**
     * Friendly name starts empty rather than null. The remaining numbers keep their default of
     * zero, and date_time stays null.
     */
    public MXException(String address) {
        this.address = address;
        this.friendlyName = "";
        this.ticks = 0;
    }

    public MXException() {

    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_time() {
        return date_time;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public int getConnFlag() {
        return connFlag;
    }

    /**
     * Order is three strings (address, date_time, name), three longs, an int, then a long. It must
     * match writeToParcel exactly.
     */
    public MXException(Parcel in) {
        this.address = in.readString();
        this.date_time = in.readString();
        this.friendlyName = in.readString();
        this.unixTimestamp = in.readLong();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.connFlag = in.readInt();
        this.exceptionValue = in.readLong();
    }

    public String getTagAddress() {
        return address;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public long getTicks() {
        return ticks;
    }

    public long getExceptionValue() {
        return exceptionValue;
    }

    public void setExceptionValue(long exceptionValue) {
        this.exceptionValue = exceptionValue;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setTagAddress(String address) {
        this.address = address;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * The int argument widens into the long field, so this setter accepts only values within the
     * int range.
     */
    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.address);
        out.writeString(this.date_time);
        out.writeString(this.friendlyName);
        out.writeLong(this.unixTimestamp);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeInt(this.connFlag);
        out.writeLong(this.exceptionValue);
    }

    /**
     * Returns zero for any argument, so every pair compares equal and a stable sort leaves the
     * list order as it was.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }

    /**
     * createFromParcel builds each instance through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MXException createFromParcel(Parcel source) {
            return new MXException(source);
        }

        @Override
        public MXException[] newArray(int i) {
            return new MXException[i];
        }
    };

}
