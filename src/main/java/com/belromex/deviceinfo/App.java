/*
 * An Application subclass whose static getContext() returns the application context through
 * AutodafeBridge.instance(). This serves code that has no Context of its own.
 */
package com.belromex.deviceinfo;

import android.content.Context;

import com.belromex.autodafe.AutodafeApp;
import com.belromex.autodafe.AutodafeBridge;

/**
 * The application; getContext() gives its context to code that has none of its own.
 */
public class App extends AutodafeApp {

    public static Context getContext() {
        return AutodafeBridge.instance().getApplicationContext();
    }
}
