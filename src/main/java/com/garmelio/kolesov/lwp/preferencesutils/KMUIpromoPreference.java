/*
 * Shows a promotional row whose widget layout is picked from the preference key, with a clickable
 * row area and a line of text. The constructors read the url and title attributes and then call
 * setLayout, which needs the key that the superclass constructor has already set. onBindView
 * stacks the row vertically, fills the text, and makes a click persist the current time in
 * milliseconds as a string under the key.
 */
package com.garmelio.kolesov.lwp.preferencesutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmelio.kolesov.plasticinemexico.free.R;

public class KMUIpromoPreference extends Preference {

    private String mURL;
    private String mTYTLE;

    public KMUIpromoPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    /**
     * No attributes are given here, so no key has been set and setLayout falls through to
     * workspromo.
     */
    public KMUIpromoPreference(Context context)
    {
        super(context);
        setLayout();
    }

    // Chooses the widget layout by the preference key.
    private void setLayout(){

        // The tests run top to bottom and the first substring found wins. For key
        // "Settings_Promo_PB", every earlier check fails and workspromo_pb is chosen; a null key,
        // or one matching nothing, gets workspromo.
        if (getKey() == null)
            setWidgetLayoutResource(R.layout.workspromo);
        else
        if (getKey().contains("ChristmasBears_promoCB"))
            setWidgetLayoutResource(R.layout.workspromocb);
        else
            if (getKey().contains("ChristmasBears_promoMP"))
                    setWidgetLayoutResource(R.layout.workspromomp);
        else
        if (getKey().contains("MillAndPoundSettings_promotony"))
            setWidgetLayoutResource(R.layout.workspromo);
        else
            if (getKey().contains("Promo_PO"))
                setWidgetLayoutResource(R.layout.workspromo_po);
        else
            if (getKey().contains("PromoPJ"))
                setWidgetLayoutResource(R.layout.workspromopj);
        else
            if (getKey().contains("Promo_PF"))
                setWidgetLayoutResource(R.layout.workspromo_pf);
        else
            if (getKey().contains("Promo_Farm"))
                setWidgetLayoutResource(R.layout.workspromo_pfarm);
        else
            if (getKey().contains("Promo_PT"))
                setWidgetLayoutResource(R.layout.workspromo_pt);
        else
            if (getKey().contains("Promo_NPC"))
                setWidgetLayoutResource(R.layout.workspromo_npc);
        else
            if (getKey().contains("Promo_PS"))
                setWidgetLayoutResource(R.layout.workspromo_ps);
            else
                if (getKey().contains("Promo_PB"))
                setWidgetLayoutResource(R.layout.workspromo_pb);
            else setWidgetLayoutResource(R.layout.workspromo);

    }

    public KMUIpromoPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        // The url and title come from separate TypedArrays, each recycled before the next is
        // obtained.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mURL = a.getString(R.styleable.HyperLinkPreference_url);
        a.recycle();

        a = context.obtainStyledAttributes(attrs, R.styleable.HyperLinkPreference, defStyle, 0);
        mTYTLE = a.getString(R.styleable.HyperLinkPreference_linkTitle);
        a.recycle();

        // Must follow super, which reads from the attributes the key that setLayout tests.
        setLayout();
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

        // The whole row container, not a button, takes the clicks set below.
        LinearLayout lnkBtn = view.findViewById(R.id.PromoRowButton);
        TextView promoText = view.findViewById(R.id.promoText);
        // The promo text is replaced with the title only when a url attribute was read.
        if (mURL != null) {

            promoText.setText(mTYTLE);
        }

        // Each click stores a fresh time value under the key.
        lnkBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Save to a persistent data store the current time.
                persistString("" +  System.currentTimeMillis());
            }
        });

    }

}
