/*
 * Stand-in for Play Core's review manager: holds the service client.
 */
package com.google.android.play.core.review;

/**
 * Holds only the client; the library's ReviewManager is an interface that requests and launches
 * review flows.
 */
public final class ReviewManager {

    public final ReviewServiceClient client;

    public ReviewManager(ReviewServiceClient client) {
        this.client = client;
    }
}
