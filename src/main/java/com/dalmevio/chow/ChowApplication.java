/*
 * Sets up process-wide state at startup: the application object is kept in a static field so code
 * without a page of its own can reach a context, and the shared image loader is initialised with
 * default settings.
 */
package com.dalmevio.chow;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts the image loader that every page's images go through.
 */
public class ChowApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return context;
    }
}
