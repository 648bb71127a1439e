/*
 * Marker type for providers that DoubleCheckProvider.of wraps as shared singletons.
 */
package app.inject;

import javax.inject.Provider;

public interface ScopedProvider extends Provider<Object> {
}
