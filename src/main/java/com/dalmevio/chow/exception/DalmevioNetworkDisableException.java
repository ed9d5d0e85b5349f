package com.dalmevio.chow.exception;

/**
 * Thrown when an address is asked for while the device has no network.
 */
public class DalmevioNetworkDisableException extends Exception {
    public DalmevioNetworkDisableException(String message) {
        super(message);
    }
}
