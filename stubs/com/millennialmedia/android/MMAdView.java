// Stand-in for the Millennial Media ad SDK, which no registry serves: an empty ad view. No ad
// network is here, so every request fails and the caller's fallback runs.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View implements MMAd {

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
    }

    public void setWidth(int dp) {
    }

    public void setHeight(int dp) {
    }

    public void getAd(RequestListener listener) {
        listener.requestFailed(this, new MMException("Nenhuma rede de anúncios"));
    }
}
