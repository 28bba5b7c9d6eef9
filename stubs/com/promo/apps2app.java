package com.promo;

import android.app.Activity;

/**
 * A stand-in for the cross-promotion SDK the app calls when its main screen opens. The SDK can't
 * be had, so nothing is shown.
 */
public final class apps2app {
    /**
     * Would show the promotion for the activity; the stand-in shows nothing.
     */
    public static void show(Activity activity) {
        // no promotion SDK: nothing to show
    }
}
