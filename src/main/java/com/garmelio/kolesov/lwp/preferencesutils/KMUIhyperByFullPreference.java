/*
 * Shows a settings row whose widget area holds a full-width button and an ad banner, and saves the
 * current time in milliseconds, as a string under the preference's key, when the button is
 * pressed. The attribute constructors read the url and title; onBindView stacks the row
 * vertically, sets the button text, loads an ad and attaches the click handler.
 */
package com.garmelio.kolesov.lwp.preferencesutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.garmelio.kolesov.plasticinemexico.free.R;

public class KMUIhyperByFullPreference extends Preference {

    private String mURL;
    private String mTYTLE;

    public KMUIhyperByFullPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public KMUIhyperByFullPreference(Context context)
    {
        super(context);
        // Without attributes, url and title stay null, and this path uses linkframe rather than
        // the buyfull layout that the attribute constructor chooses.
        setWidgetLayoutResource(R.layout.linkframe);
    }

    public KMUIhyperByFullPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mURL = a.getString(R.styleable.HyperLinkPreference_url);
        a.recycle();

        // Each attribute is read from its own TypedArray, which is recycled before the next one is
        // obtained.
        a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mTYTLE = a.getString(R.styleable.HyperLinkPreference_linkTitle);
        a.recycle();

        setWidgetLayoutResource(R.layout.buyfull);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }

        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            widgetFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Button lnkBtn = view.findViewById(R.id.linkButton);

        // The title is applied only when a url attribute was read.
        if (mURL != null) {
            lnkBtn.setText(mTYTLE);
        }

        AdView adView = view.findViewById(R.id.adViewSettings);
        // A new ad request is built and loaded every time the row is bound.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        lnkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save to a persistent data store the current time.
                persistString("" +  System.currentTimeMillis());
            }
        });
    }

}
