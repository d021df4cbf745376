// Stand-in for the startup SDK's com.sdk.startup.ServiceInitializer: the app calls initialize once
// from Application.onCreate; this stand-in only records that it ran.
package com.sdk.startup;

import android.app.Application;

public final class ServiceInitializer {
    public static volatile boolean initialized;

    public static void initialize(Application application) {
        initialized = true;
    }
}
