// Stand-in for the Millennial Media ad SDK, which no registry serves: no ad network is here.
package com.millennialmedia.android;

import android.content.Context;

public final class MMSDK {

    public static void initialize(Context context) {
    }

    public static int getDefaultAdId() {
        return 1;
    }
}
