/*
 * Wraps one script evaluation as a Runnable so it can be posted to the web view's thread. When it
 * runs, it hands webView and script to OmidBridge.evaluateScript.
 */
package app.task;

import android.webkit.WebView;

import app.lifecycle.OmidBridge;

/**
 * Runs a bridge script on the web view's thread.
 */
public final class ScriptTask implements Runnable {

    public final OmidBridge bridge;
    public final WebView webView;
    public final String script;

    public ScriptTask(OmidBridge bridge, WebView webView, String script) {
        this.bridge = bridge;
        this.webView = webView;
        this.script = script;
    }

    @Override
    public final void run() {
        OmidBridge.evaluateScript(webView, script);
    }
}
