/*
 * initialize has an empty body here, unlike the real SDK, which sets itself up.
 */
package com.millennialmedia.android;

import android.content.Context;

/** Stand-in for the ad network's SDK: there is no ad service here to set up. */
public final class MMSDK {

    public static void initialize(Context context) {
    }
}
