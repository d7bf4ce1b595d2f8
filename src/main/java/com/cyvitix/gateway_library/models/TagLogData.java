/*
 * Holds bookkeeping for one tag (node id, name, last counter, upload timestamp and upload flag)
 * together with settings for a buzzer characteristic, and passes them between Android components
 * as a Parcelable. The fields are public and also have setters and getters, so both kinds of
 * access change the same state. The Parcel constructor must read values in exactly the order
 * writeToParcel writes them, or every later field is restored with the wrong value.
 */
package com.cyvitix.gateway_library.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TagLogData implements Parcelable {

    public String nodeId;
    public String friendlyName;
    public long lastCounter;
    public long uploadTimestamp;
    public int tagUploadFlag;
    public int buzzerWriteEnabled;
    public int tagVersionReadEnabled;
    public String buzzerCharUUID;
    public String buzzerServiceUUID;
    public String buzzerCharValue;
    public String charConfig;

    /**
     * Leaves all strings null and all numbers zero until setters or direct field writes fill them.
     */
    public TagLogData(){

    }

    /**
     * Sets only the upload-tracking fields. friendlyName and every buzzer field stay null, and
     * both enabled flags stay 0.
     */
    public TagLogData(String nodeId, long lastCounter, long uploadTimestamp, int tagUploadFlag){
        this.nodeId = nodeId;
        this.lastCounter = lastCounter;
        this.uploadTimestamp = uploadTimestamp;
        this.tagUploadFlag = tagUploadFlag;
    }

    /**
     * Reads in the same order writeToParcel uses, where buzzerCharValue comes before
     * buzzerServiceUUID even though the fields are declared the other way round. Swapping the
     * order on only one side would exchange those two strings on every round trip.
     */
    public TagLogData(Parcel parcel) {
        nodeId = parcel.readString();
        friendlyName = parcel.readString();
        lastCounter = parcel.readLong();
        uploadTimestamp = parcel.readLong();
        tagUploadFlag = parcel.readInt();
        buzzerWriteEnabled = parcel.readInt();
        tagVersionReadEnabled = parcel.readInt();
        buzzerCharUUID = parcel.readString();
        buzzerCharValue = parcel.readString();
        buzzerServiceUUID = parcel.readString();
        charConfig = parcel.readString();
    }

    public void setTagUploadFlag(int tagUploadFlag) {
        this.tagUploadFlag = tagUploadFlag;
    }

    public int getTagUploadFlag() {
        return tagUploadFlag;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setLastCounter(long lastCounter) {
        this.lastCounter = lastCounter;
    }

    public void setUploadTimestamp(long uploadTimestamp) {
        this.uploadTimestamp = uploadTimestamp;
    }



    public long getLastCounter() {
        return lastCounter;
    }

    public long getUploadTimestamp() {
        return uploadTimestamp;
    }

    public String getFriendlyName(){
        return friendlyName;
    }

    public String getNodeId(){
        return nodeId;
    }

    public void setBuzzerCharUUID(String buzzerCharUUID) {
        this.buzzerCharUUID = buzzerCharUUID;
    }

    public void setBuzzerServiceUUID(String buzzerServiceUUID) {
        this.buzzerServiceUUID = buzzerServiceUUID;
    }

    public void setBuzzerWriteEnabled(int buzzerWriteEnabled) {
        this.buzzerWriteEnabled = buzzerWriteEnabled;
    }

    public void setTagVersionReadEnabled(int tagVersionReadEnabled) {
        this.tagVersionReadEnabled = tagVersionReadEnabled;
    }

    public int getBuzzerWriteEnabled() {
        return buzzerWriteEnabled;
    }

    public int getTagVersionReadEnabled() {
        return tagVersionReadEnabled;
    }

    public String getBuzzerCharUUID() {
        return buzzerCharUUID;
    }

    public String getBuzzerServiceUUID() {
        return buzzerServiceUUID;
    }

    public void setBuzzerCharValue(String buzzerCharValue) {
        this.buzzerCharValue = buzzerCharValue;
    }

    public String getBuzzerCharValue() {
        return buzzerCharValue;
    }

    public String getCharConfig() {
        return charConfig;
    }

    public void setCharConfig(String charConfig) {
        this.charConfig = charConfig;
    }

    //Parcelable
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        // Delegates to the Parcel constructor; Android finds this factory through the public
        // static CREATOR field.
        public TagLogData createFromParcel(Parcel in) {
            return new TagLogData(in);
        }

        public TagLogData[] newArray(int size) {
            return new TagLogData[size];
        }
    };

    /**
     * No file descriptors are carried, so the flags are zero.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel layout: two strings, two longs, three ints, then four strings. It must stay in
     * step with the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        // The flags argument is unused. writeString accepts null, so buzzer fields that were never
        // set come back as null after unparcelling.
        parcel.writeString(nodeId);
        parcel.writeString(friendlyName);
        parcel.writeLong(lastCounter);
        parcel.writeLong(uploadTimestamp);
        parcel.writeInt(tagUploadFlag);
        parcel.writeInt(buzzerWriteEnabled);
        parcel.writeInt(tagVersionReadEnabled);
        parcel.writeString(buzzerCharUUID);
        parcel.writeString(buzzerCharValue);
        parcel.writeString(buzzerServiceUUID);
        parcel.writeString(charConfig);
    }
}
