/*
 * Stores the application instance in a static field at startup, so code that has no context of its
 * own can reach one through getContext.
 */
package com.obvizo.v2;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the app context for the classes that have none (Settings, DataManager).
 */
public class GBApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return sContext;
    }
}
