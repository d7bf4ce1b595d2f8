/*
 * Holds a status snapshot for one gateway as plain mutable fields. These are an identifier,
 * battery level and charging state, network details as JSON, voltage and current readings, and a
 * version string. They are read and written through getters and setters, with no checks or derived
 * values.
 */
package com.cyvitix.gateway_library.models;

import org.json.JSONObject;

public class GatewayInfo {
    private String gatewayId;
    private int batLevel;
    private boolean isCharging;
    /**
     * Holds the exact JSONObject reference passed to setNetworkInfo, so later changes to that
     * object show through getNetworkInfo.
     */
    private JSONObject networkInfo;
    private int currentAverage;
    private int voltage;
    private int currentNow;
    private String version;

    public String getGatewayId() {
        return gatewayId;
    }

    public int getBatLevel() {
        return batLevel;
    }

    /**
     * This boolean getter is named getIsCharging, not isCharging, to pair with setIsCharging.
     */
    public boolean getIsCharging() {
        return isCharging;
    }

    public JSONObject getNetworkInfo() {
        return networkInfo;
    }

    public void setGatewayId(String gatewayId) {
        this.gatewayId = gatewayId;
    }

    public void setBatLevel(int batLevel) {
        this.batLevel = batLevel;
    }

    public void setIsCharging(boolean isCharging) {
        this.isCharging = isCharging;
    }

    public void setNetworkInfo(JSONObject networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public void setCurrentNow(int currentNow) {
        this.currentNow = currentNow;
    }

    public void setCurrentAverage(int currentAverage) {
        this.currentAverage = currentAverage;
    }

    public int getCurrentAverage() {
        return currentAverage;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getCurrentNow() {
        return currentNow;
    }

    public String getVersion() {
        return version;
    }
}
