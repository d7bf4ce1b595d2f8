/*
 * Holds one tag's reading, address, name, signal and row status, and carries it between broadcasts
 * and the list as a Parcel. The three constructors fill different subsets: the empty one sets type
 * 10, the record-key one sets only the key, and the five-argument one sets ticks, readings, key
 * and battery. Status holds the barcode text that MainActivity puts on a row. writeToParcel and
 * the Parcel constructor must keep one field order.
 */
package com.cyvitix.taglink;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag reading shown as a row of the tag list. Temperature and humidity stay null when the
 * advertisement did not carry them. Readings built by the M tag parser (the no-argument
 * constructor) are of type 10.
 */
public class QTagData implements Parcelable {

    /**
     * The no-argument constructor is the only one that stores this in type; the other constructors
     * leave type at 0.
     */
    public static final int TYPE_MTAG = 10;

    private String deviceAddress, timestamp, tagAddress, friendlyName, status;
    private String ampJerkX, ampJerkY, ampJerkZ;
    /**
     * Boxed so that null can stand for a value the advertisement lacked, whereas the primitive
     * fields default to zero.
     */
    private Float temperature, humidity;
    private long ticks, recordKey, battery, unixTimestamp;
    private int rssi, connFlag, type, completionStatus;
    /**
     * Has no setter, so only a value carried in a Parcel sets it; otherwise it is 0.
     */
    private float breachTemperature;
    private ApplicationTaglink.Tag_State state = ApplicationTaglink.Tag_State.ADVERTISING;

    public QTagData()
    {
        this.type = TYPE_MTAG;
    }

    public QTagData(long recordKey)
    {
        this.recordKey = recordKey;
    }

    /**
     * Type stays 0 here, so a reading built this way does not report TYPE_MTAG.
     */
    public QTagData(long ticks, Float temperature, Float humidity, long recordKey, long battery)
    {
        this.ticks = ticks;
        this.temperature = temperature;
        this.humidity = humidity;
        this.recordKey = recordKey;
        this.battery = battery;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTagAddress() {
        return tagAddress;
    }

    public void setTagAddress(String tagAddress) {
        this.tagAddress = tagAddress;
    }

    public void setUnixTimestamp(long unixTimestamp) {
        this.unixTimestamp = unixTimestamp;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public int getConnFlag() {
        return connFlag;
    }

    public void setConnFlag(int connFlag) {
        this.connFlag = connFlag;
    }

    public void setAmpJerkX(String ampJerkX) {
        this.ampJerkX = ampJerkX;
    }

    public void setAmpJerkY(String ampJerkY) {
        this.ampJerkY = ampJerkY;
    }

    public void setAmpJerkZ(String ampJerkZ) {
        this.ampJerkZ = ampJerkZ;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    /**
     * The long battery value is widened to float on return; for example, 87 comes back as 87.0.
     */
    public float getBattery() {
        return battery;
    }

    public void setBattery(long battery) {
        this.battery = battery;
    }

    public Float getTemperature() {
        return temperature;
    }

    public void setTemperature(Float temperature) {
        this.temperature = temperature;
    }

    public int getCompletionStatus() {
        return completionStatus;
    }

    public int getType() {
        return type;
    }

    public float getBreachTemperature() {
        return breachTemperature;
    }

    public String getStatus() {
        return status;
    }

    /**
     * MainActivity sets this to a scanned barcode and copies it onto the replacement row when a
     * newer reading for the same address arrives.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public ApplicationTaglink.Tag_State getState() {
        return state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeToParcel field for field. Temperature and humidity are written as values so
     * that null survives.
     */
    public QTagData(Parcel in) {
        // The parcel holds eight strings, two nullable floats, four longs, four ints, one float,
        // then the state name; writeToParcel writes the same sequence.
        this.deviceAddress = in.readString();
        this.timestamp = in.readString();
        this.tagAddress = in.readString();
        this.friendlyName = in.readString();
        this.status = in.readString();
        this.ampJerkX = in.readString();
        this.ampJerkY = in.readString();
        this.ampJerkZ = in.readString();
        // readValue pairs with writeValue, which tags each value with its type, so a null Float
        // reads back as null rather than 0.
        this.temperature = (Float) in.readValue(Float.class.getClassLoader());
        this.humidity = (Float) in.readValue(Float.class.getClassLoader());
        this.ticks = in.readLong();
        this.recordKey = in.readLong();
        this.battery = in.readLong();
        this.unixTimestamp = in.readLong();
        this.rssi = in.readInt();
        this.connFlag = in.readInt();
        this.type = in.readInt();
        this.completionStatus = in.readInt();
        this.breachTemperature = in.readFloat();
        // The enum travels by its name. valueOf throws if the name is not a current constant, so
        // renaming a constant breaks reading parcels written under the old name.
        this.state = ApplicationTaglink.Tag_State.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.deviceAddress);
        out.writeString(this.timestamp);
        out.writeString(this.tagAddress);
        out.writeString(this.friendlyName);
        out.writeString(this.status);
        out.writeString(this.ampJerkX);
        out.writeString(this.ampJerkY);
        out.writeString(this.ampJerkZ);
        out.writeValue(this.temperature);
        out.writeValue(this.humidity);
        out.writeLong(this.ticks);
        out.writeLong(this.recordKey);
        out.writeLong(this.battery);
        out.writeLong(this.unixTimestamp);
        out.writeInt(this.rssi);
        out.writeInt(this.connFlag);
        out.writeInt(this.type);
        out.writeInt(this.completionStatus);
        out.writeFloat(this.breachTemperature);
        // State is set at declaration and otherwise assigned only from a parcel, so name() always
        // has a value to write.
        out.writeString(this.state.name());
    }

    public static final Parcelable.Creator<QTagData> CREATOR = new Parcelable.Creator<QTagData>() {
        @Override
        public QTagData createFromParcel(Parcel source) {
            return new QTagData(source);
        }

        @Override
        public QTagData[] newArray(int i) {
            return new QTagData[i];
        }
    };
}
