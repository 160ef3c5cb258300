/*
 * Robolectric tests that run the wallpaper engine through WallpaperHost and check the GL draws it
 * records for each frame. Each test builds a host, shows a surface size and then drives the engine
 * by scroll offset, clock advance, visibility or touch. It then compares where recorded draws land
 * in view coordinates. The host field carries one engine per test and is closed after each test,
 * so every test assigns it before anything else. The helpers need a shown host, and they read the
 * draws of the frame that each call returns.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMGE_Camera;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.plasticinemexico.free.WallpaperHost.Draw;
import com.garmelio.kolesov.plasticinemexico.free.WallpaperHost.Frame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.garmelio.kolesov.plasticinemexico.free.WallpaperHost.texture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper from its service: what its frames draw as the launcher and the clock move. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    /**
     * Indices passed to texture() to pick a recorded texture; the musician's parts run from BODY
     * to HAT with no gaps.
     */
    private static final int SKY = 0, SUN = 1, CLOUD_1 = 2, CLOUD_4 = 5, GRASS = 7, MOUNTAINS = 8, GROUND = 6;
    private static final int BODY = 23, EYES = 28, HAT = 29;
    private WallpaperHost host;

    @After
    public void close() {
        host.close();
    }

    /**
     * get(0) throws when the frame has no draw with that texture, so callers only ask for objects
     * drawn in that frame.
     */
    private Draw first(Frame frame, int textureIndex) {
        return frame.of(texture(textureIndex)).get(0);
    }

    /**
     * Moves the horizontal offset with an offset step of 0.25 and returns the frame drawn after
     * that change, so each call yields a fresh frame.
     */
    private Frame scroll(float offset) {
        host.engine.onOffsetsChanged(offset, 0, 0.25f, 0, 0, 0);
        return WallpaperHost.nextFrame();
    }

    /**
     * Sends an ACTION_DOWN at time 0 at the screen point where the host places that draw.
     */
    private void press(Draw draw) {
        float[] point = host.screenPoint(draw);
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
    }

    @Test
    public void eachFrameDrawsEveryObjectInLayerOrderOncePerCopy() {
        host = new WallpaperHost(false);
        Frame frame = host.show(1080, 1920);
        // 46 draws from 30 textures: some objects, the mountains among them, are drawn once per
        // copy.
        assertEquals(30, WallpaperHost.GLRecorder.textures.size());
        assertEquals(46, frame.draws.size());
        assertEquals(texture(SKY), frame.draws.get(0).texture);
        assertEquals(2, frame.of(texture(MOUNTAINS)).size());
        // A higher index in the frame's draw list means a later draw, so the hat lands on top of
        // the body.
        assertTrue(frame.draws.indexOf(first(frame, HAT)) > frame.draws.indexOf(first(frame, BODY)));
    }

    @Test
    public void scrollPansTheCameraAndShiftsEachOffsetListenerByItsFactor() {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        Frame centre = scroll(0.5f);
        Frame left = scroll(0.0f);
        // The camera pans by -CAMERA_PAN: grass, no listener, moves by the whole pan in view,
        // the sky (0.65) and the ground (0.45) by what their factor leaves.
        float pan = KMGE_Camera.CAMERA_PAN;
        assertEquals(pan, host.viewX(first(left, GRASS)) - host.viewX(first(centre, GRASS)), 1e-4);
        assertEquals(pan * 0.35f, host.viewX(first(left, SKY)) - host.viewX(first(centre, SKY)), 1e-4);
        assertEquals(pan * 0.55f, host.viewX(first(left, GROUND)) - host.viewX(first(centre, GROUND)), 1e-4);

        // The offset change arrives while the wallpaper is hidden; once shown again, grass sits
        // where the offset 0 left it, so that change was not applied.
        host.setVisible(false);
        host.engine.onOffsetsChanged(1.0f, 0, 0.25f, 0, 0, 0);
        assertEquals(host.viewX(first(left, GRASS)), host.viewX(first(host.setVisible(true), GRASS)), 1e-4);
    }

    @Test
    public void previewAndLandscapeKeepTheCameraCentred() {
        host = new WallpaperHost(true);
        Frame preview = host.show(1080, 1920);
        assertEquals(0.0f, host.viewX(first(preview, GRASS)), 1e-4);
        assertEquals(0.0f, host.viewX(first(scroll(0.0f), GRASS)), 1e-4);
        host.close();

        host = new WallpaperHost(false);
        // A width greater than the height is landscape, where a scroll to 0 still leaves grass at
        // x 0.
        host.show(1920, 1080);
        assertEquals(0.0f, host.viewX(first(scroll(0.0f), GRASS)), 1e-4);
    }

    @Test
    public void cloudsDriftLoopAndMirrorWhileGoingLeft() {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        float start = host.viewX(first(scroll(0.5f), CLOUD_1));
        // Speed 300: 10 s advance 3000 of the first step's 10000, 2.4 of its 8 units.
        assertEquals(start + 2.4f, host.viewX(first(host.advance(10000), CLOUD_1)), 1e-3);
        // That makes 40 s, or 12000 units, so the first step has ended; the 2000 units past its
        // end are not carried over. The next 10 s give 3000 of the 20000-unit step left, 0.15 of
        // its 16 units.
        host.advance(30000);
        Draw goingLeft = first(host.advance(10000), CLOUD_1);
        assertEquals(start + 8 - 16 * 0.15f, host.viewX(goingLeft), 1e-3);
        // Index 5 of the column-major matrix is its second diagonal entry, and it is expected to
        // be negative while the cloud goes left.
        assertTrue(goingLeft.mvp[5] < 0);
        // 18000 more units end the left step at start - 8, and a further 12000 complete another
        // 8-unit step right, back to start.
        host.advance(60000);
        assertEquals(start, host.viewX(first(host.advance(40000), CLOUD_1)), 1e-3);
    }

    @Test
    public void sunTurnsToItsAngle() {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        scroll(0.5f);
        // It turns about a pivot 6 below its centre, to -34.17 degrees at 60 degrees a second.
        Draw sun = first(host.advance(2000), SUN);
        double angle = Math.toRadians(-34.166664);
        // The centre turned by angle a about a pivot 6 below it lies at x = -6 sin a and y = pivot
        // + 6 cos a, with the pivot at y -3.5.
        assertEquals(-6 * Math.sin(angle), host.viewX(sun), 1e-3);
        assertEquals(-3.5 + 6 * Math.cos(angle), WallpaperHost.viewY(sun), 1e-3);
    }

    @Test
    public void musicianWalksWithAllHisPartsAndBlinks() {
        host = new WallpaperHost(false);
        Frame start = host.show(1080, 1920);
        // 1 s at speed 300 is 300 of the 800 that the walk of -3 takes.
        Frame walked = host.advance(1000);
        for (int part = BODY; part <= HAT; part++) {
            if (part == EYES) continue;
            // 300/800 of -3 is -1.125, and every part except the eyes moves by that amount.
            assertEquals(-1.125f, host.viewX(first(walked, part)) - host.viewX(first(start, part)), 1e-3);
        }
        // The eyes are absent at 1 s, drawn at 3 s and gone again by 3.3 s.
        assertEquals(0, walked.of(texture(EYES)).size());
        assertEquals(1, host.advance(2000).of(texture(EYES)).size());
        assertEquals(0, host.advance(300).of(texture(EYES)).size());
    }

    @Test
    public void pressOnCloudSpeedsItUpUntilItsStepEndsUnlessHidden() {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        scroll(0.5f);
        // At speed 300 the cloud's first step of 8 units over 10000 goes 0.24 a second.
        Frame before = host.advance(2000);
        // 1.5 is the cloud's x at offset 0.5, and 2 s at 0.24 a second adds 0.48.
        assertEquals(1.5f + 0.48f, host.viewX(first(before, CLOUD_1)), 1e-3);
        host.setVisible(false);
        press(first(before, CLOUD_1));
        host.setVisible(true);
        Frame plain = host.advance(500);
        // The press made while hidden had no effect: 2.5 s at the plain speed add 0.6.
        assertEquals(1.5f + 0.6f, host.viewX(first(plain, CLOUD_1)), 1e-3);

        press(first(plain, CLOUD_1));
        // 0.5 s at 35 times 0.24 a second adds 4.2; the next second would add 8.4 but stops at the
        // step's end, 8 units on.
        assertEquals(1.5f + 0.6f + 35 * 0.12f, host.viewX(first(host.advance(500), CLOUD_1)), 1e-3);
        assertEquals(1.5f + 8, host.viewX(first(host.advance(1000), CLOUD_1)), 1e-3);
        // The next step goes left, 16 units over 20000, at the plain speed again.
        assertEquals(1.5f + 8 - 0.24f, host.viewX(first(host.advance(1000), CLOUD_1)), 1e-3);
    }

    @Test
    public void pressOnACloudWhereItIsDrawnOnTheFirstPageSpeedsItUp() {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        scroll(0.0f);
        Frame before = host.advance(3000);
        float x = host.viewX(first(before, CLOUD_4));
        press(first(before, CLOUD_4));
        // 0.024 units in 0.1 s at the plain speed, 35 times that once pressed.
        assertEquals(x + 35 * 0.024f, host.viewX(first(host.advance(100), CLOUD_4)), 1e-3);
    }

    @Test
    public void destroyingTheEngineEndsItsAnimationThread() throws InterruptedException {
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        // The renderer and its animation thread are private, so reflection reads them by field
        // name.
        Thread animation = ReflectionHelpers.getField(ReflectionHelpers.getField(host.engine, "mRenderer"), "mUpdateAnimationThread");
        host.close();
        // The join waits at most 2 s, so a thread that never ends fails the assertion rather than
        // blocking the test.
        animation.join(2000);
        assertFalse(animation.isAlive());
    }

    @Test
    public void touchOnTheHatPlaysItsSoundWhenTheSceneSoundIsOn() {
        Context context = RuntimeEnvironment.getApplication();
        Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.hat_sound);
        // Registers a 300 ms clip for the hat sound's URI, so the shadow player can prepare and
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        host = new WallpaperHost(false);
        host.show(1080, 1920);
        scroll(0.5f);
        // The musician walks to -3 and back, then stands in the middle for 6 s.
        host.advance(3000);
        host.advance(3000);
        Draw hat = first(host.advance(3000), HAT);
        press(hat);
        // Scene sound is off by default, so touching the hat creates no player.
        assertEquals(0, players.size());

        KMGE_Scene scene = ReflectionHelpers.getField(ReflectionHelpers.getField(host.engine, "mRenderer"), "mMainScene");
        scene.setSceneSoundEnabled(true);
        press(hat);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(0.4f, players.get(0).getLeftVolume(), 1e-6);
        // Idling past the clip's 300 ms lets it complete, and the expected END state is the one a
        // player reaches after release.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void musicianOnOffHidesTheMusicianAtStartAndWhenTheSettingsChangeIt() {
        // commit() writes synchronously, so the engine reads false when it starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("MusicianOnOff", false).commit();
        host = new WallpaperHost(false);
        Frame hidden = host.show(1080, 1920);
        // 39 is 46 less the seven musician textures from BODY to HAT.
        assertEquals(39, hidden.draws.size());
        assertEquals(0, hidden.of(texture(BODY)).size());

        LiveWallpaperSettings settings = Robolectric.setupActivity(LiveWallpaperSettings.class);
        // Clicking the first item of the settings list turns the musician back on, and the next
        // frame again has all 46 draws.
        shadowOf(settings.getListView()).performItemClick(0);
        assertEquals(46, WallpaperHost.nextFrame().draws.size());
    }
}
