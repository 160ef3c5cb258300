/*
 * Runs the live wallpaper's engines. Each engine builds a LiveWallpaperRenderer, hands it to the
 * GL engine, and forwards visibility, launcher offsets, touches and the musician setting to it.
 * The setting reaches the renderer through a preference listener that onCreate registers and
 * onDestroy removes.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/** The live wallpaper: each engine draws the scene of a LiveWallpaperRenderer. */
public class LiveWallpaperService extends GLWallpaperService {
    /**
     * Key of the boolean preference that is passed to the renderer; when nothing is stored it
     * reads as true.
     */
    public static final String MUSICIAN_ON_OFF = "MusicianOnOff";

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    class LiveWallpaperEngine extends GLEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
        private LiveWallpaperRenderer mRenderer;
        private SharedPreferences mPreferences;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mRenderer = new LiveWallpaperRenderer(getResources(), LiveWallpaperService.this);
            // Set before setRenderer, which starts the GL thread that runs the renderer's
            // callbacks.
            mRenderer.setPreviewMode(isPreview());
            setRenderer(mRenderer);
            setTouchEventsEnabled(true);

            mPreferences = PreferenceManager.getDefaultSharedPreferences(LiveWallpaperService.this);
            mPreferences.registerOnSharedPreferenceChangeListener(this);
            // Called once by hand so the renderer gets the stored value, or true, before any
            // preference changes.
            onSharedPreferenceChanged(mPreferences, MUSICIAN_ON_OFF);
        }

        @Override
        public void onDestroy() {
            // Unregistered first, so a preference change can't reach the renderer after its
            // onDestroy.
            mPreferences.unregisterOnSharedPreferenceChangeListener(this);
            mRenderer.onDestroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            mRenderer.onVisibilityChanged(visible);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                     int xPixelOffset, int yPixelOffset) {
            // Only the horizontal offset and its step are passed on; the vertical and pixel
            // offsets are dropped.
            mRenderer.onOffsetsChanged(xOffset, xOffsetStep);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            mRenderer.onTouchEvent(event);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Changes to any other key are ignored.
            if (MUSICIAN_ON_OFF.equals(key)) {
                mRenderer.SetBooleanParam(key, preferences.getBoolean(key, true));
            }
        }
    }
}
