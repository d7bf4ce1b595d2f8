/*
 * Carries one shock reading from a tag, together with the tag's state at the time of the reading,
 * and lets it pass between Android components as a Parcelable. Values arrive in one of two ways:
 * through one of several constructors, each filling a different subset of fields and leaving the
 * rest null or zero, or through setters. writeToParcel and the Parcel constructor then move the
 * same twenty-four values in one fixed order. Most readings are kept as strings, while ticks, the
 * record key and the Unix timestamp are longs and the connection flag is an int.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the information about the current state of the device that was shocked, as well as the information
 * stored about the shock its self.
 */
public class ShockData implements Parcelable, Comparable {

    /**
     * The tag's identity and link values, all held as text; isEvent is a string here rather than a
     * boolean.
     */
    private String address, friendlyName, battery, rssi, isEvent;

    /**
     * The samples value is text as well, set by the two longer constructors or by setSamples.
     */
    private String samples;

    /* Records of shock data */
    private String stdDevX;
    /**
     * The per-axis deviations and jerk amplitudes stay null unless a constructor or setter fills
     * them.
     */
    private String stdDevY;
    private String stdDevZ;
    private String ampJerkX;
    private String ampJerkY;
    private String ampJerkZ;
    /**
     * These three longs default to 0, so a reading built without them reports 0 rather than null.
     */
    private long unixTimestamp;
    private long ticks;
    private long recordKey;
    private String date_time;
    private int connFlag;
    /**
     * Start and end acceleration per axis, plus a single stdDev string that is separate from
     * stdDevX, stdDevY and stdDevZ.
     */
    private String startAccX, startAccY, startAccZ, endAccX, endAccY, endAccZ, stdDev;
    private boolean isLisTag;

    public boolean isLisTag() {
        return isLisTag;
    }

    public void setLisTag(boolean lisTag) {
        isLisTag = lisTag;
    }

    /**
     * Creates an entry known only by address and signal strength. friendlyName starts as an empty
     * string rather than null, ticks starts at zero, and all reading fields stay null.
     */
    public ShockData(String address, String rssi) {
        this.address = address;
        this.friendlyName = "";
        this.rssi = rssi;
        this.ticks = 0;
    }

    /**
     * Same as the address-and-rssi form, except that rssi becomes an empty string, so getRssi
     * returns "" instead of null.
     */
    public ShockData(String address) {
        this.address = address;
        this.friendlyName = "";
        this.rssi = "";
        this.ticks = 0;
    }

    /**
     * The Float jerk values are turned into text by string concatenation, so 1.5f becomes "1.5"
     * and a null Float becomes the text "null" rather than a null field. ampJerkZ and all the
     * stdDev fields stay null.
     */
    public ShockData(long ticks, Float ampJerkX, Float ampJerkY, long recordKey, String battery) {
        this.ticks = ticks;
        this.ampJerkX = ampJerkX + "";
        this.ampJerkY = ampJerkY + "";
        this.recordKey = recordKey;
        this.battery = battery;
    }

    /**
     * Sets ticks only; every string stays null and every other number stays zero.
     */
    public ShockData(long ticks){
        this.ticks = ticks;
    }

    /**
     * Fills only the X deviation, so getStdDevY, getStdDevZ and all the jerk getters return null
     * on an object built this way.
     */
    public ShockData(long ticks, String samples, String isEvent, String stdDevX, long recordKey, String battery){
        this.ticks = ticks;
        this.samples = samples;
        this.isEvent = isEvent;
        this.stdDevX = stdDevX;
        this.recordKey = recordKey;
        this.battery = battery;
    }

    /**
     * The three-axis form fills both the deviation and the jerk triples along with samples, the
     * event marker, the record key and the battery. It does not set address, rssi or friendlyName.
     */
    public ShockData(long ticks, String samples, String isEvent, String stdDevX, String stdDevY, String stdDevZ, String ampJerkX, String ampJerkY, String ampJerkZ, long recordKey, String battery){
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

    public void setStdDev(String stdDev){
        this.stdDev = stdDev;
    }

    public String getStdDev(){
        return stdDev;
    }
    /**
     * Leaves every string null, every number zero and isLisTag false; callers fill the object
     * through setters afterwards.
     */
    public ShockData() {

    }

    public void setConnFlag(int connFlag){
        this.connFlag = connFlag;
    }

    public int getConnFlag(){
        return connFlag;
    }



    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Stores address, friendly name, rssi and Unix timestamp; ticks and every reading field keep
     * their defaults.
     */
    public ShockData(String address, String friendlyName, String rssi, long unixTimestamp, float gY, float gZ) {
        this.address = address;
        this.friendlyName = friendlyName;
        this.rssi = rssi;
        this.unixTimestamp = unixTimestamp;
    }

    /**
     * Reads values back in exactly the order writeToParcel wrote them: thirteen strings, then
     * three longs (unixTimestamp, recordKey, ticks), one int, and finally seven strings. Adding or
     * moving a field in one method without the other shifts every later read onto the wrong value.
     */
    public ShockData(Parcel in) {
        address = in.readString();
        date_time = in.readString();
        friendlyName = in.readString();
        samples = in.readString();
        isEvent = in.readString();
        stdDevX = in.readString();
        stdDevY = in.readString();
        stdDevZ = in.readString();
        ampJerkX = in.readString();
        ampJerkY = in.readString();
        ampJerkZ = in.readString();
        rssi = in.readString();
        battery = in.readString();
        unixTimestamp = in.readLong();
        recordKey = in.readLong();
        ticks = in.readLong();
        connFlag = in.readInt();
        startAccX = in.readString();
        startAccY = in.readString();
        startAccZ = in.readString();
        endAccX = in.readString();
        endAccY = in.readString();
        endAccZ = in.readString();
        stdDev = in.readString();
    }

    /**
     * Android rebuilds single objects and typed arrays through this public static field named
     * CREATOR.
     */
    public static final Creator<ShockData> CREATOR = new Creator<ShockData>() {
        @Override
        public ShockData createFromParcel(Parcel in) {
            return new ShockData(in);
        }

        @Override
        public ShockData[] newArray(int size) {
            return new ShockData[size];
        }
    };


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

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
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
     * Takes an int that is widened into the long ticks field, so ticks above 2147483647 can only
     * be set through a constructor.
     */
    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(address);
        parcel.writeString(date_time);
        parcel.writeString(friendlyName);
        parcel.writeString(samples);
        parcel.writeString(isEvent);
        parcel.writeString(stdDevX);
        parcel.writeString(stdDevY);
        parcel.writeString(stdDevZ);
        parcel.writeString(ampJerkX);
        parcel.writeString(ampJerkY);
        parcel.writeString(ampJerkZ);
        parcel.writeString(rssi);
        parcel.writeString(battery);
        parcel.writeLong(unixTimestamp);
        parcel.writeLong(recordKey);
        parcel.writeLong(ticks);
        parcel.writeInt(connFlag);
        parcel.writeString(startAccX);
        parcel.writeString(startAccY);
        parcel.writeString(startAccZ);
        parcel.writeString(endAccX);
        parcel.writeString(endAccY);
        parcel.writeString(endAccZ);
        parcel.writeString(stdDev);
    }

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

    @Override
    public int compareTo(Object o) {
        return 0;
    }
}
