/*
 * Stand-in for Firebase's component runtime, under the name the app calls: a registry that hands
 * out one instance of each component, the startup component and the crash reporter.
 */
package components;

import android.content.Context;

import crashreport.CrashReporter;
import startup.StartupComponent;

import java.util.HashMap;
import java.util.Map;

public final class ComponentRuntime {

    private static ComponentRuntime instance;

    public final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private ComponentRuntime(Context context) {
        this.context = context;
        components.put(StartupComponent.class, new StartupComponent());
        components.put(CrashReporter.class, new CrashReporter());
    }

    /**
     * Sets up the registry once per application context.
     */
    public static synchronized void initialize(Context context) {
        if (instance == null || instance.context != context) {
            instance = new ComponentRuntime(context);
        }
    }

    public static synchronized ComponentRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("ComponentRuntime is not initialized");
        }
        return instance;
    }

    /**
     * The registered component of that type, or null.
     */
    public Object get(Class<?> type) {
        return components.get(type);
    }
}
