// Stand-in for Google Mobile Ads' AdRequest: an empty request (no ad is ever served for it).
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }

    public static class Builder {
        /**
         * Builds an empty request; the SDK's Builder also takes keywords and extras.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
