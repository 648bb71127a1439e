/*
 * A mutable holder of a dialog's parts. The fields are filled one by one and read together by
 * Worker.create(); only context is fixed at construction. cancelable starts as true, and every
 * other field starts as null until set.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The parameters Worker builds its dialog from.
 */
public final class DialogParams {

    /** The dialog's context. */
    public final Context context;
    /** Title. */
    public CharSequence title;
    /** Message. */
    public CharSequence message;
    /** Positive button text and listener, set through Worker.setPositiveButton. */
    public CharSequence positiveText;
    /**
     * Paired with positiveText. Both are set together by Worker.setPositiveButton and passed
     * together to the builder.
     */
    public DialogInterface.OnClickListener positiveListener;
    /** Negative button text; the button only dismisses. */
    public CharSequence negativeText;
    /** Neutral button text and listener. */
    public CharSequence neutralText;
    public DialogInterface.OnClickListener neutralListener;
    /** Whether Back and outside touches cancel the dialog. */
    public boolean cancelable = true;
    /** List items and their listener. */
    public CharSequence[] items;
    /**
     * Used only when items is non-null, because create() calls setItems only in that case.
     */
    public DialogInterface.OnClickListener itemsListener;
    /** Custom content view. */
    public View view;

    public DialogParams(Context context) {
        this.context = context;
    }
}
