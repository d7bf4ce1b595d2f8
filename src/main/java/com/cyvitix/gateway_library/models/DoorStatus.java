/*
 * Parcels a door reading made of an address, a timestamp string and a numeric status.
 * writeToParcel writes the three fields in that order, and the Parcel constructor, called through
 * CREATOR, reads them back the same way.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DoorStatus implements Parcelable {
    public String address;
    public String timestamp;
    /**
     * Kept as a long and passed through unchanged; this class assigns no meaning to its values.
     */
    public long doorStatus;

    /**
     * Leaves address and timestamp null and doorStatus 0 until setters run.
     */
    public DoorStatus(){
    }

    public DoorStatus(String in_address, String in_timestamp, long in_status) {
        address = in_address;
        timestamp = in_timestamp;
        doorStatus = in_status;
    }

    /**
     * Reading order must match writeToParcel exactly: two strings, then the long.
     */
    public DoorStatus(Parcel in){
        address = in.readString();
        timestamp = in.readString();
        doorStatus = in.readLong();
    }

    public String getTagAddress(){
        return address;
    }
    public String getTimestamp(){ return timestamp;}
    public long getDoorStatus(){return doorStatus;}

    public void setTagAddress(String in_address){
        address = in_address;
    }
    public void setTimestamp(String in_timestamp){
        timestamp = in_timestamp;
    }
    public void setDoorStatus(long in_status){
        doorStatus = in_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(timestamp);
        dest.writeLong(doorStatus);
    }

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {

        @Override
        public DoorStatus createFromParcel(Parcel source) {
            return new DoorStatus(source);
        }
        @Override
        public DoorStatus[] newArray(int size) {
            return new DoorStatus[size];
        }
    };
}
