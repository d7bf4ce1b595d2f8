/*
 * Holds one record for a tag address and moves it through an Android Parcel. The record has
 * per-axis start and end readings, per-axis amplitude and standard-deviation strings, a single
 * stdDev string, sample and event strings, RSSI, battery, ticks, epoch time, record key and
 * connection flag. Several constructors fill different subsets of fields and leave the rest null
 * or zero, so readers must expect nulls. writeToParcel and the Parcel constructor share one order:
 * thirteen strings, three longs, an int, then seven more strings.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MXShockData implements Parcelable,Comparable{

    /**
     * Every measurement is stored as a string, so numeric callers must parse it. Any value that
     * was never set is null.
     */
    private String address, friendlyName,startAccX,startAccY,startAccZ,endAccX,endAccY,endAccZ,ampJerkX,ampJerkY,ampJerkZ,stdDevX,stdDevY,stdDevZ;
    private String rssi,samples,isEvent,battery,stdDev;
    private long ticks,unixTimestamp,recordKey;
    private int connFlag;
    private String date_time;

    public static final int DATA_TYPE = 2;
    public static final int DATA_LENGTH = 14;

    public static final int LIS_DATA_TYPE = 6;
    public static final int LIS_DATA_LENGTH = 14;

    /**
     * Name and RSSI start as empty strings rather than null. All measurement strings stay null.
     */
    public MXShockData(String address) {
        this.address = address;
        this.friendlyName = "";
        this.rssi = "";
        this.ticks = 0;
    }

    /**
     * Same as the address-only constructor, except that RSSI is taken from the argument.
     */
    public MXShockData(String address, String rssi) {
        this.address = address;
        this.friendlyName = "";
        this.rssi = rssi;
        this.ticks = 0;
    }
    /**
     * String concatenation turns each Float into text, for example 1.5f becomes "1.5". A null
     * Float becomes the text "null" rather than a null field.
     */
    public MXShockData(long ticks,Float ampJerkX,Float ampJerkY, long recordKey, String battery) {
        this.ticks = ticks;
        this.ampJerkX = ampJerkX + "";
        this.ampJerkY = ampJerkY + "";
        this.recordKey = recordKey;
        this.battery = battery;
    }
    /**
     * Only ticks is set. Every string field stays null and every other number stays zero.
     */
    public MXShockData(long ticks) {
        this.ticks = ticks;
    }
    /**
     * Fills the single stdDev field, not the per-axis ones. The per-axis constructor below does
     * the reverse.
     */
    public MXShockData(long ticks, String samples,String isEvent,String stdDev, long recordKey,String battery) {
        this.ticks = ticks;
        this.samples = samples;
        this.isEvent = isEvent;
        this.stdDev = stdDev;
        this.recordKey = recordKey;
        this.battery = battery;
    }
    /**
     * Sets the per-axis deviations and amplitudes but leaves stdDev, address, name, RSSI and all
     * start and end readings null.
     */
    public MXShockData(long ticks, String samples,String isEvent,String stdDevX,String stdDevY,String stdDevZ, String ampJerkX,String ampJerkY,String ampJerkZ,long recordKey, String battery) {
        this.ticks = ticks;
        this.samples = samples;
        this.isEvent = isEvent;
        this.stdDevX = stdDevX;
        this.stdDevY = stdDevY;
        this.stdDevZ = stdDevZ;
        this.ampJerkX = ampJerkX;
        this.ampJerkY = ampJerkY;
        this.ampJerkZ = ampJerkZ;
        this.recordKey = recordKey;
        this.battery = battery;
    }

    public void setStdDev(String stdDev) {
        this.stdDev = stdDev;
    }

    public String getStdDev() {
        return stdDev;
    }

    public MXShockData() {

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

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public MXShockData(String address, String friendlyName, String rssi, long unixTimestamp, float posX, float posy) {
        this.address = address;
        this.friendlyName = friendlyName;
        this.rssi = rssi;
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * The start and end readings and stdDev come at the tail, after connFlag, matching
     * writeToParcel. Moving any of them on only one side would misread every field after the first
     * difference.
     */
    public MXShockData(Parcel in) {
        this.address = in.readString();
        this.date_time = in.readString();
        this.friendlyName = in.readString();
        this.samples = in.readString();
        this.isEvent = in.readString();
        this.stdDevX = in.readString();
        this.stdDevY = in.readString();
        this.stdDevZ = in.readString();
        this.ampJerkX = in.readString();
        this.ampJerkY = in.readString();
        this.ampJerkZ = in.readString();
        this.rssi = in.readString();
        this.battery = in.readString();
        this.unixTimestamp = in.readLong();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.connFlag = in.readInt();

        this.startAccX = in.readString();
        this.startAccY = in.readString();
        this.startAccZ = in.readString();
        this.endAccX = in.readString();
        this.endAccY = in.readString();
        this.endAccZ = in.readString();
        this.stdDev = in.readString();
    }

    public String getTagAddress() {
        return address;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public String getRssi() {
        return rssi;
    }
    public String getAmpJerkX() {
        return ampJerkX;
    }
    public String getAmpJerkY() {
        return ampJerkY;
    }
    public String getAmpJerkZ() {
        return ampJerkZ;
    }

    public String getStdDevY() {
        return stdDevY;
    }
    public String getStdDevX() {
        return stdDevX;
    }
    public String getStdDevZ() {
        return stdDevZ;
    }

    public void setStdDevX(String stdDevX) {
        this.stdDevX = stdDevX;
    }

    public void setStdDevY(String stdDevY) {
        this.stdDevY = stdDevY;
    }

    public void setStdDevZ(String stdDevZ) {
        this.stdDevZ = stdDevZ;
    }

    public void setAmpJerkY(String ampJerkY) {
        this.ampJerkY = ampJerkY;
    }
    public void setAmpJerkZ(String ampJerkZ) {
        this.ampJerkZ = ampJerkZ;
    }
    public void setAmpJerkX(String ampJerkX) {
        this.ampJerkX = ampJerkX;
    }

    public String getStartAccX() {
        return startAccX;
    }

    public String getStartAccY() {
        return startAccY;
    }

    public String getStartAccZ() {
        return startAccZ;
    }

    public String getEndAccZ() {
        return endAccZ;
    }

    public void setStartAccX(String startAccX) {
        this.startAccX = startAccX;
    }

    public void setStartAccY(String startAccY) {
        this.startAccY = startAccY;
    }

    public void setStartAccZ(String startAccZ) {
        this.startAccZ = startAccZ;
    }

    public String getEndAccX() {
        return endAccX;
    }

    public String getEndAccY() {
        return endAccY;
    }

    public void setEndAccX(String endAccX) {
        this.endAccX = endAccX;
    }

    public void setEndAccY(String endAccY) {
        this.endAccY = endAccY;
    }

    public void setEndAccZ(String endAccZ) {
        this.endAccZ = endAccZ;
    }

    public long getTicks() {
        return ticks;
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

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * The int argument widens into the long ticks field, so only values within the int range can
     * be set here.
     */
    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null. Fields that the chosen constructor left unset therefore travel as
     * null and come back as null.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.address);
        out.writeString(this.date_time);
        out.writeString(this.friendlyName);
        out.writeString(this.samples);
        out.writeString(this.isEvent);
        out.writeString(this.stdDevX);
        out.writeString(this.stdDevY);
        out.writeString(this.stdDevZ);
        out.writeString(this.ampJerkX);
        out.writeString(this.ampJerkY);
        out.writeString(this.ampJerkZ);
        out.writeString(this.rssi);
        out.writeString(this.battery);
        out.writeLong(this.unixTimestamp);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeInt(this.connFlag);
        out.writeString(this.startAccX);
        out.writeString(this.startAccY);
        out.writeString(this.startAccZ);
        out.writeString(this.endAccX);
        out.writeString(this.endAccY);
        out.writeString(this.endAccZ);
        out.writeString(this.stdDev);
    }
    /**
     * createFromParcel delegates to the Parcel constructor. newArray gives a null-filled array of
     * the requested length.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MXShockData createFromParcel(Parcel source) {
            return new MXShockData(source);
        }

        @Override
        public MXShockData[] newArray(int i) {
            return new MXShockData[i];
        }
    };

    public String getSamples() {
        return samples;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setIsEvent(String isEvent) {
        this.isEvent = isEvent;
    }

    public void setSamples(String samples) {
        this.samples = samples;
    }

    /**
     * Returns zero for any argument, so every pair compares equal.
     */
    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
