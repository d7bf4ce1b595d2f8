/*
 * A checked exception with an optional message and no state of its own.
 */
package com.cyvitix.gateway_library.models;

public class BluetoothException  extends Exception {

    public BluetoothException(){
        super();
    }

    public BluetoothException(String message){
        super(message);
    }
}
