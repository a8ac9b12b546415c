// Stand-in for the ads SDK (not served by the registries here): the banner fetches no ad; once ads
// are initialised, a loaded request shows a plain grey placeholder where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        if (MobileAds.sApplicationId != null && request != null)
            setBackgroundColor(Color.LTGRAY);
    }
}
