/*
 * Stand-in for Play Core's in-app review service client. With no Play Store here there is no
 * service connection: a stays null, so every review request fails as the app already handles.
 */
package com.google.android.play.core.review;

import android.content.Context;

import androidx.emoji2.text.s_2;

import app.playcore.ServiceConnectionManager;

public final class e_2 {

    /** The logger of review requests. */
    public static final s_2 c = new s_2("ReviewService");

    /** The connection to the Play Store's review service; null without a Play Store. */
    public final ServiceConnectionManager a;
    /** The package asking for a review. */
    public final String b;

    public e_2(Context context) {
        this.a = null;
        this.b = context.getPackageName();
    }
}
