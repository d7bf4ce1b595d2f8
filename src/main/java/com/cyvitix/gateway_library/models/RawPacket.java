/*
 * Represents a packet read from JSON by Jackson, holding the NdId and TgTp strings, an integer Src
 * and the RwData list of RawDatum entries. It can also be sent between Android components as a
 * Parcel. That path carries only part of the state, so rawList is null in an instance rebuilt from
 * a Parcel.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class RawPacket implements Parcelable {

    @JsonProperty("NdId")
    public String ndId;

    @JsonProperty("TgTp")
    public String tgTp;

    @JsonProperty("Src")
    public int source;

    /**
     * Raw List
     */
    @JsonProperty("RwData")
    public List<RawDatum> rawList;


    /**
     * Jackson needs this no-argument constructor to create the object before it fills the fields.
     */
    public RawPacket() {
    }

    public String getNdId() {
        return this.ndId;
    }
    public void setNdId(String id) { this.ndId = id; }


    public String getTgTp() {
        return this.tgTp;
    }
    public void setTgTp(String tgTp) { this.tgTp = tgTp; }

    public void setSource(int source) {
        this.source = source;
    }

    public int getSource() {
        return this.source;
    }

    public List<RawDatum> getRawList() { return  this.rawList; }
    public void setRawList(List<RawDatum> rawList) { this.rawList = rawList; }

    @Override
    public int describeContents() {
        return 0;
    }


    // Only the identifiers and source are parcelled; the raw list is not.
    public RawPacket(Parcel in) {
        ndId = in.readString();
        tgTp = in.readString();
        source = in.readInt();
    }

    /**
     * Writes the two strings and then the int, in the same order that the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ndId);
        dest.writeString(this.tgTp);
        dest.writeInt(this.source);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public RawPacket createFromParcel(Parcel source) {
            return new RawPacket(source);
        }

        @Override
        public RawPacket[] newArray(int size) {
            return new RawPacket[size];
        }
    };
}
