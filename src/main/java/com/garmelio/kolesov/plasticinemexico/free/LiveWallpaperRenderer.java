/*
 * Builds and drives a layered 2D live-wallpaper scene on one KMGE_Scene. The constructor registers
 * layers, cameras, textures and shader effects, then calls InitScene. After that it creates sprite
 * objects, places them in layers and binds KMAE_Actor animations to them. A private thread
 * advances the animation while the wallpaper is visible and its surface exists, and the GL
 * callbacks load the surface, pick a portrait or landscape camera from the surface size and draw.
 * Touches, horizontal offsets, visibility and a musician on/off switch come in through public
 * methods and are forwarded to the scene, and the volatile flags mVisible and mSurfaceCreated
 * carry state between the animation thread and those callers.
 */
package com.garmelio.kolesov.plasticinemexico.free;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.sceneutils.KMAE_Actor;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Coordinate;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_Scene;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneDuplicatedObject;
import com.garmelio.kolesov.lwp.sceneutils.KMGE_SceneObject;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Owns a single KMGE_Scene for its whole lifetime. Every object, texture, shader effect and
 * animation is registered in the constructor. The surface callbacks load, size and draw what is
 * already there, and the public input methods only forward events to the scene. No lock is taken
 * anywhere. The only state read across threads is the pair of volatile flags, which the animation
 * thread polls.
 */
public class LiveWallpaperRenderer implements GLWallpaperService.Renderer {
    /**
     * Holds the last event handed to onTouchEvent while visible. It is kept by reference, not as a
     * copy, and is overwritten on each accepted touch.
     */
    public MotionEvent mMotionEvent;
    /**
     * Surface size recorded by setSurfaceSize on each onSurfaceChanged. It is passed to the scene
     * with every touch alongside the raw pixel coordinates. Both values stay 0 until the first
     * surface change, so a touch arriving before then reaches the scene with a 0 by 0 canvas.
     */
    private int mCanvasWidth = 0;
    private int mCanvasHeight = 0;
    /**
     * Only onVisibilityChanged writes this flag. The animation thread, UpdateAnimation,
     * onTouchEvent and onOffsetsChanged read it. It is volatile so the animation thread sees a
     * change made on another thread without a lock. It starts false, so nothing animates and input
     * is ignored until the first visibility callback reports true.
     */
    private volatile boolean mVisible;
    private int mFrameCount = 0;
    private long mStartTime = System.nanoTime();
    /**
     * Last horizontal offset accepted by onOffsetsChanged, or 0.5 once onSurfaceChanged runs in
     * preview mode. It is pushed to the scene again after every touch, every surface creation and
     * every surface change. That keeps the scene at the same scroll position across those events
     * even when no new offset arrives.
     */
    public float xOffset;
    /**
     * Offset step stored alongside xOffset by onOffsetsChanged; it is only written while the
     * wallpaper is visible.
     */
    public float xStep;
    /**
     * Position and action of the last accepted touch, copied from the MotionEvent before the scene
     * is told about it, so they already hold the new values during the scene's touch handling.
     */
    public float mEventX;
    public float mEventY;
    public int mEventAction;
    /**
     * True when the surface is strictly wider than tall. setSurfaceSize sets it, and
     * onSurfaceChanged reads it right away to choose the camera and the scene's landscape mode.
     */
    private boolean xLargeMode = false;
    /**
     * Same width as mCanvasWidth, exposed as a public field; both are written together in
     * setSurfaceSize.
     */
    public int mWidth;
    public float mdensity;
    /**
     * Vertex shader for textures that keep colour in one half and alpha in the other. It
     * multiplies the v coordinate by 0.5, so colour is read from the half that starts at v = 0,
     * and it adds 0.5 to reach the matching texel in the other half. For a_texcoord (0.3, 0.8),
     * colour is sampled at (0.3, 0.4) and alpha at (0.3, 0.9). The same text appears as a literal
     * in the mWETC1 and mWETC1_night bundles.
     */
    private final String defaultVertexShader_w_atlas = "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord * vec2(1.0, 0.5);v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}";
    /**
     * Pass-through vertex shader. Texture coordinates reach the fragment stage unchanged, and the
     * clip position is the vertex multiplied by u_modelViewProjectionMatrix.
     */
    private final String defaultVertexShader_wo_atlas = "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}";
    /**
     * Outputs the sampled texel as it is, alpha included; it pairs with the pass-through vertex
     * shader.
     */
    private final String defaultFragmentShader_wo_atlas = "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);gl_FragColor = one;}";
    /**
     * Multiplies the texel by (0.5, 0.5, 0.5, 1.0). Red, green and blue are halved and alpha is
     * kept, so (0.8, 0.6, 0.4, 1.0) becomes (0.4, 0.3, 0.2, 1.0).
     */
    private final String defaultFragmentShaderNight_wo_atlas = "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);gl_FragColor = one * two;}";
    /**
     * Colour comes from v_texcoord, while alpha is replaced by the red channel sampled at
     * v_texcoordAlpha. An opaque colour texel whose partner in the alpha half has red 0.25 is
     * therefore drawn with alpha 0.25. It needs the split-texture vertex shader, the only vertex
     * shader here that writes v_texcoordAlpha.
     */
    private final String defaultFragmentShader_w_atlas = "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {vec4 one=texture2D(u_texture, v_texcoord);one.a=texture2D(u_texture, v_texcoordAlpha).r;gl_FragColor = one;}";
    /**
     * Combines both rules above. Alpha is taken from the red channel of the alpha half, then the
     * whole colour is multiplied by (0.5, 0.5, 0.5, 1.0). RGB is halved and the substituted alpha
     * passes through unchanged.
     */
    private final String defaultFragmentShaderNight_w_atlas = "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {vec4 one=texture2D(u_texture, v_texcoord);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);one.a=texture2D(u_texture, v_texcoordAlpha).r;gl_FragColor = one * two;}";
    /**
     * Multiplies the texel by (1, 1, 1, 0). Colour passes through but alpha always ends at zero,
     * so (0.2, 0.5, 0.7, 1.0) becomes (0.2, 0.5, 0.7, 0.0).
     */
    private final String dolphinWaterFragmentShader = "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(1.0, 1.0, 1.0,\t0.0);gl_FragColor = one * texture2D(u_texture, v_texcoord);}";
    /**
     * Multiplies the texel by a constant colour whose alpha component is 0.6. An opaque texel
     * comes out with alpha 0.6, and a texel with alpha 0.5 comes out with 0.3.
     */
    private final String waterFragmentShader = "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);gl_FragColor = one * texture2D(u_texture, v_texcoord);}";
    /**
     * Applies the same constant multiplier as the water shader and then (0.5, 0.5, 0.5, 1.0). RGB
     * is halved a second time, while alpha still ends at 0.6 times the texel's alpha.
     */
    private final String waterFragmentNightShader = "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);gl_FragColor = one * two * texture2D(u_texture, v_texcoord);}";
    private String texture_format_depended_vertexShader;
    private String texture_format_depended_fragmentShader;
    private String texture_format_depended_night_fragmentShader;
    /**
     * Resources passed to the constructor, kept in a public field; it is assigned after the shader
     * effects are registered and before InitScene.
     */
    public Resources Res;
    // Steps the scene animation about every 15 ms while visible; otherwise polls once a second.
    private Thread mUpdateAnimationThread = new Thread() {
        // The thread is started at the end of the constructor, before any surface exists. It
        // therefore begins in the one-second polling branch and stays there until both flags
        // become true.
        @Override
        public void run() {
            // The loop ends when the thread is interrupted, which onDestroy does.
            while (true) {
                // Animation runs only when both flags are true. mVisible comes from
                // onVisibilityChanged and mSurfaceCreated from onSurfaceCreated, and either one
                // false sends the loop to the slow branch. The flags are polled rather than waited
                // on, so a change is noticed on the next pass, at most about one second later.
                if (!(mVisible && mSurfaceCreated)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                } else {
                    try {
                        // The 15 ms pause limits updates to roughly 66 per second. The real rate
                        // is lower by the time UpdateAnimation itself takes, since the sleep
                        // starts only after the previous update returns.
                        Thread.sleep(15);
                    } catch (InterruptedException e) {
                        // An interrupt that lands while UpdateAnimation is running leaves the
                        // thread's interrupt status set. The next sleep then throws at once, and
                        // the thread still exits through one of these returns.
                        return;
                    }
                    // Runs on this thread, not on the one that calls onDrawFrame. Animation state
                    // therefore advances on its own schedule, independent of how often frames are
                    // drawn.
                    UpdateAnimation();
                }
            }
        }
    };
    private boolean mPrefAutoTime = false;
    private int mCurrentGroundColor = 0;
    private float xInitOffset = 0;
    private boolean mTestParam;
    /**
     * The scene that holds every layer, camera, light, texture, shader effect, object and
     * animation. This class only registers into it and forwards surface, touch and offset events
     * to it.
     */
    private KMGE_Scene mMainScene;
    /**
     * Three cameras placed at the same coordinate (0, 0, 6). main_camera_0 is current from the
     * constructor until the first onSurfaceChanged. From then on the current camera is the
     * portrait or the landscape one, chosen by surface shape.
     */
    private final int mMainCameraID;
    private final int mMainPortraitCameraID;
    private final int mMainLandscapeCameraID;
    /**
     * Name-to-texture-ID maps handed to scene objects. An object's defaultTexture string is a key
     * of the bundle passed to its constructor; for example, the sky object uses "sky" from
     * mSkyTexturesIDs. The other texture bundles are locals of the constructor.
     */
    private final Bundle mSkyTexturesIDs;
    private final Bundle mGroundTexturesIDs;
    /**
     * Shader source pairs stored under the keys vertexShader and fragmentShader. addShaderEffect
     * takes two such bundles. The default effects pass mWETC1, whose shaders take alpha from the
     * second texture half, first and mWoETC1, which samples alpha directly, second.
     */
    private final Bundle mWETC1;
    private final Bundle mWoETC1;
    private final Bundle mWETC1_night;
    private final Bundle mWoETC1_night;
    private final Bundle mWaterShader_night;
    /**
     * Pass-through pair registered as effect "TOD2", which the sky object names as its
     * defaultShaderEffect.
     */
    private final Bundle mTOD2;
    private final Bundle mTOD2_night;
    /**
     * Maps effect names to the IDs returned by addShaderEffect. An object picks an effect by name
     * through its defaultShaderEffect key, and only the sky object sets that key in this class.
     */
    private final Bundle mSceneShadersIDs;
    /**
     * False while onSurfaceCreated loads textures and shaders, and true once it has finished. It
     * is volatile because the animation thread polls it from another thread.
     */
    private volatile boolean mSurfaceCreated;
    private final Bundle mWaterShader;
    /**
     * Scene objects kept as fields. SetBooleanParam reaches the seven musician parts through them.
     * Duplicated objects additionally receive a list of x/y entries, some with scaleX/scaleY,
     * through setDuplicationCoordsList.
     */
    private final KMGE_SceneObject mSkyObject;
    private final KMGE_SceneObject mSun;
    private final KMGE_SceneObject mCloud1;
    private final KMGE_SceneObject mCloud2;
    private final KMGE_SceneObject mCloud3;
    private final KMGE_SceneObject mCloud4;
    private final KMGE_SceneObject mGround;
    private final KMGE_SceneObject mGrass;
    private final KMGE_SceneDuplicatedObject mMountains;
    private final KMGE_SceneObject mBigPyramid;
    private final KMGE_SceneDuplicatedObject mSmallPyramid;
    private final KMGE_SceneObject mSculp1;
    private final KMGE_SceneObject mSculp2;
    private final KMGE_SceneObject mCactus1;
    private final KMGE_SceneObject mCactus2;
    private final KMGE_SceneObject mCactus3;
    private final KMGE_SceneObject mCactus4;
    private final KMGE_SceneDuplicatedObject mLeftCactusFlowers1;
    private final KMGE_SceneDuplicatedObject mLeftCactusFlowers2;
    private final KMGE_SceneDuplicatedObject mRightCactusFlowers1;
    private final KMGE_SceneDuplicatedObject mRightCactusFlowers2;
    private final KMGE_SceneDuplicatedObject mBush1;
    private final KMGE_SceneDuplicatedObject mBush2;
    private final KMGE_SceneDuplicatedObject mBushFlowers;
    private final KMGE_SceneDuplicatedObject mBushFlowers2;
    private final KMGE_SceneDuplicatedObject mSmallBushes;
    private final KMGE_SceneObject mMusicianBody;
    private final KMGE_SceneObject mMusicianHead;
    private final KMGE_SceneObject mMusicianEyes;
    private final KMGE_SceneObject mMusicianMustache;
    private final KMGE_SceneObject mMusicianHat;
    private final KMGE_SceneObject mMusicianHand1;
    private final KMGE_SceneObject mMusicianHand2;

