/*
 * Stand-in for Firebase Crashlytics, under the name the app calls: keeps the custom keys it is
 * given and sends nothing.
 */
package crashreport;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CrashReporter {

    public final Map<String, String> keys = new LinkedHashMap<>();

    public synchronized void setKey(String key, String value) {
        keys.put(key, value);
    }
}
