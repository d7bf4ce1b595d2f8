/*
 * Carries a bonded device's address, bond state, signal strength and display name between
 * components as a Parcel. The constructor fills three fields, and writeToParcel and the Parcel
 * constructor must list the fields in the same order.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bonded Bluetooth device as listed by BtDeviceScan.getBondedDevices.
 */
public class BleDevice implements Parcelable {

    private String tagAddress;
    private int bondState;
    private int rssi;
    /**
     * The public constructor does not set this, so it stays null until setFriendlyName runs; a
     * null name is written and read back as null.
     */
    private String friendlyName;

    public BleDevice(String tagAddress, int bondState, int rssi)
    {
        this.tagAddress = tagAddress;
        this.bondState = bondState;
        this.rssi = rssi;
    }

    public String getTagAddress() {
        return tagAddress;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes: address, bond state, rssi, name. Reordering
     * either side shifts every later field into the wrong place.
     */
    public BleDevice(Parcel in) {
        this.tagAddress = in.readString();
        this.bondState = in.readInt();
        this.rssi = in.readInt();
        this.friendlyName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this.tagAddress);
        out.writeInt(this.bondState);
        out.writeInt(this.rssi);
        out.writeString(this.friendlyName);
    }

    public static final Parcelable.Creator<BleDevice> CREATOR = new Parcelable.Creator<BleDevice>() {
        @Override
        public BleDevice createFromParcel(Parcel source) {
            return new BleDevice(source);
        }

        @Override
        public BleDevice[] newArray(int i) {
            return new BleDevice[i];
        }
    };
}
