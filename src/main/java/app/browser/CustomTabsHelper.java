/*
 * Queries the package manager for services that answer the Custom Tabs service action and returns
 * the first package that is not in skip.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Finds a browser that offers Custom Tabs.
 */
public final class CustomTabsHelper {

    static final String SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService";

    private CustomTabsHelper() {
    }

    /**
     * The first package, not in skip, that serves Custom Tabs; null when none does.
     */
    public static String findPackage(Context context, List<String> skip, boolean ignoreDefault) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(SERVICE_ACTION), 0);
        // Services are checked in the order the system returns them; an empty result, or one where
        // every package is skipped, gives null.
        for (ResolveInfo service : services) {
            String name = service.serviceInfo.packageName;
            if (!skip.contains(name)) {
                return name;
            }
        }
        return null;
    }
}
