package com.garmelio.kolesov.lwp.preferencesutils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.garmelio.kolesov.plasticinemexico.free.R;

/**
 * Define adapter for "Theme" settings. This adapter creates a list based on the description of themes from the resources.
 *
 */
public class KMUIImageArrayAdapter extends ArrayAdapter<CharSequence> {

    /**
     * Holds one image per entry, indexed by the same position as the text array, so it needs at
     * least as many elements as there are entries.
     */
    private int[] resourceIds = null;
    private int index = 0;      // Index of the selected item. That is, the current theme.

    // Constructor.
    public KMUIImageArrayAdapter(Context context, int resource,
                               CharSequence[] textArray, int[] resourceIds, int index) {

        super(context, resource, textArray);
        this.index = index;
        this.resourceIds = resourceIds;

    }

    /**
     * A method that creates a view for each element of the array.
     * @param position  Element index.
     * @param convertView   Element view.
     * @param parent    Parent view.
     * @return  View.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        /**
         * Element view is compliant with image_list_preference.xml layout.
         */
        final View v = ((Activity) getContext()).
                getLayoutInflater().inflate(R.layout.image_list_preference, parent, false);

        // The picture that is associated with the theme.
        ImageView image = v.findViewById(R.id.image);
        // A position beyond the end of resourceIds throws ArrayIndexOutOfBoundsException here.
        image.setImageResource(resourceIds[position]);

        // The title of the theme.
        final CheckedTextView text = v.findViewById(R.id.check);
        text.setText(getItem(position));
        // Every row is inflated anew, so only the stored theme's row is checked and no row needs
        // unchecking.
        if (position == index) text.setChecked(true);

        return v;
    }
}
