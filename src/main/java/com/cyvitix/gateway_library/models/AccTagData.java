/*
 * Holds one tag reading and moves it between Android components as a Parcelable. writeToParcel
 * flattens the fields, and the Parcel constructor, reached through CREATOR, rebuilds them in the
 * same sequence. The four other constructors each fill a different subset of fields. Any field a
 * constructor skips keeps its Java default (null or 0) and is still written and read back as that
 * default. The fields are public, so callers can change them directly as well as through the
 * getters and setters.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag reading passed between components as a Parcelable. The parcel carries address,
 * friendlyName, rssi, unixTimestamp, the three axes, recordKey, ticks, status, battery and
 * completionStatus, in that order.
 */
public class AccTagData implements Parcelable {

    public String address;
    public String friendlyName;
    public int rssi;
    /**
     * Boxed rather than primitive so an axis can be absent; the first two constructors leave all
     * three null.
     */
    public Float accX;
    public Float accY;
    public Float accZ;
    public long unixTimestamp;
    public int completionStatus;
    public long recordKey;
    public long battery;
    public long ticks;
    public String status;

    public AccTagData(String tagAddress, int tagRssi)
    {
        address = tagAddress;
        friendlyName = "";
        rssi = tagRssi;
        ticks = 0;
        battery = 0;
    }
    public AccTagData(String tagAddress)
    {
        address = tagAddress;
        friendlyName = "";
        rssi = 0;
        ticks = 0;
        battery = 0;
    }
    /**
     * Builds a reading from axis values and record metadata only; address, friendlyName and status
     * stay null, and rssi, unixTimestamp and completionStatus stay 0.
     */
    public AccTagData(long tagTicks, Float xVal, Float yVal, Float zVal,long tagRecordKey,long tagBattery)
    {
        ticks = tagTicks;
        accX = xVal;
        accY = yVal;
        accZ = zVal;
        recordKey = tagRecordKey;
        battery = tagBattery;
    }
    /**
     * Ticks arrive as a float and are cast to long, which drops the fraction, so 12.9f becomes 12.
     * The primitive axis floats are boxed into the Float fields, and recordKey and battery stay 0.
     */
    public AccTagData(String tagAddress, String tagFriendlyName, int tagRssi, long tagUnixTimestamp, float xVal, float yVal, float zVal,float tagTicks)
    {
        address = tagAddress;
        friendlyName = tagFriendlyName;
        rssi = tagRssi;
        unixTimestamp = tagUnixTimestamp;
        ticks = (long) tagTicks;
        accX = xVal;
        accY = yVal;
        accZ = zVal;
    }

    /**
     * Reads must follow exactly the order writeToParcel writes, so adding or moving a field means
     * changing both. The axes go as values, so an axis that was never set stays null.
     */
    public AccTagData(Parcel in){
        address = in.readString();
        friendlyName = in.readString();
        rssi = in.readInt();
        unixTimestamp = in.readLong();
        accX = (Float) in.readValue(Float.class.getClassLoader());
        accY = (Float) in.readValue(Float.class.getClassLoader());
        accZ = (Float) in.readValue(Float.class.getClassLoader());
        recordKey = in.readLong();
        ticks = in.readLong();
        status = in.readString();
        battery = in.readLong();
        completionStatus = in.readInt();
    }

    public String getTagAddress() {
        return address;
    }

    /**
     * Returns the stored long widened to float.
     */
    public float getBattery() {
        return battery;
    }
    public void setBattery(long battery) {
        this.battery = battery;
    }

    public String getFriendlyName(){ return friendlyName;}
    public int getRssi() { return rssi;}
    public int getCompletionStatus() { return completionStatus; }
    public void setCompletionStatus(int status) { completionStatus = status; }
    public Float getAccX() { return accX;}
    public Float getAccY() { return accY;}
    public Float getAccZ() { return accZ;}
    public String getStatus() {
        return status;
    }

    public void setAccX(Float val) { accX = val; }
    public void setAccY(Float val) { accY = val; }
    public void setAccZ(Float val) { accZ = val; }

    public long getTicks(){return ticks; }
    public long getUnixTimestamp() { return unixTimestamp; }
    public void setTagAddress(String val) { address = val; }
    public void setFriendlyName(String val){friendlyName = val;}
    public void setRssi(int val) { rssi = val;}
    public void setUnixTimestamp(long val) { unixTimestamp = val; }
    /**
     * Takes an int, which is widened into the long field, so values outside the int range cannot
     * be set through this method.
     */
    public void setTicks(int val) { ticks = val; }
    public void setStatus(String val) { status = val; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(friendlyName);
        dest.writeInt(rssi);
        dest.writeLong(unixTimestamp);
        dest.writeValue(accX);
        dest.writeValue(accY);
        dest.writeValue(accZ);
        dest.writeLong(recordKey);
        dest.writeLong(ticks);
        dest.writeString(status);
        dest.writeLong(battery);
        dest.writeInt(completionStatus);
    }

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel delegates
     * to the Parcel constructor.
     */
    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public AccTagData createFromParcel(Parcel source) {
            return new AccTagData(source);
        }

        @Override
        public AccTagData[] newArray(int size) {
            return new AccTagData[size];
        }
    };

}
