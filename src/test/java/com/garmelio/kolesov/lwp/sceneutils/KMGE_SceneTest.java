/*
 * Tests the scene under Robolectric by building one scene per test and driving it through the
 * steps the wallpaper takes: InitScene at setup, then surface setup, texture loading and view
 * sizing, then DrawScene. WallpaperHost.GLRecorder records each glDrawArrays with the bound
 * texture and the MVP matrix. Assertions therefore compare texture names and positions read back
 * from the recorded matrices, not pixels. Every test shares the scene and the two Bundles filled
 * in buildScene, and each test adds its objects before calling createSurface.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.plasticinemexico.free.R;
import com.garmelio.kolesov.plasticinemexico.free.WallpaperHost;
import com.garmelio.kolesov.plasticinemexico.free.WallpaperHost.Draw;
import com.garmelio.kolesov.plasticinemexico.free.WallpaperHost.GLRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class KMGE_SceneTest {
    /**
     * Portrait screen size passed to InitSceneView and to each touch event; the same pair turns
     * recorded matrices back into view coordinates.
     */
    private static final int WIDTH = 1080, HEIGHT = 1920;
    private KMGE_Scene scene;
    /**
     * Maps the keys used as "defaultTexture" ("hat", "sky") to the IDs addSceneTexture returned;
     * it is handed to every KMGE_SceneObject.
     */
    private final Bundle textures = new Bundle();
    private final Bundle shaders = new Bundle();

    @Before
    public void buildScene() {
        scene = new KMGE_Scene(RuntimeEnvironment.getApplication());
        // Layers are added back then front, so layerID 0 in add is "back" and 1 is "front".
        scene.addSceneLayer("back");
        scene.addSceneLayer("front");
        scene.addSceneCamera("camera", new KMGE_Coordinate(0, 0, 6));
        // Texture order matters: hat is loaded first and sky second, so WallpaperHost.texture(0)
        // is the hat's GL name and texture(1) the sky's.
        textures.putInt("hat", scene.addSceneTexture("sprite_man_hat.pkm", R.drawable.sprite_man_hat, null));
        textures.putInt("sky", scene.addSceneTexture("sprite_sky_3.pkm", R.drawable.sprite_sky_3, null));
        Bundle shader = new Bundle();
        // The same empty Bundle is passed as both arguments of addShaderEffect.
        shaders.putInt("default", scene.addShaderEffect(shader, shader));
        scene.InitScene();
    }

    /**
     * Builds a quarter-size object at initX, textured by the given key, adds it to layer layerID
     * and returns it so a test can toggle it later.
     */
    private KMGE_SceneObject add(String texture, float initX, int layerID) {
        Bundle params = new Bundle();
        params.putFloat("sizeX", 0.25f);
        params.putFloat("sizeY", 0.25f);
        params.putFloat("initX", initX);
        params.putString("defaultTexture", texture);
        KMGE_SceneObject object = new KMGE_SceneObject(scene, shaders, textures, params);
        scene.addSceneObject(object, layerID);
        return object;
    }

    /**
     * Runs the surface-side setup in the order the tests need before anything is drawn, ending
     * with the view sized to WIDTH by HEIGHT.
     */
    private void createSurface() {
        scene.InitSurface();
        scene.LoadTextures();
        scene.setTextures();
        scene.setShaders();
        scene.InitSceneView(WIDTH, HEIGHT);
    }

    /**
     * endFrame turns the draws recorded in this DrawScene into lastFrame, so the list holds only
     * this frame.
     */
    private List<Draw> draw() {
        scene.DrawScene();
        GLRecorder.endFrame();
        return GLRecorder.lastFrame.draws;
    }

    private void press(float[] point) {
        scene.onTouchEvent(MotionEvent.ACTION_DOWN, point[0], point[1], WIDTH, HEIGHT);
    }

    /**
     * Draw order is layer 0 in add order (sky, then the second hat), then layer 1 (the front hat).
     * Disabling or hiding the front hat each drop the count from 3 to 2.
     */
    @Test
    public void layersDrawTheirEnabledObjectsInTheOrderAdded() {
        KMGE_SceneObject front = add("hat", 0, 1);
        add("sky", 0, 0);
        add("hat", 1, 0);
        createSurface();
        List<Draw> draws = draw();
        assertEquals(3, draws.size());
        assertEquals(WallpaperHost.texture(1), draws.get(0).texture);
        assertEquals(WallpaperHost.texture(0), draws.get(2).texture);

        front.setEnabled(false);
        assertEquals(2, draw().size());
        front.setEnabled(true);
        front.setVisible(false);
        assertEquals(2, draw().size());
    }

    /**
     * Speed 1000 with 500 ms on the clock should move the enabled object 0.5 along x; the object
     * disabled during UpdateAnimation should not move at all.
     */
    @Test
    public void animationMovesEachEnabledObjectAfterADisabledOne() {
        KMGE_SceneObject disabled = add("hat", 0, 0);
        add("sky", 0, 0);
        KMAE_Actor actor = new KMAE_Actor(0, 0, 0, 0);
        actor.SetSpeedXYZ(1000, 0, 0);
        actor.SetStepXYZ(0, 0, 0, 1, 0, 0, 1000);
        int animation = scene.addSceneAnimation(actor, "walk", false);
        // Both objects join the animation, the one that is later disabled first.
        scene.addObjectToAnimation(0, animation);
        scene.addObjectToAnimation(1, animation);
        createSurface();
        List<Draw> before = draw();
        // Disabled only around UpdateAnimation and re-enabled before drawing, so both objects are
        // drawn and any difference comes from the skipped update.
        disabled.setEnabled(false);
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        scene.UpdateAnimation();
        disabled.setEnabled(true);
        List<Draw> after = draw();
        assertEquals(0.0f, WallpaperHost.viewX(after.get(0), WIDTH, HEIGHT) - WallpaperHost.viewX(before.get(0), WIDTH, HEIGHT), 1e-4);
        assertEquals(0.5f, WallpaperHost.viewX(after.get(1), WIDTH, HEIGHT) - WallpaperHost.viewX(before.get(1), WIDTH, HEIGHT), 1e-4);
    }

    /**
     * With no rotation, pivotY -1 leaves the drawn y at 0. A 90° turn moves the draw to -6, -6 as
     * viewX and viewY read it.
     */
    @Test
    public void anObjectWithAPivotIsDrawnInPlaceUntilItTurnsAboutThePivot() {
        Bundle params = new Bundle();
        params.putFloat("sizeX", 0.25f);
        params.putFloat("sizeY", 0.25f);
        params.putFloat("pivotY", -1f);
        params.putString("defaultTexture", "hat");
        KMGE_SceneObject sun = new KMGE_SceneObject(scene, shaders, textures, params);
        scene.addSceneObject(sun, 0);
        createSurface();
        assertEquals(0.0f, WallpaperHost.viewY(draw().get(0)), 1e-4);
        sun.setRotate(90);
        Draw turned = draw().get(0);
        assertEquals(-6.0f, WallpaperHost.viewX(turned, WIDTH, HEIGHT), 1e-4);
        assertEquals(-6.0f, WallpaperHost.viewY(turned), 1e-4);
    }

    /**
     * The hat sits at initX -1.6 in the front layer. The press point is taken from where the hat
     * was drawn, so the hit test must agree with the drawing whatever the camera pan.
     */
    @Test
    public void touchReachesTheObjectDrawnUnderItWhereverTheCameraPans() {
        KMGE_SceneObject hat = add("hat", -1.6f, 1);
        scene.addTouchListener(hat);
        List<KMGE_SceneObject> touched = new ArrayList<KMGE_SceneObject>();
        // Listener 0 appends every object the scene reports as touched.
        scene.addOnTouchSceneObjectLister(0, touched::add);
        createSurface();
        // A press counts for 1.5 s: the clock starts near 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        scene.UpdateOffset(0.0f);
        // Converts the recorded matrix to a pixel: clip x and y are divided by w and mapped to
        // 0..WIDTH and 0..HEIGHT, with y flipped.
        float[] point = WallpaperHost.screenPoint(draw().get(0), WIDTH, HEIGHT);

        // 300 px to the right of the hat misses it, so nothing is reported.
        press(new float[] {point[0] + 300, point[1]});
        assertTrue(touched.isEmpty());
        press(point);
        assertEquals(1, touched.size());
        assertSame(hat, touched.get(0));

        // Waits past the 1.5 s press window, so the missing report below can only come from the
        // hat being disabled.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        hat.setEnabled(false);
        press(point);
        assertEquals(1, touched.size());
    }

    /**
     * Every UpdateOffset call reaches the listener. Offset 0.25 reports -CAMERA_PAN/2, while
     * preview mode and landscape mode each report 0.
     */
    @Test
    public void offsetListenersFollowTheCameraPanExceptCentredOrInLandscape() {
        add("hat", 0, 0);
        List<Float> offsets = new ArrayList<Float>();
        scene.addSceneOffsetListener(offsets::add);
        scene.UpdateOffset(0.25f);
        scene.setPreviewMode(true);
        scene.UpdateOffset(0.25f);
        // Preview is switched off before landscape, so the third value reflects landscape alone.
        scene.setPreviewMode(false);
        scene.setLandscapeMode(true);
        scene.UpdateOffset(0.0f);
        assertEquals(-KMGE_Camera.CAMERA_PAN / 2, offsets.get(0), 1e-6);
        assertEquals(0.0f, offsets.get(1), 0);
        assertEquals(0.0f, offsets.get(2), 0);
    }

    /**
     * Setting the current time of day notifies nothing. Switching to the other value and then
     * updating yields other, then now. The second unforced UpdateTime adds nothing, and
     * UpdateTime(true) repeats now.
     */
    @Test
    public void timeOfDayListenerHearsChangesAndForcedUpdates() {
        List<Integer> heard = new ArrayList<Integer>();
        scene.setOnTimeOfDayChangedListener(heard::add);
        int now = scene.getCurrentTimeOfDay();
        // Picks whichever of day and night is not current, so the change is real.
        int other = now == KMAE_TimeOfDay.TOD_DAY ? KMAE_TimeOfDay.TOD_NIGHT : KMAE_TimeOfDay.TOD_DAY;
        scene.setTimeOfDay(now);
        assertTrue(heard.isEmpty());
        scene.setTimeOfDay(other);
        scene.UpdateTime(false);
        scene.UpdateTime(false);
        assertEquals(List.of(other, now), heard);
        scene.UpdateTime(true);
        assertEquals(List.of(other, now, now), heard);
    }

    @Test
    public void landscapeModeComesFromTheConfigurationAndLayersAreFoundByName() {
        assertFalse(KMGE_Scene.getLandscapeMode(RuntimeEnvironment.getApplication()));
        // The second layer added, "front", sits at z 0.02. An unknown name gives null, and so does
        // getLastLayer in this scene.
        assertEquals(0.02f, scene.getLayerByName("front").getLayerZ(), 1e-6);
        assertNull(scene.getLayerByName("stars"));
        assertNull(scene.getLastLayer());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeConfigurationSetsLandscapeMode() {
        assertTrue(KMGE_Scene.getLandscapeMode(RuntimeEnvironment.getApplication()));
    }

    /**
     * The first Bundle supplies the ETC variant and the second the non-ETC one. A texture that
     * can't be read is logged under KMErrors.TAG.
     */
    @Test
    public void shadersFollowTheTextureFormatAndUnreadableTexturesAreLogged() {
        Bundle etc = new Bundle();
        etc.putString("vertexShader", "etc vertex");
        Bundle plain = new Bundle();
        plain.putString("fragmentShader", "plain fragment");
        KMGE_ShaderEffect effect = new KMGE_ShaderEffect(etc, plain);
        assertEquals("etc vertex", effect.getVertexShader(KMGE_Scene.SHADER_TYPE_wETC));
        assertEquals("plain fragment", effect.getFragmentShader(KMGE_Scene.SHADER_TYPE_woETC));

        // A name and resource id 0 that give LoadTextures nothing to read.
        scene.addSceneTexture("missing.pkm", 0, null);
        createSurface();
        // Robolectric's GL reports no ETC1, so textures come from drawables.
        assertEquals(KMGE_Scene.SHADER_TYPE_woETC, scene.getShaderType());
        ShadowLog.LogItem error = ShadowLog.getLogsForTag(KMErrors.TAG).get(0);
        assertTrue(error.msg.startsWith("Texture can't be read: missing.pkm"));
    }

    /**
     * ACTION_MOVE leaves the debug point alone, and only ACTION_UP acts. Around 3, 2: two taps at
     * 3.35 give X +0.02, 2.65 gives -0.01 (net 0.01), and 2.35 above gives Y 0.01. A tap at 3, 2
     * then takes Y back to 0.
     */
    @Test
    public void debugConsoleDrawsGridMarkerAndKeysWhichMoveTheDebugPoint() {
        KMGE_DebugConsole console = new KMGE_DebugConsole(scene, "front");
        createSurface();
        console.onSurfaceCreated();
        console.OnMotion(MotionEvent.ACTION_MOVE, 3.35f, 2f);
        assertEquals(0.0f, scene.getDebugX(), 0);
        console.OnMotion(MotionEvent.ACTION_UP, 3.35f, 2f);
        console.OnMotion(MotionEvent.ACTION_UP, 3.35f, 2f);
        console.OnMotion(MotionEvent.ACTION_UP, 3f, 2.35f);
        console.OnMotion(MotionEvent.ACTION_UP, 2.65f, 2f);
        assertEquals(0.01f, scene.getDebugX(), 1e-6);
        assertEquals(0.01f, scene.getDebugY(), 1e-6);
        console.OnMotion(MotionEvent.ACTION_UP, 3f, 2f);
        assertEquals(0.0f, scene.getDebugY(), 1e-6);

        // Begins the frame that endFrame closes, so only the console's draws are counted.
        KMGE_OpenGL.clearDrawFrame();
        console.draw(scene, 0);
        GLRecorder.endFrame();
        List<Draw> draws = GLRecorder.lastFrame.draws;
        assertEquals(29, draws.size());
        // The first of the 29 draws is the marker at 3, 2 in view coordinates.
        assertEquals(3f, WallpaperHost.viewX(draws.get(0), WIDTH, HEIGHT), 1e-4);
        assertEquals(2f, WallpaperHost.viewY(draws.get(0)), 1e-4);
    }
}
