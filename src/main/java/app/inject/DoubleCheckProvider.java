/*
 * Wraps a ScopedProvider so that its object is created at most once and then shared by every
 * caller, using double-checked locking around a volatile field.
 */
package app.inject;

import javax.inject.Provider;

public final class DoubleCheckProvider implements Provider<Object>
{
    public static final Object UNINITIALIZED = new Object();

    public volatile ScopedProvider provider;
    public volatile Object instance;

    public static Provider<Object> of(ScopedProvider provider)
    {
        if ((Object) provider instanceof DoubleCheckProvider)
            return provider;

        DoubleCheckProvider result = new DoubleCheckProvider();
        result.instance = UNINITIALIZED;
        result.provider = provider;
        return result;
    }

    @Override
    public final Object get()
    {
        // This read needs no lock because instance is volatile. After the first creation, get()
        // returns without locking.
        Object result = this.instance;
        if (result == UNINITIALIZED)
        {
            synchronized (this)
            {
                result = this.instance;
                if (result == UNINITIALIZED)
                {
                    result = provider.get();

                    // provider.get() can re-enter this get() on the same thread, because the lock
                    // is reentrant. If that inner call already stored a different object, the
                    // dependency is circular and an exception is thrown.
                    Object currentInstance = this.instance;
                    if (currentInstance != UNINITIALIZED && currentInstance != result)
                    {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + currentInstance + " & " + result + ". This is likely due to a circular dependency.");
                    }

                    this.instance = result;

                    // The provider is dropped after its single use so it can be collected. It is
                    // never called again.
                    this.provider = null;
                }
            }
        }
        return result;
    }
}
