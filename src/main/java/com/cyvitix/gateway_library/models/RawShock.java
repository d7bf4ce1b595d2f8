/*
 * Holds one shock event from a tag: its address, date-time string, friendly name, timestamps,
 * record key, ticks, connection flag and encoded acceleration data. It also keeps per-axis start,
 * end and amplitude values, samples, isEvent, lnEncoded and stdDevAccel, all as strings. Fields
 * are private and reached only through getters and setters. Parcel support covers only the
 * identity, time, flag and encoded-data fields, so the per-axis and statistic values do not
 * survive a trip through a Parcel. Implementing Comparable lets instances go into sorting calls.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class RawShock implements Parcelable, Comparable {
    public final static int DATA_LENGTH = 7;
    public final static int DATA_TYPE = 9;

    /**
     * ticks is a long, but setTicks accepts only an int, so values set that way lie within int
     * range; the Parcel constructor can still restore a full long.
     */
    private long ticks;
    private long recordKey;
    private String address;
    private String date_time;
    private String friendlyName;
    private long unixTimestamp;
    private String samples;
    private String ampAccelX;
    private String ampAccelY;
    private String ampAccelZ;
    private String isEvent;
    private String startAccX;
    private String startAccY;
    private String startAccZ;
    private String endAccX;
    private String endAccY;
    private String endAccZ;
    private String lnEncoded;
    private String stdDevAccel;

    private int connFlag;

    private String accelEncodedData;

    public RawShock() {

    }

    /**
     * Reads three strings, three longs, an int and one string in the order writeToParcel writes
     * them; every field not read here keeps its default, which is null for the strings.
     */
    public RawShock(Parcel in) {
        address = in.readString();
        date_time = in.readString();
        friendlyName = in.readString();
        unixTimestamp = in.readLong();
        recordKey = in.readLong();
        ticks = in.readLong();
        connFlag = in.readInt();
        accelEncodedData = in.readString();
    }

    public String getSamples() {
        return samples;
    }

    public void setSamples(String samples) {
        this.samples = samples;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setIsEvent(String event) {
        this.isEvent = event;
    }

    public void setStartAccX(String startAccX) {
        this.startAccX = startAccX;
    }

    public String getStartAccY() {
        return startAccY;
    }

    public String getStartAccX() {
        return startAccX;
    }

    public String getStartAccZ() {
        return startAccZ;
    }

    public String getEndAccX() {
        return endAccX;
    }

    public void setStartAccZ(String startAccZ) {
        this.startAccZ = startAccZ;
    }

    public void setEndAccX(String endAccX) {
        this.endAccX = endAccX;
    }

    public String getEndAccY() {
        return endAccY;
    }

    public void setEndAccY(String endAccY) {
        this.endAccY = endAccY;
    }

    public String getEndAccZ() {
        return endAccZ;
    }

    public void setEndAccZ(String endAccZ) {
        this.endAccZ = endAccZ;
    }

    public String getAmpAccelX() {
        return ampAccelX;
    }

    public void setAmpAccelX(String ampAccelX) {
        this.ampAccelX = ampAccelX;
    }

    public String getAmpAccelY() {
        return ampAccelY;
    }

    public void setAmpAccelY(String ampAccelY) {
        this.ampAccelY = ampAccelY;
    }

    public String getAmpAccelZ() {
        return ampAccelZ;
    }

    public void setAmpAccelZ(String ampAccelZ) {
        this.ampAccelZ = ampAccelZ;
    }

    public String getStdDevAccel() {
        return stdDevAccel;
    }

    public void setStdDevAccel(String stdDevAccel) {
        this.stdDevAccel = stdDevAccel;
    }

    /**
     * Starts a record for the given address with an empty friendly name rather than null, so
     * getFriendlyName returns "" until it is set; ticks is set to 0, which is already its default.
     */
    public RawShock(String address) {
        this.address = address;
        this.friendlyName = "";
        this.ticks = 0;
    }


    public void setStartAccY(String startAccY) {
        this.startAccY = startAccY;
    }

    public String getLnEncoded() {
        return lnEncoded;
    }

    public void setLnEncoded(String lnEncoded) {
        this.lnEncoded = lnEncoded;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getDate_time() {
        return this.date_time;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long _recordKey) {
        this.recordKey = _recordKey;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public int getConnFlag() {
        return this.connFlag;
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

    public String getAccelEncodedData() {
        return accelEncodedData;
    }

    public void setAccelEncodedData(String _accelEncodedData) {
        this.accelEncodedData = _accelEncodedData;
    }

    public long getUnixTimestamp() {
        return unixTimestamp;
    }

    public void setTagAddress(String tagAddress) {
        this.address = tagAddress;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * The int argument widens to the long field; for example, setTicks(-1) stores -1L.
     */
    public void setTicks(int ticks) {
        this.ticks = ticks;
    }


    /**
     * Returns 0 because none of the parcelled fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes address, date_time, friendlyName, unixTimestamp, recordKey, ticks, connFlag and
     * accelEncodedData; samples, isEvent, lnEncoded, stdDevAccel and the start, end and amplitude
     * axis values are left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.address);
        dest.writeString(this.date_time);
        dest.writeString(this.friendlyName);
        dest.writeLong(unixTimestamp);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeInt(this.connFlag);
        dest.writeString(accelEncodedData);
    }

    /**
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray gives Android a
     * typed array of the requested size.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public RawShock createFromParcel(Parcel source) {
            return new RawShock(source);
        }

        @Override
        public RawShock[] newArray(int size) {
            return new RawShock[size];
        }
    };

    // All instances compare as equal.
    @Override
    public int compareTo(Object o) {
        // As a result, sorting a list of RawShock with a stable sort such as Collections.sort
        // leaves the elements in their existing order.
        return 0;
    }
}
