package com.cyvitix.gateway_library.models;

/**
 * Object to hold Jaalee specific constants.
 */

public class Jaalee {

    /**
     * Both constants are lowercase hex with no separators, so values compared against them must
     * use the same form.
     */
    public static final String jaaleeCompanyId = "4c00";
    public static final String jaaleeAdvUuid = "ebefd08370a247c89837e7b5634df526";

}
