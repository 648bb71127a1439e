/*
 * Builds a plain VIEW intent that carries the Custom Tabs extras under their string keys. A
 * browser that understands these extras shows a tab with the toolbar colour; other apps just open
 * the link.
 */
package app.browser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link in a Custom Tab with the toolbar colour set.
 */
public final class CustomTabsBuilder {

    static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    public final ColorParams colorParams = new ColorParams();

    public CustomTabsBuilder build() {
        return this;
    }

    public void launchUrl(Context context, Uri uri) {
        Bundle session = new Bundle();
        // The session key is present even with a null binder, and the Custom Tabs protocol reads
        // that key as the mark of a Custom Tabs request.
        session.putBinder(EXTRA_SESSION, null);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri)
                .putExtras(session)
                .putExtra(EXTRA_TOOLBAR_COLOR, colorParams.toolbarColor)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static final class ColorParams {
        public int toolbarColor;
    }
}
