/*
 * A base for immutable lists. AbstractList's add, set and remove throw
 * UnsupportedOperationException unless overridden, so subclasses supply only get and size.
 */
package collect;

import java.util.AbstractList;
import java.util.Collections;
import java.util.ListIterator;

/**
 * A list that can't be changed after it is made.
 */
public abstract class FrozenList extends AbstractList<Object> {

    public static final ListIterator<Object> EMPTY_ITERATOR = Collections.emptyListIterator();
}
