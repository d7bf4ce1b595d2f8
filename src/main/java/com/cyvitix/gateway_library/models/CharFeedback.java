/*
 * Plain mutable holder of public fields with no behaviour; each field starts null until assigned.
 */
package com.cyvitix.gateway_library.models;

public class CharFeedback {
    public String deviceId;
    public String actionType;
    public String actionName;
    public String charUUID;
    public String charValue;
    public String ndTimestamp;
    public String status;
    public Integer statusCode;
}
