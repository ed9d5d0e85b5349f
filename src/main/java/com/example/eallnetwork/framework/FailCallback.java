package com.example.eallnetwork.framework;

/**
 * Receives, on the main thread, the message of a request that failed.
 */
public interface FailCallback {
    void fail(String message);
}
