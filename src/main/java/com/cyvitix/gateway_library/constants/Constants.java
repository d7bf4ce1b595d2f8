package com.cyvitix.gateway_library.constants;

/**
 * Names shared by the database tables and the cloud messages.
 */
public class Constants {
    /** Column name of the motion count and JSON key of the motion value. */
    public static final String KEY_MOTION = "Motion";
}
