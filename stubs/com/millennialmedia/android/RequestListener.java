// Stand-in for the Millennial Media ad SDK, which no registry serves: the ad request's callbacks.
package com.millennialmedia.android;

public interface RequestListener {

    void requestCompleted(MMAd mmAd);

    void requestFailed(MMAd mmAd, MMException e);

    void onSingleTap(MMAd mmAd);

    void MMAdOverlayLaunched(MMAd mmAd);

    void MMAdRequestIsCaching(MMAd mmAd);

    void MMAdOverlayClosed(MMAd mmAd);
}
