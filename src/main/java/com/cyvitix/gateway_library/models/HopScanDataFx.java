/*
 * Holds a compact proximity record and round-trips it through an Android Parcel using a typed
 * Creator. The record has an integer signal strength, a device id string, an advertisement time
 * and a proximity count.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class HopScanDataFx implements Parcelable {
    public int rssi;
    public String androidId;
    public long advTime;
    public long proximityCount;

    public HopScanDataFx() {
    }

    /**
     * Protected, so code outside the package and subclasses reaches it through CREATOR. It reads
     * rssi last because writeToParcel writes rssi last.
     */
    protected HopScanDataFx(Parcel in) {
        androidId = in.readString();
        advTime = in.readLong();
        proximityCount = in.readLong();
        rssi = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(androidId);
        dest.writeLong(advTime);
        dest.writeLong(proximityCount);
        dest.writeInt(rssi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HopScanDataFx> CREATOR = new Creator<HopScanDataFx>() {
        @Override
        public HopScanDataFx createFromParcel(Parcel in) {
            return new HopScanDataFx(in);
        }

        @Override
        public HopScanDataFx[] newArray(int size) {
            return new HopScanDataFx[size];
        }
    };
}
