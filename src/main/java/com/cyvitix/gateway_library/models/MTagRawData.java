/*
 * Carries one raw record through an Android Parcel. The record holds an id, a device address, a
 * record key, ticks, a gateway epoch value, a type label, a raw payload string, a time string and
 * a source code. Public fields and setters hold the state. writeToParcel and the Parcel
 * constructor serialize it in one fixed order, which differs from the field declaration order.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MTagRawData implements Parcelable {

    /**
     * Primitive longs default to zero, so an unset id or key cannot be told apart from a real
     * zero.
     */
    public long id, recordKey,ticks,gwEpoch;
    public String _dateTime, _devAddress,tagType,rawData;
    public int source;

    public MTagRawData() {}

    public String get_dateTime() {
        return _dateTime;
    }

    public void set_dateTime(String _dateTime) {
        this._dateTime = _dateTime;
    }

    public long getGwEpoch() {
        return gwEpoch;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setGwEpoch(long gwEpoch) {
        this.gwEpoch = gwEpoch;
    }

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public long getRecordKey() {
        return recordKey;
    }

    public void setRecordKey(long recordKey) {
        this.recordKey = recordKey;
    }

    public long getTicks() {
        return ticks;
    }

    public void setTicks(long ticks) {
        this.ticks = ticks;
    }

    public void set_devAddress(String _devAddress) {
        this._devAddress = _devAddress;
    }

    public String get_devAddress() {
        return _devAddress;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Read order is id, address, three longs, three strings, then an int. This mirrors
     * writeToParcel, not the field declarations, so edit both together.
     */
    public MTagRawData(Parcel in) {
        this.id = in.readLong();
        this._devAddress = in.readString();
        this.recordKey = in.readLong();
        this.ticks = in.readLong();
        this.gwEpoch = in.readLong();
        this.tagType = in.readString();
        this.rawData = in.readString();
        this._dateTime = in.readString();
        this.source = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeLong(this.id);
        out.writeString(this._devAddress);
        out.writeLong(this.recordKey);
        out.writeLong(this.ticks);
        out.writeLong(this.gwEpoch);
        out.writeString(this.tagType);
        out.writeString(this.rawData);
        out.writeString(this._dateTime);
        out.writeInt(this.source);
    }

    /**
     * createFromParcel hands the parcel to the Parcel constructor. newArray returns an array of
     * nulls of the requested length.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public MTagRawData createFromParcel(Parcel source) {
            return new MTagRawData(source);
        }

        @Override
        public MTagRawData[] newArray(int i) {
            return new MTagRawData[i];
        }
    };
}
