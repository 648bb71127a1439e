package app.inject;

import app.di.ValueProvider;

/**
 * DoubleCheckProvider.of accepts only providers of this type.
 */
public interface ScopedProvider extends ValueProvider {
}
