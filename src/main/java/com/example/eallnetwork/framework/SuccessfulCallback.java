package com.example.eallnetwork.framework;

import java.io.InputStream;

import org.json.JSONException;

/**
 * Receives a reply on the main thread: as text, or as a stream with its length.
 */
public interface SuccessfulCallback {
    void success(String reply) throws JSONException;

    void success(InputStream ism, long contentLength);
}
