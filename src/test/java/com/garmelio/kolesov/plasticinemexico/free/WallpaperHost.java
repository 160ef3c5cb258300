package com.garmelio.kolesov.plasticinemexico.free;

import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.android.internal.view.BaseSurfaceHolder;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_OpenGL;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.opengles.GL;

/**
 * Hosts the wallpaper under Robolectric as Android does: the service, its engine, visibility, the
 * engine's surface created and sized, and GLSurfaceView's thread drawing frames. Robolectric has
 * no EGL, no preview flag for an engine that the system did not attach, and no GPU, so the shadows
 * below (robolectric.properties names them) stand in for these, and GLES20 records what each
 * frame draws.
 */
public class WallpaperHost {
    public final LiveWallpaperService service;
    public final WallpaperService.Engine engine;
    private final BaseSurfaceHolder holder;
    private int width;
    private int height;

    public WallpaperHost(boolean preview) {
        PreviewFlag.preview = preview;
        service = Robolectric.setupService(LiveWallpaperService.class);
        engine = service.onCreateEngine();
        holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
    }

    /**
     * Surface created and sized, then made visible: the frames returned once visible are drawn
     * after the animation thread, which looks once a second while it waits, has started.
     */
    public Frame show(int width, int height) {
        this.width = width;
        this.height = height;
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, width, height);
        }
        return setVisible(true);
    }

    public Frame setVisible(boolean visible) {
        engine.onVisibilityChanged(visible);
        if (visible) sleep(1200);
        return nextFrame();
    }

    public void close() {
        setVisible(false);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceDestroyed(holder);
        engine.onDestroy();
    }

    /** Moves the clock that the scene runs by, then lets the animation thread catch up. */
    public Frame advance(long millis) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        sleep(100);
        return nextFrame();
    }

    /** The first frame begun after this call. */
    public static Frame nextFrame() {
        int target = GLRecorder.frames + 2;
        long end = System.currentTimeMillis() + 5000;
        while (GLRecorder.frames < target && System.currentTimeMillis() < end) sleep(5);
        return GLRecorder.lastFrame;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The GL name of the index-th texture that the scene added, in LoadTextures order. */
    public static int texture(int index) {
        return GLRecorder.textures.get(index);
    }

    public float viewX(Draw draw) {
        return viewX(draw, width, height);
    }

    /** x of the draw's centre relative to the camera, in scene units. */
    public static float viewX(Draw draw, int width, int height) {
        return draw.mvp[12] * width / height / KMGE_OpenGL.NEAR;
    }

    public static float viewY(Draw draw) {
        return draw.mvp[13] / KMGE_OpenGL.NEAR;
    }

    public float[] screenPoint(Draw draw) {
        return screenPoint(draw, width, height);
    }

    /** The screen point where the draw's centre shows. */
    public static float[] screenPoint(Draw draw, int width, int height) {
        float w = draw.mvp[15];
        return new float[] {(draw.mvp[12] / w + 1) / 2 * width, (1 - draw.mvp[13] / w) / 2 * height};
    }

    public static class Draw {
        public final int texture;
        public final float[] mvp;

        Draw(int texture, float[] mvp) {
            this.texture = texture;
            this.mvp = mvp;
        }
    }

    public static class Frame {
        public final List<Draw> draws;

        Frame(List<Draw> draws) {
            this.draws = draws;
        }

        public List<Draw> of(int texture) {
            List<Draw> found = new ArrayList<Draw>();
            for (Draw draw : draws) if (draw.texture == texture) found.add(draw);
            return found;
        }
    }

    @Implements(WallpaperService.Engine.class)
    public static class PreviewFlag {
        static boolean preview;

        @Implementation
        protected boolean isPreview() {
            return preview;
        }
    }

    @Implements(GLES20.class)
    public static class GLRecorder {
        /** Textures made since the surface was last set up. */
        public static final List<Integer> textures = new ArrayList<Integer>();
        static volatile int frames;
        public static volatile Frame lastFrame;
        private static int textureCount;
        private static List<Draw> drawing;
        private static int boundTexture;
        private static float[] mvp;

        @Implementation
        protected static void glClearColor(float red, float green, float blue, float alpha) {
            textures.clear();
        }

        @Implementation
        protected static void glGenTextures(int n, int[] names, int offset) {
            names[offset] = ++textureCount;
            textures.add(textureCount);
        }

        @Implementation
        protected static void glClear(int mask) {
            drawing = new ArrayList<Draw>();
        }

        @Implementation
        protected static void glBindTexture(int target, int texture) {
            boundTexture = texture;
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            mvp = value.clone();
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            drawing.add(new Draw(boundTexture, mvp));
        }

        public static void endFrame() {
            if (drawing == null) return;
            lastFrame = new Frame(drawing);
            drawing = null;
            frames++;
        }
    }

    /**
     * GLSurfaceView's EGL side: Robolectric loads EGL10 outside its sandbox, where its native code
     * can't run, so the GL thread gets a surface that is always there and ends each frame at the
     * pace of a 60 Hz screen.
     */
    @Implements(className = "android.opengl.GLSurfaceView$EglHelper")
    public static class EglHelper {
        @Implementation
        protected void start() {
        }

        @Implementation
        protected boolean createSurface() {
            return true;
        }

        @Implementation
        protected GL createGL() {
            return null;
        }

        @Implementation
        protected int swap() {
            GLRecorder.endFrame();
            sleep(16);
            return EGL10.EGL_SUCCESS;
        }

        @Implementation
        protected void destroySurface() {
        }

        @Implementation
        protected void finish() {
        }
    }
}
