package com.example.eallnetwork.framework;

import android.app.Activity;

import java.io.File;
import java.util.Map;

public interface NetworkFactory {
    int GET = 4097;
    int POST = 4098;

    /**
     * Sends a GET (4097) with params in the query, or a POST (4098) with them as a form.
     */
    void start(int method, String url, Map<String, Object> params, SuccessfulCallback successfulCallback,
               FailCallback failCallback);

    /**
     * Posts the fields and the file (under fileField) as one multipart request; a null file posts
     * the fields alone. A field whose value is a List sends each item under its name, a File as a
     * file and anything else as text.
     */
    void post_file(Activity activity, String url, Map<String, Object> fields, File file,
                   SuccessfulCallback successfulCallback, FailCallback failCallback, String fileField);
}
