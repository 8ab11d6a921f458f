// Stand-in for Google Mobile Ads' LoadAdError: the error every load ends with here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** Code 3 ("no fill"), used for every load by these stand-ins. */
    public static final int NO_FILL = 3;

    /**
     * Has no domain, cause or response info, unlike the SDK's LoadAdError.
     */
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The no-fill error that every load gets. */
    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No ad to show (Mobile Ads stand-in).");
    }
}
