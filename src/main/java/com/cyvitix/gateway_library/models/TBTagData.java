/*
 * Mutable holder for one tag's scan record: the device address, scan time, sync time and signal
 * strength as text, plus a connection flag. Nothing is set at construction, so the strings start
 * null and connectFlag starts false until setters run.
 */
package com.cyvitix.gateway_library.models;

public class TBTagData {

    private String deviceAddress, scanTime, syncTime;
    private String rssi;
    private boolean connectFlag;

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getRssi() {
        return rssi;
    }


    public void setConnectFlag(boolean connectFlag) {
        this.connectFlag = connectFlag;
    }


    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public void setScanTime(String scanTime) {
        this.scanTime = scanTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public String getScanTime() {
        return scanTime;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public boolean isConnectFlag() {
        return connectFlag;
    }
}
