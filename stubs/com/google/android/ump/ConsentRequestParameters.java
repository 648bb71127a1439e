/*
 * Stand-in for Google's User Messaging Platform: the parameters of a consent request.
 */
package com.google.android.ump;

public final class ConsentRequestParameters {

    public final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    /**
     * Only the under-age tag; UMP's builder also takes debug settings.
     */
    public static final class Builder {
        private boolean underAge;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            this.underAge = underAge;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(underAge);
        }
    }
}
