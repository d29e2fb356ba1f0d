/*
 * Stand-in for the ad SDK's banner view. Not the real SDK: no ad service is reached. It holds the
 * banner's place at its size and shows as a plain banner once an ad is requested with loadAd.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    /**
     * The ad unit id is ignored here; the SDK's view sends it with each ad request.
     */
    public AdView(final Activity activity, final AdSize size, final String adUnitId) {
        super(activity);
        final float density = activity.getResources().getDisplayMetrics().density;
        setWidth((int) (size.width * density));
        setHeight((int) (size.height * density));
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
    }

    /** Requests an ad: the stand-in shows its plain banner. */
    public void loadAd(final AdRequest request) {
        setText("AD");
    }
}
