/*
 * Builds JavaScript calls to window.omidBridge and runs them inside a WebView on that view's own
 * thread. callBridge turns a method name and its arguments into a guarded call expression. It then
 * evaluates the script directly when already on the handler's looper, or posts a ScriptTask to
 * that handler. evaluateScript uses evaluateJavascript and falls back to loading a javascript: URL
 * on IllegalStateException; any other exception is swallowed.
 */
package app.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import app.task.ScriptTask;

public final class OmidBridge {
    public static final OmidBridge INSTANCE = new OmidBridge();

    public static void evaluateScript(final WebView webView, final String str) {
        // A null view or a null or empty script is ignored.
        if (webView != null && !TextUtils.isEmpty(str)) {
            try {
                try {
                    webView.evaluateJavascript(str, null);
                }
                catch (IllegalStateException ex) {
                    webView.loadUrl("javascript: " + str);
                }
            }
            catch (Exception error) {
                error.getMessage();
            }
        }
    }

    public final void callBridge(final WebView webView, final String str, final Object... array) {
        if (webView != null) {
            final StringBuilder sb = new StringBuilder(128);
            // The guard makes a page without the bridge object skip the call.
            sb.append("if(window.omidBridge!==undefined){omidBridge.").append(str).append("(");
            if (array.length > 0) {
                for (final Object o : array) {
                    if (o == null) {
                        sb.append("null");
                    }
                    else if (o instanceof String) {
                        final String string = o.toString();
                        // Strings starting with '{' are JSON objects and go in unquoted.
                        if (string.startsWith("{")) {
                            sb.append(string);
                        }
                        else {
                            // Backslashes are escaped before quotes so the added escapes are not
                            // doubled; for example a"b becomes "a\"b". Numbers and other objects
                            // are appended unquoted through their string form.
                            sb.append('\"').append(string.replace("\\", "\\\\").replace("\"", "\\\"")).append('\"');
                        }
                    }
                    else {
                        sb.append(o);
                    }
                    sb.append(",");
                }
                // Drops the trailing comma; for example ("setState", "foregrounded", 5) yields
                // ...omidBridge.setState("foregrounded",5)}.
                sb.setLength(sb.length() - 1);
            }
            final String script = sb.append(")}").toString();
            // A view that is not attached has no handler, so the main looper is used instead.
            Handler h = webView.getHandler();
            if (h == null) {
                h = new Handler(Looper.getMainLooper());
            }
            if (Looper.myLooper() == h.getLooper()) {
                evaluateScript(webView, script);
            }
            else {
                h.post(new ScriptTask(this, webView, script));
            }
        }
    }
}
