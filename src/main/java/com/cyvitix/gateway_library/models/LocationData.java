/*
 * Holds one location fix as strings plus a float speed, and carries it across Android component or
 * process boundaries through a Parcel. Values arrive through one of the constructors or through
 * setters. writeToParcel flattens the seven fields in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Nothing is parsed or validated, and
 * strings are kept exactly as given.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationData implements Parcelable {

    /**
     * Coordinates, time, accuracy and provider are stored as text, so callers own all number
     * formatting and parsing.
     */
    private String _latitude, _longitude, _timestamp, _locality,_accuracy,_provider;
    private float speed;
    public LocationData() {}

    /**
     * Sets locality to the empty string rather than leaving it null.
     */
    public LocationData(String latitude, String longitude, String timestamp,String accuracy,String provider,float speed) {
        _latitude = latitude;
        _longitude = longitude;
        _timestamp = timestamp;
        _locality = "";
        _accuracy = accuracy;
        _provider = provider;
        this.speed = speed;
    }
    /**
     * Leaves accuracy and provider null. writeString accepts null, and the Parcel constructor
     * reads it back as null.
     */
    public LocationData(String latitude, String longitude, String timestamp, String locality, float speed) {
        _latitude = latitude;
        _longitude = longitude;
        _timestamp = timestamp;
        _locality = locality;
        this.speed = speed;
    }

    /**
     * Reads in exactly the order writeToParcel writes: six strings, then the float. Reordering
     * either side shifts every field after the first difference.
     */
    public LocationData(Parcel in) {
        this._latitude = in.readString();
        this._longitude = in.readString();
        this._timestamp = in.readString();
        this._locality = in.readString();
        this._accuracy = in.readString();
        this._provider = in.readString();
        this.speed = in.readFloat();
    }

    public String getLatitude() {
        return _latitude;
    }

    public String getLongitude() {
        return _longitude;
    }

    public String getTimestamp() {
        return _timestamp;
    }

    public String getLocality() {
        return _locality;
    }

    public String get_provider() {
        return _provider;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void set_provider(String _provider) {
        this._provider = _provider;
    }

    public String get_accuracy() {
        return _accuracy;
    }

    public void set_accuracy(String _accuracy) {
        this._accuracy = _accuracy;
    }

    public void setLatitude(String _latitude) {
        this._latitude = _latitude;
    }

    public void setLongitude(String _longitude) {
        this._longitude = _longitude;
    }

    public void setTimestamp(String _timestamp) {
        this._timestamp = _timestamp;
    }

    public void setLocality(String _locality) {
        this._locality = _locality;
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(this._latitude);
        out.writeString(this._longitude);
        out.writeString(this._timestamp);
        out.writeString(this._locality);
        out.writeString(this._accuracy);
        out.writeString(this._provider);
        out.writeFloat(this.speed);

    }

    /**
     * The Android Parcel machinery looks this field up by name. createFromParcel delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public LocationData createFromParcel(Parcel source) {
            return new LocationData(source);
        }

        @Override
        public LocationData[] newArray(int i) {
            return new LocationData[i];
        }
    };
}
