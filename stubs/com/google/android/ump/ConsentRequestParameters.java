// Stand-in for the User Messaging Platform (UMP) SDK, written from the app's calls: the consent
// information updates at once and no consent form is needed.
package com.google.android.ump;

public final class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
