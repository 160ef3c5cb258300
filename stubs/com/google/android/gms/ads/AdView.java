package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Stand-in for the Mobile Ads banner (an ad service): a plain grey box that keeps the request it
 * is given and logs it.
 */
public class AdView extends View {
    public static final String TAG = "Ads";
    private AdRequest mRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        mRequest = request;
        Log.i(TAG, "loadAd into " + getResources().getResourceEntryName(getId()));
    }
}
