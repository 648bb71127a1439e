/*
 * Stand-in for Play Core's review request call. With no service connection it can only fail its
 * source.
 */
package app.playcore;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.play.core.review.ReviewServiceClient;

public final class ReviewRequestCall {

    public final ReviewServiceClient client;
    public final TaskCompletionSource source;

    public ReviewRequestCall(ReviewServiceClient client, TaskCompletionSource source, TaskCompletionSource sameSource) {
        this.client = client;
        this.source = source;
    }

    public void run() {
        // Always fails here; Play Core's call requests a review flow.
        source.trySetException(new IllegalStateException("No review service"));
    }
}
