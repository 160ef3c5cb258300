package com.garmelio.kolesov.lwp.preferencesutils;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garmelio.kolesov.plasticinemexico.free.R;

/**
 * Define the slider class.
 *
 */
public class KMUISliderPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

    /**
     * Default values of the slider value and its maximum.
     */
    private static final int INITIAL_VALUE = 10;
    /**
     * Used as the slider maximum when the XML gives none.
     */
    private static final int MAX_SLIDER_VALUE = 10;

    private int 	mMaxValue;
    private String mMinText, mMaxText;
    private int 	mValue = INITIAL_VALUE;

    // Constructors.
    public KMUISliderPreference(Context context, AttributeSet attrs) {
        // Goes through the three-argument constructor so the XML attributes and the widget layout
        // are both applied.
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public KMUISliderPreference(Context context)
    {
        // No attributes are read here, so mMaxValue stays 0 and both label texts stay null.
        super(context);
        setWidgetLayoutResource(R.layout.slider_preference);
    }

    /**
     * Reads the slider texts and values from the xml-attributes.
     * @param context   The context in which the program runs.
     * @param attrs AttributeSet is a collection of xml-attributes stored in a specific collection.
     * @param defStyle  Determines the style.
     * @see AttributeSet
     */
    public KMUISliderPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SliderPreference, defStyle, 0);
        mMinText = a.getString(R.styleable.SliderPreference_minText);
        mMaxText = a.getString(R.styleable.SliderPreference_maxText);
        mMaxValue = a.getInteger(R.styleable.SliderPreference_maxValue, MAX_SLIDER_VALUE);
        mValue = a.getInteger(R.styleable.SliderPreference_value, INITIAL_VALUE);
        a.recycle();

        setWidgetLayoutResource(R.layout.slider_preference);
    }

    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);

        // A vertical row puts the widget frame below the title and summary instead of beside them.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }

        View widgetFrame = view.findViewById(android.R.id.widget_frame);
        if (widgetFrame != null) {
            // The slider spans the full row width.
            widgetFrame.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        if (mMinText != null) {
            ((TextView) view.findViewById(R.id.min)).setText(mMinText);
        }

        if (mMaxText != null) {
            ((TextView) view.findViewById(R.id.max)).setText(mMaxText);
        }

        // The max is set before the progress because SeekBar clamps progress to its current max.
        // With the calls reversed, a value above the old max would be cut.
        SeekBar seekBar = view.findViewById(R.id.slider);

        // Set max value of the progress bar.
        seekBar.setMax(mMaxValue);

        // Set current progress.
        seekBar.setProgress(mValue);

        // Set OnChangeListener for it.
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are stored; setProgress from code does not persist.
        if (fromUser) {
            mValue = progress;
            persistInt(mValue);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // Reads android:defaultValue as an int, or 10 when it is absent.
        return a.getInt(index, INITIAL_VALUE);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // restoreValue means a value is already stored, so read it with the default as fallback.
        // Otherwise write the default.
        mValue = defaultValue != null ? (Integer) defaultValue : INITIAL_VALUE;

        if (!restoreValue) {
            persistInt(mValue);
        } else {
            mValue = getPersistedInt(mValue);
        }
    }
}
