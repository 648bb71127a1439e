/*
 * apply has only a default branch, so for every mode, 11 included, it returns its argument
 * unchanged.
 */
package mapping;

import java.util.function.Function;

/**
 * A conversion picked by mode. Mode 11 hands each component on as it is, for toParcelBytes.
 */
public final class SwitchFunction implements Function<Object, Object> {

    public final int mode;

    public SwitchFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object value) {
        switch (mode) {
            default:
                return value;
        }
    }
}
