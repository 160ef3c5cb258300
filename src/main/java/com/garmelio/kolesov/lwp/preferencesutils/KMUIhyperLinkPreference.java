/*
 * Shows a settings row with a full-width button in its widget area, and stores the current time in
 * milliseconds, as a string under the preference's key, each time that button is pressed.
 * Attributes supply the url and title; onBindView lays the row out vertically, sets the button
 * text and attaches the click handler.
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

import com.garmelio.kolesov.plasticinemexico.free.R;

public class KMUIhyperLinkPreference extends Preference {

    private String mURL;
    private String mTYTLE;

    public KMUIhyperLinkPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public KMUIhyperLinkPreference(Context context)
    {
        super(context);
        // Without attributes, url and title stay null, so setText is never called and the button
        // keeps whatever text the layout gives it.
        setWidgetLayoutResource(R.layout.linkframe);
    }

    public KMUIhyperLinkPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mURL = a.getString(R.styleable.HyperLinkPreference_url);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mTYTLE = a.getString(R.styleable.HyperLinkPreference_linkTitle);
        a.recycle();
        setWidgetLayoutResource(R.layout.linkframe);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        // Vertical orientation puts the widget frame below the title and summary instead of beside
        // them.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }

        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // The button frame spans the row.
            widgetFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        Button lnkBtn = view.findViewById(R.id.linkButton);

        // The title is applied only when a url attribute was read; a title with no url is ignored.
        if (mURL != null) {
            lnkBtn.setText(mTYTLE);
        }

        lnkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save to a persistent data store the current time.
                persistString("" +  System.currentTimeMillis());
            }
        });
    }

}
