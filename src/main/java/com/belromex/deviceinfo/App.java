package com.belromex.deviceinfo;

import android.content.Context;

import com.belromex.autodafe.AutodafeApp;
import com.belromex.autodafe.AutodafeBridge;

/**
 * The application; a() gives its context to code that has none of its own.
 */
public class App extends AutodafeApp {

    public static Context a() {
        return AutodafeBridge.instance().getApplicationContext();
    }
}
