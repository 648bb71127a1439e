/*
 * Stand-in for Play Core's review manager: holds the service client.
 */
package com.google.android.play.core.review;

public final class c_2 {

    public final e_2 a;

    public c_2(e_2 client) {
        this.a = client;
    }
}
