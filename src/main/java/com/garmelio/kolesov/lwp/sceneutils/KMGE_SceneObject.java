/*
 * Represents a textured rectangle in a scene that draws itself at its initial position shifted by
 * the scene offset, hit-tests touches and forwards time triggers. The constructor reads size,
 * pivot, position, names and flags from the parameter Bundle and builds the rectangle. setTextures
 * and setShaders bind the default texture and shader by looking their names up in the ID Bundles.
 * onSceneOffsetEvent stores a scaled offset that both draw and onTouchEvent use, so the hit box
 * follows the drawn position. When OnTouch returns 1 for an enabled, visible object, every
 * registered touch listener is told and the optional touch sound plays.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class KMGE_SceneObject implements TouchListener,SceneOffsetListener,KMAE_Actor.onChangeTimeTriggerListener{
    protected final KMGE_Scene mCurrentScene;
    protected final Context mCurrentContext;
    protected float mSceneOffset;
    /**
     * Multiplier applied to each incoming scene offset; it defaults to 1.0, so the object moves
     * exactly with the scene.
     */
    protected final float mScreenOffsetK;
    protected final String mObjectName;
    protected final Bundle mObjectParams;
    protected final KMGE_GRAPH_Rectangle mRect;
    protected final float mInitX;
    protected final float mInitY;
    protected final float mInitZ;
    protected boolean mVisible;
    private boolean mEnabled;
    private final float mSizeX;
    private final float mSizeY;
    /**
     * Time of the last down inside the object or of the last quick up, in elapsedRealtime
     * milliseconds; it starts at 0.
     */
    private long mLastTimeActionDown;
    private final String mDefaultTextureName;
    private final String mDefaultShaderEffectName;
    private final Bundle mTexturesIDs;
    private final Bundle mShaderIDs;
    private boolean mDebugEnabled;
    private float mDebugX;
    private float mDebugY;
    /**
     * Keeps only the latest touch-sound player, because each accepted touch replaces it with a new
     * one.
     */
    private KMAE_MediaPlayer  mObjectSoundPlayer;
    /**
     * There is a single listener, so each call to the setter replaces the previous one.
     */
    private onChangeTimeTriggerListener mOnChangeTimeTriggerListener;

    public interface onChangeTimeTriggerListener {
        void onChangeTimeTrigger(KMAE_Actor actor,KMGE_SceneObject object, KMGE_Scene scene);
    }
    public void setOnChangeTimeTriggerListener(onChangeTimeTriggerListener listener) {
        mOnChangeTimeTriggerListener = listener;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
    public boolean isInDebug(){return  mDebugEnabled;};
    public void setDebugXY(float x, float y){
        mDebugX = x;
        mDebugY = y;
    }
    public String getObjectName() {
        return mObjectName;
    }

    public void setTranslate(KMGE_Coordinate coordinate) {
        mRect.setTranslate(coordinate);
    }

    public void setTranslateX(KMGE_Coordinate coordinate) {
        mRect.setTranslateX(coordinate);
    }
    public void setTranslateY(KMGE_Coordinate coordinate) {
        mRect.setTranslateY(coordinate);
    }
    public void setTranslateZ(KMGE_Coordinate coordinate) {
        mRect.setTranslateZ(coordinate);
    }

    public void setScale(KMGE_Coordinate coordinate) {
        mRect.setScale(coordinate);
    }

    public void setRotate(float coordinate) {
        mRect.setRotate(coordinate);
    }
    public void setMirrored(boolean bMirror){
        mRect.setMirrored(bMirror);
    }

    public KMGE_SceneObject(KMGE_Scene CurrentScene, final Bundle ShaderIDs, final Bundle TexturesIDs, final Bundle ObjectParams) {
        mCurrentScene = CurrentScene;
        mCurrentContext = mCurrentScene.getContext();
        mSceneOffset = 0.0f;
        mDebugEnabled = false;
        mObjectParams = ObjectParams;
        // Size and pivot are scaled by SCALE_FACTOR; the init position and scene offset are not.
        // For example, sizeX 0.5 gives a 3.0-unit rectangle.
        mSizeX = mObjectParams.getFloat("sizeX", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        mSizeY = mObjectParams.getFloat("sizeY", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        mDebugEnabled = mObjectParams.getBoolean("debugEnabled",false);

        mScreenOffsetK =  mObjectParams.getFloat("screenOffsetK",1.0f);
        float PivotX = mObjectParams.getFloat("pivotX", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        float PivotY = mObjectParams.getFloat("pivotY", 0.0f)*KMGE_Scene.SCALE_FACTOR;
        mObjectName = mObjectParams.getString("name", "");
        mDefaultTextureName = mObjectParams.getString("defaultTexture", "default");
        mDefaultShaderEffectName = mObjectParams.getString("defaultShaderEffect", "default");
        mTexturesIDs = TexturesIDs;
        mShaderIDs = ShaderIDs;
        mInitX = mObjectParams.getFloat("initX", 0.0f);
        mInitY = mObjectParams.getFloat("initY", 0.0f);
        mInitZ = mObjectParams.getFloat("initZ", 0.0f);
        mVisible = true;
        mEnabled = true;
        mRect =new KMGE_GRAPH_Rectangle(mCurrentScene, mSizeX, mSizeY, PivotX, PivotY, mObjectParams.getBoolean("mirrored", false));
    }

    public void draw(KMGE_Layer Layer) {
        // The stored scene offset is added only to X, and Z comes from the layer rather than
        // mInitZ.
        if(mVisible)
            mRect.draw(new KMGE_Coordinate((mInitX) + mSceneOffset, mInitY, Layer.getLayerZ()));
    }

    public void setTextures(KMGE_Scene Scene) {
        // If the name is missing from the ID Bundle, getInt returns 0, and that 0 is passed on as
        // the texture ID.
        mRect.setTexture(Scene.getTexture(mTexturesIDs.getInt(mDefaultTextureName)));
    }
    public void setTextureByName(KMGE_Scene Scene, String name) {
        mRect.setTexture(Scene.getTexture(mTexturesIDs.getInt(name)));
    }

    public void setShaders(KMGE_Scene kmScene) {
        mRect.setShader(kmScene.getShaderEffect(mShaderIDs.getInt(mDefaultShaderEffectName)), kmScene.getShaderType());
    }

    @Override
    public void onTouchEvent(int Event, KMGE_Coordinate coordinate) {
        // The stored scene offset is passed as the X shift and no Y shift, matching the position
        // used by draw.
        int result = OnTouch(Event, coordinate.getX(), coordinate.getY(), mSizeX, mSizeY, mSceneOffset, 0.0f);
        // Result 1 means the event is within 1500 ms of the recorded time and is not a quick up,
        // so the hitting down fires the listeners, and so does any later event in that window
        // except an up within 500 ms.
        if (result == 1 &&isEnabled() && isVisible()) {
            if(mSceneObjectTouchListeners!=null) {
                for (int i = 0; i< mSceneObjectTouchListeners.size(); i++){
                    mSceneObjectTouchListeners.get(i).onSceneObjectTouchEvent(this);
                }
            }
           playTouchSound();
        }
    }

    private void playTouchSound(){
        // No sound plays when onTouchSound is unset or the scene's sound is off.
        String sSound = mObjectParams.getString("onTouchSound", "");
        if(sSound.isEmpty()) return;
        if(!mCurrentScene.isSceneSoundEnabled()) return;
        mObjectSoundPlayer = new KMAE_MediaPlayer(mCurrentContext, sSound,mCurrentScene.getSceneSoundVolume());
        mObjectSoundPlayer.PlaySound();
    }
    @Override
    public void onSceneOffsetEvent(float offset) {
        // Example: offset 2.0 with screenOffsetK 0.5 stores 1.0, so this object shifts half as far
        // as the scene.
        mSceneOffset = offset * mScreenOffsetK;
    }


    List<SceneObjectTouchListener> mSceneObjectTouchListeners = new ArrayList<SceneObjectTouchListener>();

    /**
     * Listeners are called in the order they were added, and a listener added twice is called
     * twice.
     */
    public void addTouchListener(SceneObjectTouchListener listener) {
        mSceneObjectTouchListeners.add(listener);
    }

    // Returns 0 for an up event shortly after a down on the object,
    // 1 while within the lock period after a down, 2 otherwise.
    public int OnTouch(int action, float mouseX, float mouseY, float objectSizeX, float objectSizeY, float fOffsetX, float fOffsetY) {
        if (mRect == null) return 2;
        // The box is centred on fLeft and fTop, with half the size on each side; for example,
        // initX 1.0, translate 0, offset 0.5 and size 3.0 accept x strictly between 0.0 and 3.0.
        float fLeft = mInitX + mRect.GetTranslateX() + fOffsetX;
        float fTop = mInitY + mRect.GetTranslateY() + fOffsetY;
        if (action == MotionEvent.ACTION_DOWN) {
            if ((mouseX > fLeft - objectSizeX / 2 && mouseX < fLeft + objectSizeX / 2) &&
                    (mouseY > fTop - objectSizeY / 2 && mouseY < fTop + objectSizeY / 2)) {
                // Only a down strictly inside the box restarts the timing window; a down on the
                // edge does not.
                mLastTimeActionDown = SystemClock.elapsedRealtime();
            }
        }
        if (SystemClock.elapsedRealtime() - mLastTimeActionDown <= 500L) {
            if (action == MotionEvent.ACTION_UP) {
                // Restarting the clock here means events other than an up in the next 1500 ms
                // return 1.
                mLastTimeActionDown = SystemClock.elapsedRealtime();
                return 0;
            }
        }
        if (SystemClock.elapsedRealtime() - mLastTimeActionDown <= 1500L) {
            return 1;
        }
        return 2;
    }

    @Override
    public void onChangeTimeTrigger(KMAE_Actor actor) {
        // Without a listener, the trigger is dropped.
        if(mOnChangeTimeTriggerListener==null) return;
        mOnChangeTimeTriggerListener.onChangeTimeTrigger(actor,this,mCurrentScene);
    }
}
