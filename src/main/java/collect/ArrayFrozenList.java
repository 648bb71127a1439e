/*
 * A read-only List backed by a private copy of the given array, so later writes to the caller's
 * array do not show. The copy is shallow, so elements are shared. EMPTY is one shared instance
 * with no items.
 */
package collect;

/**
 * A FrozenList over an array.
 */
public final class ArrayFrozenList extends FrozenList {

    public static final ArrayFrozenList EMPTY = new ArrayFrozenList();

    private final Object[] items;

    public ArrayFrozenList(Object... items) {
        this.items = items.clone();
    }

    @Override
    public Object get(int index) {
        // An out-of-range index throws ArrayIndexOutOfBoundsException, which is a subclass of
        // IndexOutOfBoundsException.
        return items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
