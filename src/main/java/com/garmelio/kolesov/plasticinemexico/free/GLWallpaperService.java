package com.garmelio.kolesov.plasticinemexico.free;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

/**
 * A wallpaper service whose engine draws with a GLSurfaceView renderer on the engine's own
 * surface, in a GLES 2.0 context.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public interface Renderer extends GLSurfaceView.Renderer {
    }

    public class GLEngine extends Engine {
        private WallpaperGLSurfaceView mGLSurfaceView;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            mGLSurfaceView = new WallpaperGLSurfaceView(GLWallpaperService.this);
            mGLSurfaceView.setEGLContextClientVersion(2);
        }

        /** Starts the GL thread; the renderer's callbacks run on it once the surface exists. */
        protected void setRenderer(Renderer renderer) {
            mGLSurfaceView.setRenderer(renderer);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                mGLSurfaceView.onResume();
            } else {
                mGLSurfaceView.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mGLSurfaceView.onDestroy();
        }

        /** Takes its surface callbacks from the engine's holder instead of a window of its own. */
        private class WallpaperGLSurfaceView extends GLSurfaceView {
            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            void onDestroy() {
                super.onDetachedFromWindow();
            }
        }
    }
}
