/*
 * Stand-in for Firebase's startup container, under the name the app calls: once initialized, it
 * hands out the startup service.
 */
package startup;

import startupservice.StartupService;

import java.util.HashMap;
import java.util.Map;

public final class StartupContainer {

    private final Map<Class<?>, Object> services = new HashMap<>();

    public synchronized void initialize() {
        if (services.isEmpty()) {
            services.put(StartupService.class, new StartupService());
        }
    }

    public synchronized Object get(Class<?> type) {
        if (services.isEmpty()) {
            throw new IllegalStateException("StartupContainer is not initialized");
        }
        return services.get(type);
    }
}
