// Stand-in for the AdMob SDK (an ad service, not served at this version): a load answers with one
// plain ad made from the request; a click on the ad view reaches the AdListener.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View view) {
        logoView = view;
    }
}
