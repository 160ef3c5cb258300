/*
 * Runs the wallpaper and its settings screen under Robolectric and prints what they do instead of
 * asserting. The wallpaper run shows the engine at 1080 by 1920 and pans it. It presses the first
 * cloud, then moves the clock in 60 steps of 50 ms, panning again at steps 30 and 45. It ends by
 * printing the frame count and each draw of the last frame. The settings run prints each row's
 * title followed by the texts its view shows.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.preference.Preference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Starts the wallpaper, or its settings screen, under Robolectric as Android would, and prints
 * what it does. The plain test run leaves this class out; the README gives the commands.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

    @Test
    public void wallpaper() {
        // Sends log output to the console so the run can be followed.
        ShadowLog.stream = System.out;
        // A device that has been up for a while: Robolectric's clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        WallpaperHost host = new WallpaperHost(false);
        // Frame counter before showing, so the printed count covers only this run.
        int firstFrame = WallpaperHost.GLRecorder.frames;
        host.show(1080, 1920);
        // Offset 0.5 with a step of 0.25.
        host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        for (int step = 0; step < 60; step++) {
            if (step == 2) {
                // advance(0) fetches a fresh frame without moving the clock; the press goes to the
                // pixel where the first draw of texture 2 shows.
                WallpaperHost.Draw cloud = host.advance(0).of(WallpaperHost.texture(2)).get(0);
                float[] point = host.screenPoint(cloud);
                System.out.println("press on cloud 1 at " + point[0] + ", " + point[1]);
                host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
            }
            // Pans at step 30 and back to 0.5 at step 45, while the clock keeps moving.
            if (step == 30) host.engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
            if (step == 45) host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
            host.advance(50);
        }
        WallpaperHost.Frame last = WallpaperHost.nextFrame();
        System.out.println("frames drawn: " + (WallpaperHost.GLRecorder.frames - firstFrame)
                + ", objects in the last frame: " + last.draws.size());
        for (WallpaperHost.Draw draw : last.draws) {
            // indexOf turns the GL name back into the texture's load position.
            System.out.printf("  texture %d at %.2f, %.2f%n", WallpaperHost.GLRecorder.textures.indexOf(draw.texture),
                    host.viewX(draw), WallpaperHost.viewY(draw));
        }
        host.close();
    }

    @Test
    public void settings() {
        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        ListAdapter rows = settings.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            StringBuilder line = new StringBuilder(((Preference) rows.getItem(i)).getTitle());
            addTexts(rows.getView(i, null, settings.getListView()), line);
            System.out.println(line);
        }
    }

    /**
     * Walks the view tree depth first, appending each non-empty TextView text after " | ".
     */
    private static void addTexts(View view, StringBuilder line) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) addTexts(((ViewGroup) view).getChildAt(i), line);
        }
    }
}
