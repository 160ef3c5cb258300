package com.garmelio.kolesov.lwp.preferencesutils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.garmelio.kolesov.plasticinemexico.free.R;

/**
 * The class that defines the list of choices for the list settings, "Theme".
 *
 */
public class KMUIImageListPreference extends ListPreference {

    /**
     * Identifiers for pictures associated with the settings theme.
     */
    private int resourceIds[] = null;

    /**
     * Defines the structure :
     *  1. List of themes.
     *  2. Definition of theme pictures.
     * @param context   The context in which the program runs.
     * @param attrs AttributeSet is a collection of xml-attributes stored in a specific collection.
     * @see AttributeSet
     */
    public KMUIImageListPreference(Context context, AttributeSet attrs) {

        super(context, attrs);

        // R.styleable.ImageListPreference lookups below rely on this array until it is recycled.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageListPreference);

        /**
         * Array of image paths, taken from the last attribute.
         */
        String[] resources = context.getResources().getStringArray(
                a.getResourceId(a.getIndexCount() - 1, -1));
        // The name between the first '/' and the last '.' keeps its type folder. For example,
        // "res/drawable/theme1.png" becomes "drawable/theme1", which getIdentifier resolves with a
        // null type. An unknown name yields 0.
        resourceIds = new int[resources.length];

        for (int i = 0; i < resources.length; i++) {

            // Resource name is the part between the first '/' and the last '.'.
            final String name =
                    resources[i].substring(resources[i].indexOf('/') + 1, resources[i].lastIndexOf('.'));
            resourceIds[i] = context.getResources().getIdentifier( name, null, context.getPackageName());

        }

        // Recycled only after the last read from the array.
        a.recycle();

    }

    /**
     * Override set-up settings.
     * To define the view we have designed an adapter.
     * @param builder   Builder of the dialog.
     * @see android.app.AlertDialog
     */
    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

        /**
         * Index of the currently stored theme ("1" if none is stored).
         */
        final int index = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));

        // findIndexOfValue returns -1 when the stored value matches no entry value, and then no
        // row is checked.
        final KMUIImageArrayAdapter adapter = new KMUIImageArrayAdapter(getContext(),
                R.layout.image_list_preference, getEntries(), resourceIds, index);
        // This preference is the click listener, so a row tap is handled as a ListPreference
        // choice.
        builder.setAdapter(adapter, this);
        super.onPrepareDialogBuilder(builder);

    }
}