    /**
     * Builds the scene in a fixed order. First come layers, cameras and the light, then textures
     * and shader effects, then InitScene. After that come the scene objects and their layer
     * placement, then the actors and their object bindings. Finally the animation thread is
     * started and UpdateTime(true) is called. Loading textures and setting shaders on the scene
     * happen later, in onSurfaceCreated.
     */
    public LiveWallpaperRenderer(Resources res, Context context) {
        mMainScene = new KMGE_Scene(context);

        // addSceneLayer returns an index that addSceneObject takes further down. Layers whose
        // result is discarded (stars, eagleWings, eagleBody, tucanBody, tucanEye, aramd, snake and
        // top) keep no index, so no object in this class is placed in them.
        int skyLayer = mMainScene.addSceneLayer("sky");
        mMainScene.addSceneLayer("stars");
        int sunMoonLayer = mMainScene.addSceneLayer("sunmoon");
        final int cloud1Layer = mMainScene.addSceneLayer("cloud1");
        final int cloud2Layer = mMainScene.addSceneLayer("cloud2");
        final int cloud3Layer = mMainScene.addSceneLayer("cloud3");
        final int cloud4Layer = mMainScene.addSceneLayer("cloud4");
        int groundLayer = mMainScene.addSceneLayer("ground");
        int grassLayer = mMainScene.addSceneLayer("sprite_grass");
        int mountainsLayer = mMainScene.addSceneLayer("sprite_mountains");
        int pyramidsLayer = mMainScene.addSceneLayer("pyramids");
        mMainScene.addSceneLayer("eagleWings");
        mMainScene.addSceneLayer("eagleBody");
        int cactusLayer = mMainScene.addSceneLayer("cactus");
        int bush1Layer = mMainScene.addSceneLayer("bush1");
        final int bush2Layer = mMainScene.addSceneLayer("bush2");
        final int cactus2Layer = mMainScene.addSceneLayer("cactus2");
        final int cactusFlowers1Layer = mMainScene.addSceneLayer("cactusFlowers1");
        final int cactusFlowers2Layer = mMainScene.addSceneLayer("cactusFlowers2");
        int smallBushLayer = mMainScene.addSceneLayer("smallBush");
        int sculpLayer = mMainScene.addSceneLayer("sculp");
        mMainScene.addSceneLayer("tucanBody");
        mMainScene.addSceneLayer("tucanEye");
        mMainScene.addSceneLayer("aramd");
        mMainScene.addSceneLayer("snake");
        int musicianLayer = mMainScene.addSceneLayer("musician");
        int musicianHeadArmsLayer = mMainScene.addSceneLayer("musician_head_arms");
        int musicianMustacheLayer = mMainScene.addSceneLayer("musician_mustache");
        int musicianHatLayer = mMainScene.addSceneLayer("musician_hat");
        final int bushFlowersLayer = mMainScene.addSceneLayer("bushFlowers");
        final int bushFlowers2Layer = mMainScene.addSceneLayer("bushFlowers2");
        mMainScene.addSceneLayer("top");

        // All three cameras start at (0, 0, 6), and the scene switches between them by ID. The IDs
        // are kept in final fields so onSurfaceChanged can select them later.
        mMainCameraID = mMainScene.addSceneCamera("main_camera_0", new KMGE_Coordinate(0f, 0f, 6f));

        mMainPortraitCameraID = mMainScene.addSceneCamera("main_camera", new KMGE_Coordinate(0f, 0f, 6f));

        mMainLandscapeCameraID = mMainScene.addSceneCamera("main_landscape_camera", new KMGE_Coordinate(0f, 0f, 6f));

        // main_camera_0 is current only until onSurfaceChanged replaces it with the portrait or
        // landscape camera.
        mMainScene.setCurrentCameraID(mMainCameraID);
        mMainScene.addSceneLight("main_light");

        mSkyTexturesIDs = new Bundle();
        // addSceneTexture takes a .pkm file name, a drawable resource ID and null. The returned ID
        // is stored under the name an object later gives as defaultTexture. Keys within one bundle
        // must stay distinct, because Bundle.putInt replaces an earlier value stored under the
        // same key.
        final int mSkyTextureID = mMainScene.addSceneTexture("sprite_sky_3.pkm", R.drawable.sprite_sky_3, null);
        mSkyTexturesIDs.putInt("sky", mSkyTextureID);

        // The sun texture shares a bundle with the four cloud textures, and mSun and all four
        // clouds are built with this bundle.
        final Bundle mCloudTexturesIDs = new Bundle();
        final int mSunTextureID = mMainScene.addSceneTexture("sprite_solar.pkm", R.drawable.sprite_solar, null);
        mCloudTexturesIDs.putInt("sprite_solar", mSunTextureID);
        final int mCloud1TextureID = mMainScene.addSceneTexture("sprite_cloud_1.pkm", R.drawable.sprite_cloud_1, null);
        mCloudTexturesIDs.putInt("sprite_cloud_1", mCloud1TextureID);
        final int mCloud2TextureID = mMainScene.addSceneTexture("sprite_cloud_2.pkm", R.drawable.sprite_cloud_2, null);
        mCloudTexturesIDs.putInt("sprite_cloud_2", mCloud2TextureID);
        final int mCloud3TextureID = mMainScene.addSceneTexture("sprite_cloud_3.pkm", R.drawable.sprite_cloud_3, null);
        mCloudTexturesIDs.putInt("sprite_cloud_3", mCloud3TextureID);
        final int mCloud4TextureID = mMainScene.addSceneTexture("sprite_cloud_4.pkm", R.drawable.sprite_cloud_4, null);
        mCloudTexturesIDs.putInt("sprite_cloud_4", mCloud4TextureID);

        // Holds the ground, grass and mountain textures. It is shared by mGround, mGrass and
        // mMountains, and kept as a field, unlike the other local texture bundles.
        mGroundTexturesIDs = new Bundle();
        final int mGround1TextureID = mMainScene.addSceneTexture("sprite_ground_3_plan.pkm", R.drawable.sprite_ground_3_plan, null);
        mGroundTexturesIDs.putInt("sprite_ground_3_plan", mGround1TextureID);
        final int mGroundGrassTextureID = mMainScene.addSceneTexture("sprite_grass.pkm", R.drawable.sprite_grass, null);
        mGroundTexturesIDs.putInt("sprite_grass", mGroundGrassTextureID);
        final int mGroundMountainsTextureID = mMainScene.addSceneTexture("sprite_mountains.pkm", R.drawable.sprite_mountains, null);
        mGroundTexturesIDs.putInt("sprite_mountains", mGroundMountainsTextureID);

        // Besides both pyramid textures, this bundle holds the two sculp textures; mSculp1 and
        // mSculp2 are built with it.
        final Bundle mPyramidTexturesIDs = new Bundle();
        final int mPyramidBigTextureID = mMainScene.addSceneTexture("sprite_piramid_1.pkm", R.drawable.sprite_piramid_1, null);
        mPyramidTexturesIDs.putInt("sprite_piramid_1", mPyramidBigTextureID);
        final int mPyramidSmallTextureID = mMainScene.addSceneTexture("sprite_piramid_2.pkm", R.drawable.sprite_piramid_2, null);
        mPyramidTexturesIDs.putInt("sprite_piramid_2", mPyramidSmallTextureID);
        final int mPyramidSculp1TextureID = mMainScene.addSceneTexture("sprite_sculp_1.pkm", R.drawable.sprite_sculp_1, null);
        mPyramidTexturesIDs.putInt("sprite_sculp_1", mPyramidSculp1TextureID);
        final int mPyramidSculp2TextureID = mMainScene.addSceneTexture("sprite_sculp_2.pkm", R.drawable.sprite_sculp_2, null);
        mPyramidTexturesIDs.putInt("sprite_sculp_2", mPyramidSculp2TextureID);

        // Cactus and cactus-flower textures. All four cacti and all four flower objects are
        // constructed with this bundle.
        final Bundle mCactusTexturesIDs = new Bundle();
        final int mCactusLeftTextureID = mMainScene.addSceneTexture("sprite_cactus_left.pkm", R.drawable.sprite_cactus_left, null);
        mCactusTexturesIDs.putInt("sprite_cactus_left", mCactusLeftTextureID);
        final int mCactusMiddleLeftTextureID = mMainScene.addSceneTexture("sprite_cactus_middle_left.pkm", R.drawable.sprite_cactus_middle_left, null);
        mCactusTexturesIDs.putInt("sprite_cactus_middle_left", mCactusMiddleLeftTextureID);
        final int mCactusMiddleRightTextureID = mMainScene.addSceneTexture("sprite_cactus_middle_right.pkm", R.drawable.sprite_cactus_middle_right, null);
        mCactusTexturesIDs.putInt("sprite_cactus_middle_right", mCactusMiddleRightTextureID);
        final int mCactusRightTextureID = mMainScene.addSceneTexture("sprite_cactus_right.pkm", R.drawable.sprite_cactus_right, null);
        mCactusTexturesIDs.putInt("sprite_cactus_right", mCactusRightTextureID);
        final int mCactusFlower1TextureID = mMainScene.addSceneTexture("sprite_cactus_flower_1.pkm", R.drawable.sprite_cactus_flower_1, null);
        mCactusTexturesIDs.putInt("sprite_cactus_flower_1", mCactusFlower1TextureID);
        final int mCactusFlower2TextureID = mMainScene.addSceneTexture("sprite_cactus_flower_2.pkm", R.drawable.sprite_cactus_flower_2, null);
        mCactusTexturesIDs.putInt("sprite_cactus_flower_2", mCactusFlower2TextureID);

        // Bush textures shared by mBush1, mBush2, both bush-flower objects and mSmallBushes. Both
        // bush-flower objects name "sprite_bush_1_plan".
        final Bundle mBushTexturesIDs = new Bundle();
        final int mBush1TextureID = mMainScene.addSceneTexture("sprite_bush_1_plan.pkm", R.drawable.sprite_bush_1_plan, null);
        mBushTexturesIDs.putInt("sprite_bush_1_plan", mBush1TextureID);
        final int mBush2TextureID = mMainScene.addSceneTexture("sprite_bush_2_plan_a.pkm", R.drawable.sprite_bush_2_plan_a, null);
        mBushTexturesIDs.putInt("sprite_bush_2_plan_a", mBush2TextureID);
        final int mBush3TextureID = mMainScene.addSceneTexture("sprite_bush_2_plan_b.pkm", R.drawable.sprite_bush_2_plan_b, null);
        mBushTexturesIDs.putInt("sprite_bush_2_plan_b", mBush3TextureID);
        final int mSmallBushesTextureID = mMainScene.addSceneTexture("sprite_small_bushes.pkm", R.drawable.sprite_small_bushes, null);
        mBushTexturesIDs.putInt("sprite_small_bushes", mSmallBushesTextureID);

        // Textures for the seven musician parts, one key per part.
        final Bundle mMusicianTexturesIDs = new Bundle();
        final int mMusicianBodyTextureID = mMainScene.addSceneTexture("sprite_man_body.pkm", R.drawable.sprite_man_body, null);
        mMusicianTexturesIDs.putInt("sprite_man_body", mMusicianBodyTextureID);
        final int mMusicianMustacheTextureID = mMainScene.addSceneTexture("sprite_man_mustachios.pkm", R.drawable.sprite_man_mustachios, null);
        mMusicianTexturesIDs.putInt("sprite_man_mustachios", mMusicianMustacheTextureID);
        final int mMusicianHand1TextureID = mMainScene.addSceneTexture("sprite_man_hand_1.pkm", R.drawable.sprite_man_hand_1, null);
        mMusicianTexturesIDs.putInt("sprite_man_hand_1", mMusicianHand1TextureID);
        final int mMusicianHand2TextureID = mMainScene.addSceneTexture("sprite_man_hand_2.pkm", R.drawable.sprite_man_hand_2, null);
        mMusicianTexturesIDs.putInt("sprite_man_hand_2", mMusicianHand2TextureID);
        final int mMusicianHeadTextureID = mMainScene.addSceneTexture("sprite_man_head.pkm", R.drawable.sprite_man_head, null);
        mMusicianTexturesIDs.putInt("sprite_man_head", mMusicianHeadTextureID);
        final int mMusicianEyeTextureID = mMainScene.addSceneTexture("sprite_man_eye.pkm", R.drawable.sprite_man_eye, null);
        mMusicianTexturesIDs.putInt("sprite_man_eye", mMusicianEyeTextureID);
        final int mMusicianHatTextureID = mMainScene.addSceneTexture("sprite_man_hat.pkm", R.drawable.sprite_man_hat, null);
        mMusicianTexturesIDs.putInt("sprite_man_hat", mMusicianHatTextureID);


        // These literals repeat the shader texts held in the string fields above. Editing a field
        // does not change what these bundles carry, so a shader change has to be made here.
        mWETC1 = new Bundle();
        mWETC1.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord * vec2(1.0, 0.5);v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWETC1.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {vec4 one=texture2D(u_texture, v_texcoord);one.a=texture2D(u_texture, v_texcoordAlpha).r;gl_FragColor = one;}");
        mWoETC1 = new Bundle();
        mWoETC1.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWoETC1.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);gl_FragColor = one;}");

        // The night pairs keep the same vertex shaders as their day counterparts. Their fragment
        // shaders multiply the colour by (0.5, 0.5, 0.5, 1.0).
        mWETC1_night = new Bundle();
        mWETC1_night.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord * vec2(1.0, 0.5);v_texcoordAlpha=v_texcoord + vec2(0.0, 0.5);gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWETC1_night.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;varying vec2 v_texcoordAlpha;void main() {vec4 one=texture2D(u_texture, v_texcoord);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);one.a=texture2D(u_texture, v_texcoordAlpha).r;gl_FragColor = one * two;}");
        mWoETC1_night = new Bundle();
        mWoETC1_night.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWoETC1_night.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);gl_FragColor = one * two;}");

        // The water pair combines the pass-through vertex shader with the fragment shader that
        // multiplies by a constant colour with alpha 0.6.
        mWaterShader = new Bundle();
        mWaterShader.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWaterShader.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);gl_FragColor = one * texture2D(u_texture, v_texcoord);}");

        mWaterShader_night = new Bundle();
        mWaterShader_night.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mWaterShader_night.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(0.0, 0.4453125, 0.65882352941176,\t0.6);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);gl_FragColor = one * two * texture2D(u_texture, v_texcoord);}");


        // Local pair registered below as "dolphin_water". Its fragment stage zeroes alpha and
        // keeps colour.
        Bundle mDolphinWaterShader = new Bundle();
        mDolphinWaterShader.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mDolphinWaterShader.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=vec4(1.0, 1.0, 1.0,\t0.0);gl_FragColor = one * texture2D(u_texture, v_texcoord);}");

        // Plain pass-through pair; the sky uses it through the "TOD2" effect name.
        mTOD2 = new Bundle();
        mTOD2.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mTOD2.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);gl_FragColor = one;}");

        mTOD2_night = new Bundle();
        mTOD2_night.putString("vertexShader", "uniform mat4 u_modelViewProjectionMatrix;attribute vec3 a_vertex;attribute vec2 a_texcoord;varying vec3 v_vertex;varying vec2 v_texcoord;void main() {v_vertex=a_vertex;v_texcoord=a_texcoord;gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);}");
        mTOD2_night.putString("fragmentShader", "precision mediump float;uniform sampler2D u_texture; \nvarying vec3 v_vertex;varying vec2 v_texcoord;void main() {vec4 one=texture2D(u_texture, v_texcoord);vec4 two=vec4(0.5, 0.5, 0.5, 1.0);gl_FragColor = one * two;}");

        // "defShaderETC1", "default" and "sprite_moon" each get their own effect ID from three
        // separate calls with the same two bundles. "water", "dolphin_water" and "TOD2" pass one
        // bundle as both arguments, so both variants of those effects use identical shaders.
        mSceneShadersIDs = new Bundle();
        mSceneShadersIDs.putInt("defShaderETC1", mMainScene.addShaderEffect(mWETC1, mWoETC1));
        mSceneShadersIDs.putInt("default", mMainScene.addShaderEffect(mWETC1, mWoETC1));
        mSceneShadersIDs.putInt("sprite_moon", mMainScene.addShaderEffect(mWETC1, mWoETC1));
        mSceneShadersIDs.putInt("water", mMainScene.addShaderEffect(mWaterShader, mWaterShader));
        mSceneShadersIDs.putInt("dolphin_water", mMainScene.addShaderEffect(mDolphinWaterShader, mDolphinWaterShader));
        mSceneShadersIDs.putInt("TOD2", mMainScene.addShaderEffect(mTOD2, mTOD2));

        // Reset before the animation thread exists. The thread started at the end of the
        // constructor reads false until onSurfaceCreated completes.
        mSurfaceCreated = false;

        this.Res = res;

        // Called after every layer, camera, light, texture and shader effect has been registered,
        // and before the first scene object is constructed. Each object constructor below receives
        // mMainScene.
        mMainScene.InitScene();


        // Object layouts are Bundles read by the object constructors. This class supplies name,
        // sizeX and sizeY, optional initX and initY, pivotY, screenOffsetK, defaultTexture and
        // defaultShaderEffect. Keys that are left out, such as initX for the sky, are simply
        // absent from the bundle.
        Bundle mSkyObject_lp = new Bundle();
        mSkyObject_lp.putString("name", "Sky");
        mSkyObject_lp.putFloat("sizeX", 1.2f);
        mSkyObject_lp.putFloat("sizeY", 0.7f);
        mSkyObject_lp.putFloat("initY", 1f);
        // Every object given screenOffsetK is also registered with addSceneOffsetListener. The
        // value is 0.65 for the sky, sun and clouds and 0.45 for the ground, mountains and both
        // pyramids. Grass, sculps, cacti, flowers, bushes and musician parts get neither the key
        // nor the listener registration.
        mSkyObject_lp.putFloat("screenOffsetK", 0.65f);
        mSkyObject_lp.putString("defaultTexture", "sky");
        mSkyObject_lp.putString("defaultShaderEffect", "TOD2");
        mSkyObject = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mSkyTexturesIDs, mSkyObject_lp);
        mMainScene.addSceneOffsetListener(mSkyObject);

        Bundle mSun_lp = new Bundle();
        mSun_lp.putString("name", "Sun");
        mSun_lp.putFloat("sizeX", 1f / 8f);
        mSun_lp.putFloat("sizeY", 1f / 8f);
        mSun_lp.putFloat("initY", 2.5f);
        // The sun is the only object given a pivotY, set to -1.
        mSun_lp.putFloat("pivotY", -1f);
        mSun_lp.putFloat("screenOffsetK", 0.65f);
        mSun_lp.putString("defaultTexture", "sprite_solar");
        mSun = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCloudTexturesIDs, mSun_lp);
        mMainScene.addSceneOffsetListener(mSun);

        Bundle mCloud1_lp = new Bundle();
        mCloud1_lp.putString("name", "Cloud 1");
        mCloud1_lp.putFloat("sizeX", 1f / 8f);
        mCloud1_lp.putFloat("sizeY", 1f / 8f);
        mCloud1_lp.putFloat("initX", 1.5f);
        mCloud1_lp.putFloat("initY", 2.5f);
        mCloud1_lp.putFloat("screenOffsetK", 0.65f);
        mCloud1_lp.putString("defaultTexture", "sprite_cloud_1");
        mCloud1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCloudTexturesIDs, mCloud1_lp);
        mMainScene.addSceneOffsetListener(mCloud1);

        Bundle mCloud2_lp = new Bundle();
        mCloud2_lp.putString("name", "Cloud 2");
        mCloud2_lp.putFloat("sizeX", 1f / 4f);
        mCloud2_lp.putFloat("sizeY", 1f / 8f);
        mCloud2_lp.putFloat("initX", -2f);
        mCloud2_lp.putFloat("initY", 2.25f);
        mCloud2_lp.putFloat("screenOffsetK", 0.65f);
        mCloud2_lp.putString("defaultTexture", "sprite_cloud_2");
        mCloud2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCloudTexturesIDs, mCloud2_lp);
        mMainScene.addSceneOffsetListener(mCloud2);

        Bundle mCloud3_lp = new Bundle();
        mCloud3_lp.putString("name", "Cloud 3");
        mCloud3_lp.putFloat("sizeX", 1f / 16f);
        mCloud3_lp.putFloat("sizeY", 1f / 16f);
        mCloud3_lp.putFloat("initX", 0f);
        mCloud3_lp.putFloat("initY", 2.75f);
        mCloud3_lp.putFloat("screenOffsetK", 0.65f);
        mCloud3_lp.putString("defaultTexture", "sprite_cloud_3");
        mCloud3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCloudTexturesIDs, mCloud3_lp);
        mMainScene.addSceneOffsetListener(mCloud3);

        Bundle mCloud4_lp = new Bundle();
        mCloud4_lp.putString("name", "Cloud 4");
        mCloud4_lp.putFloat("sizeX", 1f / 8f);
        mCloud4_lp.putFloat("sizeY", 1f / 8f);
        mCloud4_lp.putFloat("initX", -3f);
        mCloud4_lp.putFloat("initY", 2.4f);
        mCloud4_lp.putFloat("screenOffsetK", 0.65f);
        mCloud4_lp.putString("defaultTexture", "sprite_cloud_4");
        mCloud4 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCloudTexturesIDs, mCloud4_lp);
        mMainScene.addSceneOffsetListener(mCloud4);

        // The four clouds here and the hat further down are the only objects registered with
        // addTouchListener.
        mMainScene.addTouchListener(mCloud1);
        mMainScene.addTouchListener(mCloud2);
        mMainScene.addTouchListener(mCloud3);
        mMainScene.addTouchListener(mCloud4);

        Bundle mGround_lp = new Bundle();
        mGround_lp.putString("name", "Ground");
        mGround_lp.putFloat("sizeX", 1f);
        mGround_lp.putFloat("sizeY", 1f / 4f);
        mGround_lp.putFloat("initY", -1.15f);
        mGround_lp.putFloat("screenOffsetK", 0.45f);
        mGround_lp.putString("defaultTexture", "sprite_ground_3_plan");
        mGround = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mGroundTexturesIDs, mGround_lp);
        mMainScene.addSceneOffsetListener(mGround);

        Bundle mGrass_lp = new Bundle();
        mGrass_lp.putString("name", "Grass");
        mGrass_lp.putFloat("sizeX", 1f);
        mGrass_lp.putFloat("sizeY", 1f / 2f);
        mGrass_lp.putFloat("initY", -2.7f);
        mGrass_lp.putString("defaultTexture", "sprite_grass");
        mGrass = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mGroundTexturesIDs, mGrass_lp);

        Bundle mMountains_lp = new Bundle();
        mMountains_lp.putString("name", "Mountains");
        mMountains_lp.putFloat("sizeX", 1f);
        mMountains_lp.putFloat("sizeY", 1f / 8f);
        mMountains_lp.putFloat("initX", -1.8f);
        mMountains_lp.putFloat("initY", 0.71f);
        mMountains_lp.putFloat("screenOffsetK", 0.45f);
        mMountains_lp.putString("defaultTexture", "sprite_mountains");
        // Duplicated object: the list set below gives two entries, x 0 and x 9, both with y 0. The
        // mountains are also an offset listener with the ground's 0.45 factor.
        mMountains = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mGroundTexturesIDs, mMountains_lp);
        mMainScene.addSceneOffsetListener(mMountains);
        ArrayList<Bundle> mMountains_Coords_pl = new ArrayList<Bundle>();
        Bundle mMountains_duplicate_coord = new Bundle();
        mMountains_duplicate_coord.putFloat("x", 0f);
        mMountains_duplicate_coord.putFloat("y", 0f);
        mMountains_Coords_pl.add(mMountains_duplicate_coord);
        mMountains_duplicate_coord = new Bundle();
        mMountains_duplicate_coord.putFloat("x", 9f);
        mMountains_duplicate_coord.putFloat("y", 0f);
        mMountains_Coords_pl.add(mMountains_duplicate_coord);
        mMountains.setDuplicationCoordsList(mMountains_Coords_pl);

        Bundle mBigPyramid_lp = new Bundle();
        mBigPyramid_lp.putString("name", "Big Pyramid");
        mBigPyramid_lp.putFloat("sizeX", 1f / 4f);
        mBigPyramid_lp.putFloat("sizeY", 1f / 4f);
        mBigPyramid_lp.putFloat("initX", -1.0f);
        mBigPyramid_lp.putFloat("initY", 0.3f);
        mBigPyramid_lp.putFloat("screenOffsetK", 0.45f);
        mBigPyramid_lp.putString("defaultTexture", "sprite_piramid_1");
        mBigPyramid = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mPyramidTexturesIDs, mBigPyramid_lp);
        mMainScene.addSceneOffsetListener(mBigPyramid);

        Bundle mSmallPyramid_lp = new Bundle();
        mSmallPyramid_lp.putString("name", "Small Pyramid");
        mSmallPyramid_lp.putFloat("sizeX", 1f / 8f);
        mSmallPyramid_lp.putFloat("sizeY", 1f / 8f);
        mSmallPyramid_lp.putFloat("initX", 0.0f);
        mSmallPyramid_lp.putFloat("initY", 0.15f);
        mSmallPyramid_lp.putFloat("screenOffsetK", 0.45f);
        mSmallPyramid_lp.putString("defaultTexture", "sprite_piramid_2");
        mSmallPyramid = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mPyramidTexturesIDs, mSmallPyramid_lp);
        mMainScene.addSceneOffsetListener(mSmallPyramid);
        // Two entries for the small pyramid. The second also carries scaleX and scaleY of 0.8,
        // while the first leaves scale unset.
        ArrayList<Bundle> mSandstormCoords_pl = new ArrayList<Bundle>();
        Bundle mSandstormCoords = new Bundle();
        mSandstormCoords.putFloat("x", -4.3f);
        mSandstormCoords.putFloat("y", 0.0f);
        mSandstormCoords_pl.add(mSandstormCoords);
        mSandstormCoords = new Bundle();
        mSandstormCoords.putFloat("x", 5.0f);
        mSandstormCoords.putFloat("y", 0.3f);
        mSandstormCoords.putFloat("scaleX", 0.8f);
        mSandstormCoords.putFloat("scaleY", 0.8f);
        mSandstormCoords_pl.add(mSandstormCoords);
        mSmallPyramid.setDuplicationCoordsList(mSandstormCoords_pl);

        Bundle mSculp1_lp = new Bundle();
        mSculp1_lp.putString("name", "Sculp 1");
        mSculp1_lp.putFloat("sizeX", 1f / 8f);
        mSculp1_lp.putFloat("sizeY", 1f / 8f);
        mSculp1_lp.putFloat("initX", 0.7f);
        mSculp1_lp.putFloat("initY", -1.1f);
        mSculp1_lp.putString("defaultTexture", "sprite_sculp_1");
        mSculp1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mPyramidTexturesIDs, mSculp1_lp);

        Bundle mSculp2_lp = new Bundle();
        mSculp2_lp.putString("name", "Sculp 2");
        mSculp2_lp.putFloat("sizeX", 1f / 16f);
        mSculp2_lp.putFloat("sizeY", 1f / 16f);
        mSculp2_lp.putFloat("initX", 3.1f);
        mSculp2_lp.putFloat("initY", -1.1f);
        mSculp2_lp.putString("defaultTexture", "sprite_sculp_2");
        mSculp2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mPyramidTexturesIDs, mSculp2_lp);

        Bundle mCactus1_lp = new Bundle();
        mCactus1_lp.putString("name", "Cactus 1");
        mCactus1_lp.putFloat("sizeX", 1f / 8f);
        mCactus1_lp.putFloat("sizeY", 1f / 2f);
        mCactus1_lp.putFloat("initX", -4.5f);
        mCactus1_lp.putFloat("initY", 0.1f);
        mCactus1_lp.putString("defaultTexture", "sprite_cactus_left");
        mCactus1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mCactus1_lp);

        Bundle mCactus2_lp = new Bundle();
        mCactus2_lp.putString("name", "Cactus 2");
        mCactus2_lp.putFloat("sizeX", 1f / 4f);
        mCactus2_lp.putFloat("sizeY", 1f / 2f);
        mCactus2_lp.putFloat("initX", -3.0f);
        mCactus2_lp.putFloat("initY", 0.3f);
        mCactus2_lp.putString("defaultTexture", "sprite_cactus_middle_left");
        mCactus2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mCactus2_lp);

        Bundle mCactus3_lp = new Bundle();
        mCactus3_lp.putString("name", "Cactus 3");
        mCactus3_lp.putFloat("sizeX", 1f / 4f);
        mCactus3_lp.putFloat("sizeY", 1f / 2f);
        mCactus3_lp.putFloat("initX", 2.1f);
        mCactus3_lp.putFloat("initY", 0.2f);
        mCactus3_lp.putString("defaultTexture", "sprite_cactus_middle_right");
        mCactus3 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mCactus3_lp);

        Bundle mCactus4_lp = new Bundle();
        mCactus4_lp.putString("name", "Cactus 4");
        mCactus4_lp.putFloat("sizeX", 1f / 4f);
        mCactus4_lp.putFloat("sizeY", 1f / 2f);
        mCactus4_lp.putFloat("initX", 4.0f);
        mCactus4_lp.putFloat("initY", 0.7f);
        mCactus4_lp.putString("defaultTexture", "sprite_cactus_right");
        mCactus4 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mCactus4_lp);

        Bundle mLeftCactusFlowers1_lp = new Bundle();
        mLeftCactusFlowers1_lp.putString("name", "Left cactus flower 1");
        mLeftCactusFlowers1_lp.putFloat("sizeX", 1f / 16f);
        mLeftCactusFlowers1_lp.putFloat("sizeY", 1f / 16f);
        mLeftCactusFlowers1_lp.putFloat("initX", -3f);
        mLeftCactusFlowers1_lp.putFloat("initY", 0.5f);
        mLeftCactusFlowers1_lp.putString("defaultTexture", "sprite_cactus_flower_1");
        // Three duplication entries: (0, 1), (0.6, -0.3) and (-0.65, -0.2).
        mLeftCactusFlowers1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mLeftCactusFlowers1_lp);
        ArrayList<Bundle> mLeftCactusFlower1Coords_pl = new ArrayList<Bundle>();
        Bundle mLeftCactusFlowers1Duplicate_coord = new Bundle();
        mLeftCactusFlowers1Duplicate_coord.putFloat("x", 0f);
        mLeftCactusFlowers1Duplicate_coord.putFloat("y", 1f);
        mLeftCactusFlower1Coords_pl.add(mLeftCactusFlowers1Duplicate_coord);
        mLeftCactusFlowers1Duplicate_coord = new Bundle();
        mLeftCactusFlowers1Duplicate_coord.putFloat("x", 0.6f);
        mLeftCactusFlowers1Duplicate_coord.putFloat("y", -0.3f);
        mLeftCactusFlower1Coords_pl.add(mLeftCactusFlowers1Duplicate_coord);
        mLeftCactusFlowers1Duplicate_coord = new Bundle();
        mLeftCactusFlowers1Duplicate_coord.putFloat("x", -0.65f);
        mLeftCactusFlowers1Duplicate_coord.putFloat("y", -0.2f);
        mLeftCactusFlower1Coords_pl.add(mLeftCactusFlowers1Duplicate_coord);
        mLeftCactusFlowers1.setDuplicationCoordsList(mLeftCactusFlower1Coords_pl);

        Bundle mLeftCactusFlowers2_lp = new Bundle();
        mLeftCactusFlowers2_lp.putString("name", "Left cactus flower 2");
        mLeftCactusFlowers2_lp.putFloat("sizeX", 1f / 16f);
        mLeftCactusFlowers2_lp.putFloat("sizeY", 1f / 16f);
        mLeftCactusFlowers2_lp.putFloat("initX", -3f);
        mLeftCactusFlowers2_lp.putFloat("initY", 0.5f);
        mLeftCactusFlowers2_lp.putString("defaultTexture", "sprite_cactus_flower_2");
        // Same initX and initY as the first left flower object, but with the second flower texture
        // and two entries, (0, 0) and (0.9, 0.2).
        mLeftCactusFlowers2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mLeftCactusFlowers2_lp);
        ArrayList<Bundle> mLeftCactusFlower2Coords_pl = new ArrayList<Bundle>();
        Bundle mLeftCactusFlowers2Duplicate_coord = new Bundle();
        mLeftCactusFlowers2Duplicate_coord.putFloat("x", 0f);
        mLeftCactusFlowers2Duplicate_coord.putFloat("y", 0f);
        mLeftCactusFlower2Coords_pl.add(mLeftCactusFlowers2Duplicate_coord);
        mLeftCactusFlowers2Duplicate_coord = new Bundle();
        mLeftCactusFlowers2Duplicate_coord.putFloat("x", 0.9f);
        mLeftCactusFlowers2Duplicate_coord.putFloat("y", 0.2f);
        mLeftCactusFlower2Coords_pl.add(mLeftCactusFlowers2Duplicate_coord);
        mLeftCactusFlowers2.setDuplicationCoordsList(mLeftCactusFlower2Coords_pl);

        Bundle mRightCactusFlowers1_lp = new Bundle();
        mRightCactusFlowers1_lp.putString("name", "Right cactus flower 1");
        mRightCactusFlowers1_lp.putFloat("sizeX", 1f / 16f);
        mRightCactusFlowers1_lp.putFloat("sizeY", 1f / 16f);
        mRightCactusFlowers1_lp.putFloat("initX", 2.2f);
        mRightCactusFlowers1_lp.putFloat("initY", 0.5f);
        mRightCactusFlowers1_lp.putString("defaultTexture", "sprite_cactus_flower_1");
        // The right flower objects both start at (2.2, 0.5) and differ from the left ones only in
        // their position and duplication entries.
        mRightCactusFlowers1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mRightCactusFlowers1_lp);
        ArrayList<Bundle> mRightCactusFlower1Coords_pl = new ArrayList<Bundle>();
        Bundle mRightCactusFlowers1Duplicate_coord = new Bundle();
        mRightCactusFlowers1Duplicate_coord.putFloat("x", -0.1f);
        mRightCactusFlowers1Duplicate_coord.putFloat("y", 1f);
        mRightCactusFlower1Coords_pl.add(mRightCactusFlowers1Duplicate_coord);
        mRightCactusFlowers1Duplicate_coord = new Bundle();
        mRightCactusFlowers1Duplicate_coord.putFloat("x", -0.6f);
        mRightCactusFlowers1Duplicate_coord.putFloat("y", 0.4f);
        mRightCactusFlower1Coords_pl.add(mRightCactusFlowers1Duplicate_coord);
        mRightCactusFlowers1.setDuplicationCoordsList(mRightCactusFlower1Coords_pl);

        Bundle mRightCactusFlowers2_lp = new Bundle();
        mRightCactusFlowers2_lp.putString("name", "Right cactus flower 2");
        mRightCactusFlowers2_lp.putFloat("sizeX", 1f / 16f);
        mRightCactusFlowers2_lp.putFloat("sizeY", 1f / 16f);
        mRightCactusFlowers2_lp.putFloat("initX", 2.2f);
        mRightCactusFlowers2_lp.putFloat("initY", 0.5f);
        mRightCactusFlowers2_lp.putString("defaultTexture", "sprite_cactus_flower_2");
        mRightCactusFlowers2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mCactusTexturesIDs, mRightCactusFlowers2_lp);
        ArrayList<Bundle> mRightCactusFlower2Coords_pl = new ArrayList<Bundle>();
        Bundle mRightCactusFlowers2Duplicate_coord = new Bundle();
        mRightCactusFlowers2Duplicate_coord.putFloat("x", -0.45f);
        mRightCactusFlowers2Duplicate_coord.putFloat("y", -0.5f);
        mRightCactusFlower2Coords_pl.add(mRightCactusFlowers2Duplicate_coord);
        mRightCactusFlowers2Duplicate_coord = new Bundle();
        mRightCactusFlowers2Duplicate_coord.putFloat("x", 0.5f);
        mRightCactusFlowers2Duplicate_coord.putFloat("y", 0.4f);
        mRightCactusFlower2Coords_pl.add(mRightCactusFlowers2Duplicate_coord);
        mRightCactusFlowers2.setDuplicationCoordsList(mRightCactusFlower2Coords_pl);

        Bundle mBush1_lp = new Bundle();
        mBush1_lp.putString("name", "Bush 1");
        mBush1_lp.putFloat("sizeX", 1f / 4f);
        mBush1_lp.putFloat("sizeY", 1f / 4f);
        mBush1_lp.putFloat("initX", 0.0f);
        mBush1_lp.putFloat("initY", -1.0f);
        mBush1_lp.putString("defaultTexture", "sprite_bush_2_plan_a");
        // Bush 1 uses the "plan_a" texture with two entries. The second entry is scaled to 0.8 and
        // the first keeps its scale unset.
        mBush1 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mBushTexturesIDs, mBush1_lp);
        ArrayList<Bundle> mBush1Coords_pl = new ArrayList<Bundle>();
        Bundle mBush1Duplicate_coord = new Bundle();
        mBush1Duplicate_coord.putFloat("x", -4.3f);
        mBush1Duplicate_coord.putFloat("y", 0.25f);
        mBush1Coords_pl.add(mBush1Duplicate_coord);
        mBush1Duplicate_coord = new Bundle();
        mBush1Duplicate_coord.putFloat("x", 4.4f);
        mBush1Duplicate_coord.putFloat("y", 0.5f);
        mBush1Duplicate_coord.putFloat("scaleX", 0.8f);
        mBush1Duplicate_coord.putFloat("scaleY", 0.8f);
        mBush1Coords_pl.add(mBush1Duplicate_coord);
        mBush1.setDuplicationCoordsList(mBush1Coords_pl);

        Bundle mBush2_lp = new Bundle();
        mBush2_lp.putString("name", "Bush 2");
        mBush2_lp.putFloat("sizeX", 1f / 4f);
        mBush2_lp.putFloat("sizeY", 1f / 4f);
        mBush2_lp.putFloat("initX", 0.0f);
        mBush2_lp.putFloat("initY", -1.0f);
        mBush2_lp.putString("defaultTexture", "sprite_bush_2_plan_b");
        mBush2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mBushTexturesIDs, mBush2_lp);
        ArrayList<Bundle> mBush2Coords_pl = new ArrayList<Bundle>();
        Bundle mBush2Duplicate_coord = new Bundle();
        mBush2Duplicate_coord.putFloat("x", -1.3f);
        mBush2Duplicate_coord.putFloat("y", 0.4f);
        mBush2Duplicate_coord.putFloat("scaleX", 0.8f);
        mBush2Duplicate_coord.putFloat("scaleY", 0.8f);
        mBush2Coords_pl.add(mBush2Duplicate_coord);
        mBush2Duplicate_coord = new Bundle();
        mBush2Duplicate_coord.putFloat("x", 3.4f);
        mBush2Duplicate_coord.putFloat("y", 0.6f);
        mBush2Coords_pl.add(mBush2Duplicate_coord);
        mBush2.setDuplicationCoordsList(mBush2Coords_pl);

        Bundle mBushFlowers_lp = new Bundle();
        mBushFlowers_lp.putString("name", "Bush 2");
        mBushFlowers_lp.putFloat("sizeX", 1f / 4f);
        mBushFlowers_lp.putFloat("sizeY", 1f / 4f);
        mBushFlowers_lp.putFloat("initX", 0.0f);
        mBushFlowers_lp.putFloat("initY", -3.0f);
        mBushFlowers_lp.putString("defaultTexture", "sprite_bush_1_plan");
        // Three duplication entries at x -5.0, 1.0 and 5.1, each with a small negative y.
        mBushFlowers = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mBushTexturesIDs, mBushFlowers_lp);
        ArrayList<Bundle> mBushFlowersCoords_pl = new ArrayList<Bundle>();
        Bundle mBushFlowersDuplicate_coord = new Bundle();
        mBushFlowersDuplicate_coord.putFloat("x", -5.0f);
        mBushFlowersDuplicate_coord.putFloat("y", -0.3f);
        mBushFlowersCoords_pl.add(mBushFlowersDuplicate_coord);
        mBushFlowersDuplicate_coord = new Bundle();
        mBushFlowersDuplicate_coord.putFloat("x", 1.0f);
        mBushFlowersDuplicate_coord.putFloat("y", -0.25f);
        mBushFlowersCoords_pl.add(mBushFlowersDuplicate_coord);
        mBushFlowersDuplicate_coord = new Bundle();
        mBushFlowersDuplicate_coord.putFloat("x", 5.1f);
        mBushFlowersDuplicate_coord.putFloat("y", -0.3f);
        mBushFlowersCoords_pl.add(mBushFlowersDuplicate_coord);
        mBushFlowers.setDuplicationCoordsList(mBushFlowersCoords_pl);

        Bundle mBushFlowers2_lp = new Bundle();
        mBushFlowers2_lp.putString("name", "Bush 2");
        mBushFlowers2_lp.putFloat("sizeX", 1f / 4f);
        mBushFlowers2_lp.putFloat("sizeY", 1f / 4f);
        mBushFlowers2_lp.putFloat("initX", 0.0f);
        mBushFlowers2_lp.putFloat("initY", -3.0f);
        mBushFlowers2_lp.putString("defaultTexture", "sprite_bush_1_plan");
        mBushFlowers2 = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mBushTexturesIDs, mBushFlowers_lp);
        ArrayList<Bundle> mBushFlowers2Coords_pl = new ArrayList<Bundle>();
        Bundle mBushFlowers2Duplicate_coord = new Bundle();
        mBushFlowers2Duplicate_coord.putFloat("x", -4.0f);
        mBushFlowers2Duplicate_coord.putFloat("y", 0.25f);
        mBushFlowers2Coords_pl.add(mBushFlowers2Duplicate_coord);
        mBushFlowers2Duplicate_coord = new Bundle();
        mBushFlowers2Duplicate_coord.putFloat("x", 4.2f);
        mBushFlowers2Duplicate_coord.putFloat("y", 0.15f);
        mBushFlowers2Coords_pl.add(mBushFlowers2Duplicate_coord);
        mBushFlowers2.setDuplicationCoordsList(mBushFlowers2Coords_pl);

        Bundle mSmallBushes_lp = new Bundle();
        mSmallBushes_lp.putString("name", "Small bush");
        mSmallBushes_lp.putFloat("sizeX", 1f / 2f);
        mSmallBushes_lp.putFloat("sizeY", 1f / 8f);
        mSmallBushes_lp.putFloat("initX", 0.0f);
        mSmallBushes_lp.putFloat("initY", -2.0f);
        mSmallBushes_lp.putString("defaultTexture", "sprite_small_bushes");
        // Two entries, only the first of which is scaled to 0.8.
        mSmallBushes = new KMGE_SceneDuplicatedObject(mMainScene, mSceneShadersIDs, mBushTexturesIDs, mSmallBushes_lp);
        ArrayList<Bundle> mSmallBushesCoords_pl = new ArrayList<Bundle>();
        Bundle mSmallBushesDuplicate_coord = new Bundle();
        mSmallBushesDuplicate_coord.putFloat("x", -3.4f);
        mSmallBushesDuplicate_coord.putFloat("y", 0.55f);
        mSmallBushesDuplicate_coord.putFloat("scaleX", 0.8f);
        mSmallBushesDuplicate_coord.putFloat("scaleY", 0.8f);
        mSmallBushesCoords_pl.add(mSmallBushesDuplicate_coord);
        mSmallBushesDuplicate_coord = new Bundle();
        mSmallBushesDuplicate_coord.putFloat("x", 0.4f);
        mSmallBushesDuplicate_coord.putFloat("y", -0.35f);
        mSmallBushesCoords_pl.add(mSmallBushesDuplicate_coord);
        mSmallBushes.setDuplicationCoordsList(mSmallBushesCoords_pl);

        Bundle mMusicianBody_lp = new Bundle();
        mMusicianBody_lp.putString("name", "objectMusicianBody");
        mMusicianBody_lp.putFloat("sizeX", 1f / 4f);
        mMusicianBody_lp.putFloat("sizeY", 1f / 4f);
        mMusicianBody_lp.putFloat("initX", -1.25f);
        mMusicianBody_lp.putFloat("initY", -2.5f);
        mMusicianBody_lp.putString("defaultTexture", "sprite_man_body");
        mMusicianBody = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianBody_lp);

        Bundle mMusicianHead_lp = new Bundle();
        mMusicianHead_lp.putString("name", "objectMusicianHead");
        mMusicianHead_lp.putFloat("sizeX", 1f / 8f);
        mMusicianHead_lp.putFloat("sizeY", 1f / 8f);
        mMusicianHead_lp.putFloat("initX", -1.55f);
        mMusicianHead_lp.putFloat("initY", -1.05f);
        mMusicianHead_lp.putString("defaultTexture", "sprite_man_head");
        mMusicianHead = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianHead_lp);

        Bundle mMusicianEyes_lp = new Bundle();
        mMusicianEyes_lp.putString("name", "objectMusicianEyes");
        mMusicianEyes_lp.putFloat("sizeX", 1f / 16f);
        mMusicianEyes_lp.putFloat("sizeY", 1f / 32f);
        mMusicianEyes_lp.putFloat("initX", -1.5009999f);
        mMusicianEyes_lp.putFloat("initY", -1.0699999f);
        mMusicianEyes_lp.putString("defaultTexture", "sprite_man_eye");
        mMusicianEyes = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianEyes_lp);
        // The listener is invoked when the eyes actor's time trigger fires; that actor is given
        // this object as its listener further down. Each call sets the actor's next trigger from
        // the current state, then flips visibility. A shown phase is followed by a trigger of 200
        // and a hidden phase by 2000, and the first firing comes after the 600 set on the actor.
        mMusicianEyes.setOnChangeTimeTriggerListener(new KMGE_SceneObject.onChangeTimeTriggerListener() {
            @Override
            public void onChangeTimeTrigger(KMAE_Actor actor, KMGE_SceneObject object, KMGE_Scene scene) {
                // Reads visibility before flipping it. A hidden object gets 200 as its next
                // trigger and is then shown, while a visible one gets 2000 and is then hidden.
                if (!object.isVisible()) {
                    actor.SetTimeTrigger(200);
                } else {
                    actor.SetTimeTrigger(2000);
                }
                // The flip comes after the trigger is set, so the branch above is keyed to the old
                // state. Moving this line above the if would swap the 200 and 2000 phases.
                object.setVisible(!object.isVisible());
            }
        });

        Bundle mMusicianMustache_lp = new Bundle();
        mMusicianMustache_lp.putString("name", "objectMusicianMustache");
        mMusicianMustache_lp.putFloat("sizeX", 1f / 8f);
        mMusicianMustache_lp.putFloat("sizeY", 1f / 32f);
        mMusicianMustache_lp.putFloat("initX", -1.5f);
        mMusicianMustache_lp.putFloat("initY", -1.3699999f);
        mMusicianMustache_lp.putString("defaultTexture", "sprite_man_mustachios");
        mMusicianMustache = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianMustache_lp);

        Bundle mMusicianHat_lp = new Bundle();
        mMusicianHat_lp.putString("name", "objectMusicianHat");
        mMusicianHat_lp.putFloat("sizeX", 1f / 4f);
        mMusicianHat_lp.putFloat("sizeY", 1f / 8f);
        mMusicianHat_lp.putFloat("initX", -1.599f);
        mMusicianHat_lp.putFloat("initY", -0.35999995f);
        mMusicianHat_lp.putString("defaultTexture", "sprite_man_hat");
        mMusicianHat_lp.putString("onTouchSound", "android.resource://" + context.getPackageName() + "/" + R.raw.hat_sound);
        mMusicianHat = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianHat_lp);
        mMainScene.addTouchListener(mMusicianHat);

        Bundle mMusicianHand1_lp = new Bundle();
        mMusicianHand1_lp.putString("name", "objectMusicianHand1");
        mMusicianHand1_lp.putFloat("sizeX", 1f / 16f);
        mMusicianHand1_lp.putFloat("sizeY", 1f / 16f);
        mMusicianHand1_lp.putFloat("initX", -2.1f);
        mMusicianHand1_lp.putFloat("initY", -2.55f);
        mMusicianHand1_lp.putString("defaultTexture", "sprite_man_hand_1");
        mMusicianHand1 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianHand1_lp);

        Bundle mMusicianHand2_lp = new Bundle();
        mMusicianHand2_lp.putString("name", "objectMusicianHand2");
        mMusicianHand2_lp.putFloat("sizeX", 1f / 16f);
        mMusicianHand2_lp.putFloat("sizeY", 1f / 16f);
        mMusicianHand2_lp.putFloat("initX", -0.51f);
        mMusicianHand2_lp.putFloat("initY", -1.88f);
        mMusicianHand2_lp.putString("defaultTexture", "sprite_man_hand_2");
        mMusicianHand2 = new KMGE_SceneObject(mMainScene, mSceneShadersIDs, mMusicianTexturesIDs, mMusicianHand2_lp);

        // The returned index is what addObjectToAnimation, addOnTouchSceneObjectLister and
        // getSceneObject take later. Several objects share a layer: both pyramids, both sculps,
        // cacti 1 and 4, cacti 2 and 3, each pair of cactus flowers, the head with both hands, and
        // the mustache with the eyes.
        mMainScene.addSceneObject(mSkyObject, skyLayer);
        int mSunIndex = mMainScene.addSceneObject(mSun, sunMoonLayer);
        final int mCloud1Index = mMainScene.addSceneObject(mCloud1, cloud1Layer);
        final int mCloud2Index = mMainScene.addSceneObject(mCloud2, cloud2Layer);
        final int mCloud3Index = mMainScene.addSceneObject(mCloud3, cloud3Layer);
        final int mCloud4Index = mMainScene.addSceneObject(mCloud4, cloud4Layer);
        mMainScene.addSceneObject(mGround, groundLayer);
        mMainScene.addSceneObject(mGrass, grassLayer);
        mMainScene.addSceneObject(mMountains, mountainsLayer);
        mMainScene.addSceneObject(mBigPyramid, pyramidsLayer);
        mMainScene.addSceneObject(mSmallPyramid, pyramidsLayer);
        mMainScene.addSceneObject(mSculp1, sculpLayer);
        mMainScene.addSceneObject(mSculp2, sculpLayer);
        mMainScene.addSceneObject(mCactus1, cactusLayer);
        mMainScene.addSceneObject(mCactus2, cactus2Layer);
        mMainScene.addSceneObject(mCactus3, cactus2Layer);
        mMainScene.addSceneObject(mCactus4, cactusLayer);
        int mLeftCactusFlowers1Index = mMainScene.addSceneObject(mLeftCactusFlowers1, cactusFlowers1Layer);
        int mLeftCactusFlowers2Index = mMainScene.addSceneObject(mLeftCactusFlowers2, cactusFlowers2Layer);
        int mRightCactusFlowers1Index = mMainScene.addSceneObject(mRightCactusFlowers1, cactusFlowers1Layer);
        int mRightCactusFlowers2Index = mMainScene.addSceneObject(mRightCactusFlowers2, cactusFlowers2Layer);
        int mBush1Index = mMainScene.addSceneObject(mBush1, bush1Layer);
        int mBush2Index = mMainScene.addSceneObject(mBush2, bush2Layer);
        int mBushFlowersIndex = mMainScene.addSceneObject(mBushFlowers, bushFlowersLayer);
        int mBushFlowers2Index = mMainScene.addSceneObject(mBushFlowers2, bushFlowers2Layer);
        mMainScene.addSceneObject(mSmallBushes, smallBushLayer);
        int mMusicianBodyIndex = mMainScene.addSceneObject(mMusicianBody, musicianLayer);
        int mMusicianHeadIndex = mMainScene.addSceneObject(mMusicianHead, musicianHeadArmsLayer);
        int mMusicianHand1Index = mMainScene.addSceneObject(mMusicianHand1, musicianHeadArmsLayer);
        int mMusicianHand2Index = mMainScene.addSceneObject(mMusicianHand2, musicianHeadArmsLayer);
        int mMusicianMustacheIndex = mMainScene.addSceneObject(mMusicianMustache, musicianMustacheLayer);
        int mMusicianHatIndex = mMainScene.addSceneObject(mMusicianHat, musicianHatLayer);
        // The eyes are placed last. Their index is later turned back into the object, which
        // becomes the eyes actor's time-trigger listener.
        int mMusicianEyesIndex = mMainScene.addSceneObject(mMusicianEyes, musicianMustacheLayer);


        // The three SetStepXYZ calls chain, because each call's first three values equal the
        // previous call's next three: 0 to +8, then to -8, then back to 0 on the first coordinate.
        // The last argument scales with the distance, 10000 for a span of 8 and 20000 for a span
        // of 16. SetStepRepeat(true) loops the chain, which ends where it began.
        final KMAE_Actor mCloud1Actor = new KMAE_Actor(0, 0, 0, 0);
        mCloud1Actor.SetSpeedXYZ(300, 0, 0);
        mCloud1Actor.SetStepXYZ(0, 0, 0, +8, 0, 0, 10000);
        mCloud1Actor.SetStepXYZ(+8, 0, 0, -8, 0, 0, 20000);
        mCloud1Actor.SetStepXYZ(-8, 0, 0, +0, 0, 0, 10000);
        mCloud1Actor.SetStepRepeat(true);
        // Each step change restores speed factors (1, 1, 1). The (35, 15, 1) set by a touch
        // therefore lasts only until the actor moves to its next step.
        mCloud1Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
            @Override
            public void onChangeStep(KMAE_Actor actor, int iCurrentStep) {
                actor.setSpeedKoefs(1, 1, 1);
            }
        });
        // Registers the actor with the scene for touches on this cloud's object index. The handler
        // set on the next call is the actor's reaction to such a touch.
        mMainScene.addOnTouchSceneObjectLister(mCloud1Index, mCloud1Actor);
        mCloud1Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
            @Override
            public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object) {
                // There is no break after the wait case. In a wait step the actor first advances to
                // the next step and then falls into default, so the 35/15/1 speed-up is applied in
                // every case.
                switch (actor.getCurrentStepType()) {
                    case KMAE_Actor.STEP_TYPE_WAIT:
                        actor.GoToNextStep(actor.getCurrentStep());
                    default:
                        actor.setSpeedKoefs(35, 15, 1);
                }
            }
        });
        // The cloud animations are added with true as the last argument. Every other animation in
        // this constructor passes false.
        int mCloud1Animation = mMainScene.addSceneAnimation(mCloud1Actor, "Cloud 1", true);

        // Clouds 2 to 4 repeat the cloud 1 setup exactly, with the same speeds, steps, repeat
        // flag, step-change reset and touch handler. Only the object index differs, so a change to
        // cloud motion has to be made in all four blocks.
        KMAE_Actor mCloud2Actor = new KMAE_Actor(0, 0, 0, 0);
        mCloud2Actor.SetSpeedXYZ(300, 0, 0);
        mCloud2Actor.SetStepXYZ(0, 0, 0, +8, 0, 0, 10000);
        mCloud2Actor.SetStepXYZ(+8, 0, 0, -8, 0, 0, 20000);
        mCloud2Actor.SetStepXYZ(-8, 0, 0, +0, 0, 0, 10000);
        mCloud2Actor.SetStepRepeat(true);
        mCloud2Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
            @Override
            public void onChangeStep(KMAE_Actor actor, int iCurrentStep) {
                actor.setSpeedKoefs(1, 1, 1);
            }
        });
        mMainScene.addOnTouchSceneObjectLister(mCloud2Index, mCloud2Actor);
        mCloud2Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
            @Override
            public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object) {
                switch (actor.getCurrentStepType()) {
                    case KMAE_Actor.STEP_TYPE_WAIT:
                        actor.GoToNextStep(actor.getCurrentStep());
                    default:
                        actor.setSpeedKoefs(35, 15, 1);
                }
            }
        });
        int mCloud2Animation = mMainScene.addSceneAnimation(mCloud2Actor, "Cloud 2", true);

        KMAE_Actor mCloud3Actor = new KMAE_Actor(0, 0, 0, 0);
        mCloud3Actor.SetSpeedXYZ(300, 0, 0);
        mCloud3Actor.SetStepXYZ(0, 0, 0, +8, 0, 0, 10000);
        mCloud3Actor.SetStepXYZ(+8, 0, 0, -8, 0, 0, 20000);
        mCloud3Actor.SetStepXYZ(-8, 0, 0, +0, 0, 0, 10000);
        mCloud3Actor.SetStepRepeat(true);
        mCloud3Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
            @Override
            public void onChangeStep(KMAE_Actor actor, int iCurrentStep) {
                actor.setSpeedKoefs(1, 1, 1);
            }
        });
        mMainScene.addOnTouchSceneObjectLister(mCloud3Index, mCloud3Actor);
        mCloud3Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
            @Override
            public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object) {
                switch (actor.getCurrentStepType()) {
                    case KMAE_Actor.STEP_TYPE_WAIT:
                        actor.GoToNextStep(actor.getCurrentStep());
                    default:
                        actor.setSpeedKoefs(35, 15, 1);
                }
            }
        });
        int mCloud3Animation = mMainScene.addSceneAnimation(mCloud3Actor, "Cloud 3", true);

        KMAE_Actor mCloud4Actor = new KMAE_Actor(0, 0, 0, 0);
        mCloud4Actor.SetSpeedXYZ(300, 0, 0);
        mCloud4Actor.SetStepXYZ(0, 0, 0, +8, 0, 0, 10000);
        mCloud4Actor.SetStepXYZ(+8, 0, 0, -8, 0, 0, 20000);
        mCloud4Actor.SetStepXYZ(-8, 0, 0, +0, 0, 0, 10000);
        mCloud4Actor.SetStepRepeat(true);
        mCloud4Actor.setOnStepChangeListener(new KMAE_Actor.onChangeStepListener() {
            @Override
            public void onChangeStep(KMAE_Actor actor, int iCurrentStep) {
                actor.setSpeedKoefs(1, 1, 1);
            }
        });
        mMainScene.addOnTouchSceneObjectLister(mCloud4Index, mCloud4Actor);
        mCloud4Actor.setOnAnimatedObjectTouchedListener(new KMAE_Actor.onAnimatedObjectTouchedListener() {
            @Override
            public void onAnimatedObjectTouched(KMAE_Actor actor, KMGE_SceneObject object) {
                switch (actor.getCurrentStepType()) {
                    case KMAE_Actor.STEP_TYPE_WAIT:
                        actor.GoToNextStep(actor.getCurrentStep());
                    default:
                        actor.setSpeedKoefs(35, 15, 1);
                }
            }
        });
        int mCloud4Animation = mMainScene.addSceneAnimation(mCloud4Actor, "Cloud 4", true);

        // This is the only actor created with a non-zero fourth argument, 40f. Its A step comes
        // from onGetCustomTranslateA, which returns the same constant on every call, instead of
        // from a SetStepA range.
        KMAE_Actor SunActor = new KMAE_Actor(0, 0, 0, 40f);
        SunActor.SetSpeedAround(0.1f, 600);
        SunActor.SetStepCustomA(new KMAE_Actor.onGetCustomStepA() {
            @Override
            public float onGetCustomTranslateA() {
                return -34.166664f;
            }
        });
        SunActor.SetStepRepeat(true);
        int mSunAnimation = mMainScene.addSceneAnimation(SunActor, "Sun animation", false);

        // Three SetStepA calls chain from 0 to +15, to -15 and back to 0 with counts 10, 20 and
        // 10. The middle step spans 30, twice the 15 of the outer steps, and gets twice the count.
        KMAE_Actor mMusicianHand1Actor = new KMAE_Actor(0, 0, 0, 0);
        mMusicianHand1Actor.SetSpeedAround(0.1f, 300);
        mMusicianHand1Actor.SetStepA(0, +15, 10);
        mMusicianHand1Actor.SetStepA(+15, -15, 20);
        mMusicianHand1Actor.SetStepA(-15, 0, 10);
        mMusicianHand1Actor.SetStepRepeat(true);
        int mMusicianHand1Animation = mMainScene.addSceneAnimation(mMusicianHand1Actor, "Musician hand1 animation", false);

        // Mixes moves with pauses. The hand goes from the origin to -0.05, then to (+0.05, 0.05),
        // then waits 2000, returns to (0, 0, 0) and waits 1000. Because the last move ends at the
        // origin, each repeated cycle starts from the same point.
        KMAE_Actor mMusicianHand2Actor = new KMAE_Actor(0, 0, 0, 0);
        mMusicianHand2Actor.SetSpeedXYZ(300, 300, 0);
        mMusicianHand2Actor.SetStepXYZ(0, 0, 0, -0.05f, 0, 0, 20);
        mMusicianHand2Actor.SetStepXYZ(-0.05f, 0, 0, +0.05f, 0.05f, 0, 40);
        mMusicianHand2Actor.SetStepWaitTime(2000, false);
        mMusicianHand2Actor.SetStepXYZ(+0.05f, 0.05f, 0, 0, 0, 0, 20);
        mMusicianHand2Actor.SetStepWaitTime(1000, false);
        mMusicianHand2Actor.SetStepRepeat(true);
        int mMusicianHand2Animation = mMainScene.addSceneAnimation(mMusicianHand2Actor, "Musician hand2 animation", false);

        // Interleaves two kinds of steps on one actor. An XYZ step rises to 0.01 on the second
        // coordinate and the next falls to -0.01. Three A steps then run 0 to +5 to -5 to 0, and a
        // final XYZ step returns from -0.01 to 0. SetSpeedAround is set only after the first two
        // XYZ steps. The XYZ chain stays continuous across the A steps, since the last one starts
        // where the second ended.
        KMAE_Actor mMusicianMustacheActor = new KMAE_Actor(0, 0, 0, 0);
        mMusicianMustacheActor.SetSpeedXYZ(0, 300, 0);
        mMusicianMustacheActor.SetStepXYZ(0, 0, 0, +0, 0.01f, 0, 10);
        mMusicianMustacheActor.SetStepXYZ(0, 0.01f, 0, 0, -0.01f, 0, 20);
        mMusicianMustacheActor.SetSpeedAround(0.1f, 300);
        mMusicianMustacheActor.SetStepA(0, +5, 10);
        mMusicianMustacheActor.SetStepA(+5, -5, 20);
        mMusicianMustacheActor.SetStepA(-5, 0, 10);
        mMusicianMustacheActor.SetStepXYZ(0, -0.01f, 0, 0, 0, 0, 10);
        mMusicianMustacheActor.SetStepRepeat(true);
        int mMusicianMustacheAnimation = mMainScene.addSceneAnimation(mMusicianMustacheActor, "Musician mustache animation", false);

        // Eight steps make one cycle. The body moves out to -3, waits 3000, comes back to 0 and
        // waits 6000, then moves out to +3, waits 3000, comes back to 0 and waits 6000. Each move
        // covers 3 units with count 800, and the body passes through 0 between the two sides.
        KMAE_Actor mMusicianBodyActor = new KMAE_Actor(0, 0, 0, 0);
        mMusicianBodyActor.SetSpeedXYZ(300, 300, 0);
        mMusicianBodyActor.SetStepXYZ(0, 0, 0, -3f, 0, 0, 800);
        mMusicianBodyActor.SetStepWaitTime(3000, false);
        mMusicianBodyActor.SetStepXYZ(-3f, 0, 0, 0, 0, 0, 800);
        mMusicianBodyActor.SetStepWaitTime(6000, false);
        mMusicianBodyActor.SetStepXYZ(0, 0, 0, 3f, 0, 0, 800);
        mMusicianBodyActor.SetStepWaitTime(3000, false);
        mMusicianBodyActor.SetStepXYZ(3f, 0, 0, 0, 0, 0, 800);
        mMusicianBodyActor.SetStepWaitTime(6000, false);
        mMusicianBodyActor.SetStepRepeat(true);
        int mMusicianBodyAnimation = mMainScene.addSceneAnimation(mMusicianBodyActor, "Musician body animation", false);

        // This actor has no motion steps, only a time trigger starting at 600. The eyes listener
        // replaces the trigger with 200 or 2000 on each firing.
        KMAE_Actor mMusicianEyesActor = new KMAE_Actor(0, 0, 0, 0);
        mMusicianEyesActor.SetTimeTrigger(600);
        // getSceneObject on the eyes index returns the object built above, which carries the
        // visibility-toggling listener. The actor uses that object as its time-trigger listener.
        mMusicianEyesActor.setOnChangeTimeTriggerListener(mMainScene.getSceneObject(mMusicianEyesIndex));
        int mMusicianEyesAnimation = mMainScene.addSceneAnimation(mMusicianEyesActor, "Musician eyes animation", false);

        // Steps run 0 to +2 to -2 to 0 with counts 5, 9 and 4. mFlowers2Actor below runs the
        // mirror sequence 0 to -2 to +2 to 0 with counts 6, 8 and 4, so the two actors move the
        // same distances with opposite sign and slightly different pacing.
        KMAE_Actor mFlowersActor = new KMAE_Actor(0, 0, 0, 0);
        mFlowersActor.SetSpeedAround(0.1f, 300);
        mFlowersActor.SetStepA(0, +2, 5);
        mFlowersActor.SetStepA(+2, -2, 9);
        mFlowersActor.SetStepA(-2, 0, 4);
        mFlowersActor.SetStepRepeat(true);
        int mFlowersAnimation = mMainScene.addSceneAnimation(mFlowersActor, "Flowers animation", false);

        KMAE_Actor mFlowers2Actor = new KMAE_Actor(0, 0, 0, 0);
        mFlowers2Actor.SetSpeedAround(0.1f, 300);
        mFlowers2Actor.SetStepA(0, -2, 6);
        mFlowers2Actor.SetStepA(-2, +2, 8);
        mFlowers2Actor.SetStepA(+2, 0, 4);
        mFlowers2Actor.SetStepRepeat(true);
        int mFlowers2Animation = mMainScene.addSceneAnimation(mFlowers2Actor, "Flowers 2 animation", false);

        // Four small oscillations on the first coordinate. The first spans ±0.005 with counts 8,
        // 16 and 7. The second and fourth are identical (0 to -0.003 to +0.003 to 0, counts 10, 16
        // and 8), and the third is their mirror. The bindings below attach them to mBushFlowers,
        // mBushFlowers2, mBush1 and mBush2 in that order.
        KMAE_Actor mGrass1Actor = new KMAE_Actor(0, 0, 0, 0);
        mGrass1Actor.SetSpeedXYZ(300, 300, 0);
        mGrass1Actor.SetStepXYZ(0, 0, 0, 0.005f, 0, 0, 8);
        mGrass1Actor.SetStepXYZ(0.005f, 0, 0, -0.005f, 0, 0, 16);
        mGrass1Actor.SetStepXYZ(-0.005f, 0, 0, 0f, 0, 0, 7);
        mGrass1Actor.SetStepRepeat(true);
        int mGrass1Animation = mMainScene.addSceneAnimation(mGrass1Actor, "Grass 1 animation", false);

        KMAE_Actor mGrass2Actor = new KMAE_Actor(0, 0, 0, 0);
        mGrass2Actor.SetSpeedXYZ(300, 300, 0);
        mGrass2Actor.SetStepXYZ(0, 0, 0, -0.003f, 0, 0, 10);
        mGrass2Actor.SetStepXYZ(-0.003f, 0, 0, +0.003f, 0, 0, 16);
        mGrass2Actor.SetStepXYZ(+0.003f, 0, 0, 0f, 0, 0, 8);
        mGrass2Actor.SetStepRepeat(true);
        int mGrass2Animation = mMainScene.addSceneAnimation(mGrass2Actor, "Grass 2 animation", false);

        KMAE_Actor mGrass3Actor = new KMAE_Actor(0, 0, 0, 0);
        mGrass3Actor.SetSpeedXYZ(300, 300, 0);
        mGrass3Actor.SetStepXYZ(0, 0, 0, +0.003f, 0, 0, 10);
        mGrass3Actor.SetStepXYZ(+0.003f, 0, 0, -0.003f, 0, 0, 16);
        mGrass3Actor.SetStepXYZ(-0.003f, 0, 0, 0f, 0, 0, 8);
        mGrass3Actor.SetStepRepeat(true);
        int mGrass3Animation = mMainScene.addSceneAnimation(mGrass3Actor, "Grass 3 animation", false);

        KMAE_Actor mGrass4Actor = new KMAE_Actor(0, 0, 0, 0);
        mGrass4Actor.SetSpeedXYZ(300, 300, 0);
        mGrass4Actor.SetStepXYZ(0, 0, 0, -0.003f, 0, 0, 10);
        mGrass4Actor.SetStepXYZ(-0.003f, 0, 0, +0.003f, 0, 0, 16);
        mGrass4Actor.SetStepXYZ(+0.003f, 0, 0, 0f, 0, 0, 8);
        mGrass4Actor.SetStepRepeat(true);
        int mGrass4Animation = mMainScene.addSceneAnimation(mGrass4Actor, "Grass 4 animation", false);

        // addObjectToAnimation takes an object index and an animation index, and one animation can
        // drive several objects. mFlowersAnimation drives left flower 1 and right flower 2, and
        // mFlowers2Animation drives the crossed pair, left flower 2 and right flower 1.
        mMainScene.addObjectToAnimation(mLeftCactusFlowers1Index, mFlowersAnimation);
        mMainScene.addObjectToAnimation(mLeftCactusFlowers2Index, mFlowers2Animation);
        mMainScene.addObjectToAnimation(mRightCactusFlowers1Index, mFlowers2Animation);
        mMainScene.addObjectToAnimation(mRightCactusFlowers2Index, mFlowersAnimation);
        mMainScene.addObjectToAnimation(mBushFlowersIndex, mGrass1Animation);
        mMainScene.addObjectToAnimation(mBushFlowers2Index, mGrass2Animation);
        mMainScene.addObjectToAnimation(mBush1Index, mGrass3Animation);
        mMainScene.addObjectToAnimation(mBush2Index, mGrass4Animation);

        mMainScene.addObjectToAnimation(mCloud1Index, mCloud1Animation);
        mMainScene.addObjectToAnimation(mCloud2Index, mCloud2Animation);
        mMainScene.addObjectToAnimation(mCloud3Index, mCloud3Animation);
        mMainScene.addObjectToAnimation(mCloud4Index, mCloud4Animation);

        // The sun is bound only to its own animation, the one whose A step comes from the constant
        // callback.
        mMainScene.addObjectToAnimation(mSunIndex, mSunAnimation);

        // Each of these four parts gets its own local animation before the shared body animation
        // is bound below.
        mMainScene.addObjectToAnimation(mMusicianHand1Index, mMusicianHand1Animation);
        mMainScene.addObjectToAnimation(mMusicianHand2Index, mMusicianHand2Animation);
        mMainScene.addObjectToAnimation(mMusicianEyesIndex, mMusicianEyesAnimation);
        mMainScene.addObjectToAnimation(mMusicianMustacheIndex, mMusicianMustacheAnimation);

        // The body animation is bound to all seven musician objects. Hand 1, hand 2, eyes and
        // mustache therefore belong to two animations, while the body, head and hat are driven
        // only by this one. A new musician part must be added here to follow the body.
        mMainScene.addObjectToAnimation(mMusicianHand1Index, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianHand2Index, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianEyesIndex, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianMustacheIndex, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianBodyIndex, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianHeadIndex, mMusicianBodyAnimation);
        mMainScene.addObjectToAnimation(mMusicianHatIndex, mMusicianBodyAnimation);

        // The thread starts only after every object and animation has been registered. It still
        // idles in its one-second branch until visibility and surface creation are both reported.
        mUpdateAnimationThread.start();
        mMainScene.UpdateTime(true);
    }

    /**
     * Called from the animation thread. Checking mVisible again here covers a hide that arrives
     * between the thread's own check and this call.
     */
    protected void UpdateAnimation() {
        if (!mVisible) return;

        mMainScene.UpdateAnimation();
    }

    /** Ends the animation thread; called when the engine is destroyed. */
    public void onDestroy() {
        // Interrupting wakes the thread from either sleep, and the catch blocks then return. If
        // UpdateAnimation is running at that moment, it finishes first and the thread exits at its
        // next sleep.
        mUpdateAnimationThread.interrupt();
    }

    /**
     * Forwards the flag to the scene. onSurfaceChanged reads it back through isPreviewMode, so the
     * forced 0.5 offset appears at the next surface change rather than immediately.
     */
    public void setPreviewMode(boolean previewMode) {
        mMainScene.setPreviewMode(previewMode);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Must come first, because it sets xLargeMode, which the camera choice and
        // setLandscapeMode read next.
        setSurfaceSize(width, height);

        // Picks the camera from surface shape: 1920 by 1080 selects the landscape camera, while
        // 1080 by 1920 and a square 1000 by 1000 select the portrait one.
        if (xLargeMode) {
            mMainScene.setCurrentCameraID(mMainLandscapeCameraID);
        } else {
            mMainScene.setCurrentCameraID(mMainPortraitCameraID);
        }
        mMainScene.setLandscapeMode(xLargeMode);

        // Receives the raw surface size after the camera and landscape mode are set for that size.
        mMainScene.InitSceneView(width, height);

        // Preview mode overwrites the field itself with 0.5. Later touches and surface events keep
        // reapplying 0.5 until an onOffsetsChanged call arrives while the wallpaper is visible.
        if (mMainScene.isPreviewMode()) xOffset = .5f;
        mMainScene.UpdateOffset(xOffset);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Cleared first so the animation thread falls back to its slow branch while the scene
        // reloads for the new surface.
        mSurfaceCreated = false;

        // The surface is initialised, texture data loaded, textures set and shaders set, in that
        // order. mSurfaceCreated becomes true only after the last of these returns.
        mMainScene.InitSurface();

        mMainScene.LoadTextures();

        mMainScene.setTextures();

        mMainScene.setShaders();

        mSurfaceCreated = true;
        // Reapplies the last stored offset so the rebuilt surface shows the same scroll position
        // as before.
        mMainScene.UpdateOffset(xOffset);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Draws only. Animation state is advanced by the separate thread, so a slow frame rate
        // does not slow the animation down.
        mMainScene.DrawScene();
    }

    private void setSurfaceSize(int width, int height) {
        mCanvasWidth = width;
        mCanvasHeight = height;
        mWidth = width;

        // The comparison is strict. A square surface, for example 1000 by 1000, counts as
        // portrait, and only a surface wider than tall turns on landscape.
        if (width > height) {
            xLargeMode = true;
        } else {
            xLargeMode = false;
        }
    }

    public void onTouchEvent(MotionEvent event) {
        // Touches are dropped while hidden. The canvas fields may still be 0 if no surface change
        // has happened yet.
        if (!mVisible) return;

        mEventAction = event.getAction();

        mEventX = event.getX();
        mEventY = event.getY();

        mMotionEvent = event;

        // The scene receives the action and pixel coordinates together with the surface size from
        // the last onSurfaceChanged.
        mMainScene.onTouchEvent(mEventAction, mEventX, mEventY, mCanvasWidth, mCanvasHeight);

        // Reapplies the stored offset after the scene has handled the touch.
        mMainScene.UpdateOffset(xOffset);
    }

    public void onOffsetsChanged(float xOffset, float xStep) {
        // Offsets arriving while hidden are dropped, not queued. xOffset keeps the last value seen
        // while visible, and that value is what surface callbacks and touches reapply.
        if (!mVisible) return;

        // The this. prefix is needed because the parameters shadow the fields of the same names.
        this.xOffset = xOffset;
        this.xStep = xStep;

        if (this.xStep == 1f) xInitOffset = 0.5f;

        // Pushes the new offset at once, which moves every object registered with
        // addSceneOffsetListener.
        mMainScene.UpdateOffset(this.xOffset);
    }

    public void onVisibilityChanged(boolean visible) {
        // This is the only writer of mVisible. The value gates the animation thread,
        // UpdateAnimation, touches and offset updates.
        mVisible = visible;
    }

    /**
     * Matches by substring, so "pref_MusicianOnOff" also matches while "musicianonoff" does not,
     * because contains is case-sensitive. A null name throws NullPointerException. Any other name
     * is ignored. The seven musician parts all receive the same value, and no other object is
     * affected.
     */
    public void SetBooleanParam(String name, boolean value) {
        if (name.contains("MusicianOnOff")) {
            mMusicianHead.setEnabled(value);
            mMusicianHand1.setEnabled(value);
            mMusicianHand2.setEnabled(value);
            mMusicianEyes.setEnabled(value);
            mMusicianHat.setEnabled(value);
            mMusicianMustache.setEnabled(value);
            mMusicianBody.setEnabled(value);
        }
    }

}
