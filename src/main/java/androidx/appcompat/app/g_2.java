package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * The parameters k_2 builds its dialog from.
 */
public final class g_2 {

    /** The dialog's context. */
    public final Context a;
    /** Title. */
    public CharSequence d;
    /** Message. */
    public CharSequence f;
    /** Positive button text and listener, set through k_2.x. */
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    /** Negative button text; the button only dismisses. */
    public CharSequence i;
    /** Neutral button text and listener. */
    public CharSequence j;
    public DialogInterface.OnClickListener k;
    /** Whether Back and outside touches cancel the dialog. */
    public boolean l = true;
    /** List items and their listener. */
    public CharSequence[] n;
    public DialogInterface.OnClickListener p;
    /** Custom content view. */
    public View q;

    public g_2(Context context) {
        this.a = context;
    }
}
