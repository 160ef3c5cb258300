package com.garmelio.kolesov.plasticinemexico.free;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen; its values go to the default shared preferences. */
public class LiveWallpaperSettings extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
