/*
 * A FrameLayout with only the code constructor and no behaviour of its own.
 */
package app.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds an activity's content on TV devices.
 */
public class TvContainerLayout extends FrameLayout {

    public TvContainerLayout(Context context) {
        super(context);
    }
}
