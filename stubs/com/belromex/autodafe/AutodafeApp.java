/*
 * Stand-in for the maker's own library (com.belromex.autodafe), which is not to be had here:
 * the Application base class. It keeps its instance for AutodafeBridge.instance().
 */
package com.belromex.autodafe;

import android.app.Application;

public class AutodafeApp extends Application {

    static AutodafeApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
