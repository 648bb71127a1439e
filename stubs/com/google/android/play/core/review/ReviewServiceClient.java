/*
 * Stand-in for Play Core's in-app review service client. With no Play Store here there is no
 * service connection: connection stays null, so every review request fails as the app already
 * handles.
 */
package com.google.android.play.core.review;

import android.content.Context;

import app.playcore.PlayCoreLogger;
import app.playcore.ServiceConnectionManager;

public final class ReviewServiceClient {

    /** The logger of review requests. */
    public static final PlayCoreLogger logger = new PlayCoreLogger("ReviewService");

    /** The connection to the Play Store's review service; null without a Play Store. */
    public final ServiceConnectionManager connection;
    /** The package asking for a review. */
    public final String packageName;

    public ReviewServiceClient(Context context) {
        this.connection = null;
        this.packageName = context.getPackageName();
    }
}
