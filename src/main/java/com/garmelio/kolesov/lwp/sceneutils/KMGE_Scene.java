/*
 * Holds a scene's layers, cameras, lights, textures, shader effects, objects and animations in
 * lists; the methods that add one append it and return its index, which later calls use as its ID.
 * InitSurface picks the shader type from ETC1 support before setting up the GL surface, and
 * DrawScene clears the frame, updates the view from this scene, then draws the layers. Time-of-day
 * changes, camera offset updates and touches go out to registered listeners. Touch positions are
 * first converted by the OpenGL helper using the current camera's Z and offset.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.plasticinemexico.free.R;

import java.util.ArrayList;
import java.util.List;

public class KMGE_Scene
{
	public static final boolean DEBUG_MODE = false;
	/**
	 * Shader type indexes chosen in InitSurface: 0 when ETC1 is supported, 1 when it is not.
	 * getShaderType hands them out so callers can pick matching shaders.
	 */
	public static final int SHADER_TYPE_wETC = 0;
	public static final int SHADER_TYPE_woETC = 1;
	/**
	 * Holds SHADER_TYPE_wETC until InitSurface has checked ETC1 support.
	 */
	private int mShaderType = SHADER_TYPE_wETC;
	private float mDebugX;
	private float mDebugY;
	
	public float getDebugX()
	{
		return mDebugX;
	}
	
	public float getDebugY()
	{
		return mDebugY;
	}
	
	/**
	 * Z gap between layers added without explicit coordinates. The layer added when the list
	 * already holds n layers sits at (n+1)*0.01, so the first is at 0.01 and the third at 0.03.
	 */
	public static final float LAYER_OFFSET = 0.0100f;
	public static final float SCALE_FACTOR = 6.0f;
	
	private final Context mContext;
	
	private KMGE_OpenGL mOpenGl;
	private KMGE_Coordinate mCenterOfScene;
	/**
	 * Float values under keys "x" and "y"; starts at 0,0 and is replaced on every touch event.
	 */
	private Bundle mTouchCoordinates;
	
	private KMAE_TimeOfDay mTimeOfDay;
	private boolean mPreviewMode;
	
	private boolean mSceneSoundEnabled;
	private float mSceneSoundVolume;
	
	/*
	 * Debug mode only
	 * 
	 */
	private KMGE_DebugConsole mDebugConsole;
	
	/*
	 * End of Debug
	 * 
	 */
	
	List<KMGE_Layer> mSceneLayers = new ArrayList<KMGE_Layer>();
	/**
	 * Result of the most recent getLayerByName call, or null when that call found no match.
	 */
	private KMGE_Layer mLastLayer;

	List<KMGE_Camera> mSceneCameras = new ArrayList<KMGE_Camera>();
	/**
	 * Index into mSceneCameras, 0 by default. A camera must be added before getCurrentCamera,
	 * UpdateOffset or onTouchEvent run, or the list lookup throws IndexOutOfBoundsException.
	 */
	private int mCurrentSceneCameraID;

	List<KMGE_Light> mSceneLights = new ArrayList<KMGE_Light>();
	/**
	 * Index into mSceneLights, 0 by default; getCurrentLight needs at least one light added.
	 */
	private int mCurrentSceneLightID;

	List<KMGE_Texture> mSceneTextures = new ArrayList<KMGE_Texture>();

	List<KMGE_ShaderEffect> mSceneShaderEffects = new ArrayList<KMGE_ShaderEffect>();

	List<KMGE_SceneObject> mSceneObjects = new ArrayList<KMGE_SceneObject>();
	
	List<KMGE_Animation> mSceneAnimation = new ArrayList<KMGE_Animation>();
	
	List<TouchListener> mTouchListeners = new ArrayList<TouchListener>();
	
	List<SceneOffsetListener> mSceneOffsetListeners = new ArrayList<SceneOffsetListener>();
	
	TimeOfDayChangedListener mTimeOfDayChangedListener;
	
	public void setOnTimeOfDayChangedListener(TimeOfDayChangedListener ToDltr)
	{
		mTimeOfDayChangedListener = ToDltr;
	}
	
	public int getCurrentTimeOfDay()
	{
		return mTimeOfDay.getCurrentToD();
	}
	
	/**
	 * The listener fires only when the time-of-day helper has raised its change flag. The flag is
	 * reset only after a listener is notified, so with no listener set it stays raised.
	 */
	public void setTimeOfDay(int toD)
	{
		mTimeOfDay.SetTimeOfDay(toD);
		if (mTimeOfDayChangedListener != null && mTimeOfDay.getChangeToDflag())
		{
			mTimeOfDayChangedListener.onTimeOfDayChangedListenerEvent(toD);
			mTimeOfDay.resetChangeToDfalg();
		}
	}
	
	private boolean mLandscapeMode; 

	public void setLandscapeMode(boolean mode)
	{
		mLandscapeMode = mode;
	}
	
	public static boolean getLandscapeMode(Context context)
	{
		return context.getResources().getBoolean(R.bool.isLandscape);
	}
	
	/**
	 * With doForce the listener is notified with the current value even when nothing changed. The
	 * change flag is reset only when a listener exists.
	 */
	public void UpdateTime(boolean doForce)
	{
		mTimeOfDay.UpdateTimeOfDay();
		if(doForce || mTimeOfDay.getChangeToDflag())
		{
			if (mTimeOfDayChangedListener != null)
			{
				mTimeOfDayChangedListener.onTimeOfDayChangedListenerEvent(mTimeOfDay.getCurrentToD());
				mTimeOfDay.resetChangeToDfalg();
			}
		}
	}
	
	/**
	 * The camera computes its own offset, using a flag that is true in preview or landscape mode.
	 * In landscape mode, offset listeners always receive 0 instead of the camera's offset.
	 */
	public void UpdateOffset(float offset)
	{
		KMGE_Camera camera = getCurrentCamera();
		camera.CalcCameraOffset(mPreviewMode || mLandscapeMode, offset);
		
		if (!mLandscapeMode)
		{
			
			onSceneOffset(getCurrentCamera().getCameraOffset());

			KMErrors.LogInfo("xOffset: " + offset);
		}
		else
		{
			onSceneOffset(0.0f);
		}
	}
	
	/**
	 * Sound starts disabled with volume 0.4, and both camera and light indexes start at 0.
	 */
	public KMGE_Scene(Context context)
	{
		mTimeOfDay = new KMAE_TimeOfDay();
		mTimeOfDay.resetChangeToDfalg();
		
		mSceneSoundVolume = 0.4f;
		mSceneSoundEnabled = false;
		
		mContext = context;
		
		mTouchCoordinates = new Bundle();
		
		mTouchCoordinates.putFloat("x", 0.0f);
		mTouchCoordinates.putFloat("y", 0.0f);
		
		mCurrentSceneCameraID = 0;
		mCurrentSceneLightID = 0;

		mOpenGl = new KMGE_OpenGL();
		mCenterOfScene = new KMGE_Coordinate(0.0f,0.0f,0.0f);
		mTimeOfDay = new KMAE_TimeOfDay();
	}
	
	public int getShaderType()
	{
		return mShaderType; 
	}
	
	/**
	 * ETC1 support must be checked before the GL surface is set up. The shader type chosen here is
	 * what getShaderType returns from then on.
	 */
	public void InitSurface()
	{	
		mOpenGl.CheckETCSupport();
		if(mOpenGl.isETC1Supported())
		{
			mShaderType = SHADER_TYPE_wETC;
		}
		else
		{
			mShaderType = SHADER_TYPE_woETC;
		}
		mOpenGl.InitGLSurface();
	}
	
	public void InitScene()
	{
		mOpenGl.initGLScene(this);
	}
	
	public void InitSceneView(int width, int height)
	{
		mOpenGl.InitGLViewPort(width, height);
	}
	
	public KMGE_OpenGL getOpenGL()
	{
		return mOpenGl;
	}
	
	public void setPreviewMode(boolean mode)
	{
		mPreviewMode = mode;
	}
	
	public boolean isPreviewMode()
	{
		return mPreviewMode;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Layers are drawn in the order they were added, and each layer draws its own objects with
	 * this scene.
	 */
	public void DrawScene()
	{
		KMGE_OpenGL.clearDrawFrame();
		mOpenGl.updateLookAtM(this);
		
		for(int layerID = 0; layerID < mSceneLayers.size(); layerID++)
		{
			KMGE_Layer layer = mSceneLayers.get(layerID);
			layer.drawLayerObjects(this);
		}
	}
	
	public void UpdateAnimation()
	{
		for(int animID = 0; animID < mSceneAnimation.size(); animID++)
		{
			KMGE_Animation animation = mSceneAnimation.get(animID);
			animation.animateObjects(this);
		}
	}
	
	/**
	 * The integer preference is divided by 10 as a float, so 4 gives 0.4 and 10 gives 1.0. No
	 * range check is done.
	 */
	public void setSoundPrefVolume(int volume)
	{
		mSceneSoundVolume = (float)volume/10;
	}
	
	public float getSceneSoundVolume()
	{
		return mSceneSoundVolume;
	}
	
	public void setSceneSoundEnabled(boolean isEnabled)
	{
		mSceneSoundEnabled = isEnabled;
	}
	
	public boolean isSceneSoundEnabled()
	{
		return mSceneSoundEnabled;
	}
	
	public int addSceneAnimation(KMAE_Actor actor, String animationName, boolean speedMirroring)
	{
		KMGE_Animation animation = new KMGE_Animation(animationName, actor, speedMirroring);
		mSceneAnimation.add(animation);
		return mSceneAnimation.size() - 1;
	}
	
	public KMGE_Animation getSceneAnimation(int animationID)
	{
		return mSceneAnimation.get(animationID);
	}
	
	public void addObjectToAnimation(int objectID, int animationID)
	{
		KMGE_Animation animation = getSceneAnimation(animationID);
		animation.addObjectIdToAnimation(objectID);
		KMErrors.LogInfo("Added object id: " + objectID + " to Animation id: " + animationID);
	}
	
	/**
	 * The screen position, aspect values, current camera Z and camera offset go to GLTouch, which
	 * returns the scene coordinates. Each touch listener then gets a new coordinate built from
	 * them, with z set to 0.
	 */
	public void onTouchEvent(int action, float xPos,float yPos, int aspectX, int aspectY)
	{
		mTouchCoordinates = mOpenGl.GLTouch(action, xPos, yPos, aspectX,aspectY, getCurrentCamera().GetZ(), getCurrentCamera().getCameraOffset());
		
		if (!mTouchListeners.isEmpty())
		{
			for(int i = 0; i < mTouchListeners.size(); i++)
			{
				mTouchListeners.get(i).onTouchEvent(action, new 
						KMGE_Coordinate(mTouchCoordinates.getFloat("x"), mTouchCoordinates.getFloat("y"), 0.0f));
			}
		}
	}
	
	public void addTouchListener(TouchListener Listener)
	{
		mTouchListeners.add(Listener);
	}
	
	public void addSceneOffsetListener(SceneOffsetListener sceneOffsetListener)
	{
		mSceneOffsetListeners.add(sceneOffsetListener);
	}
	
	/**
	 * Listeners are called in the order they were registered.
	 */
	private void onSceneOffset(float offset)
	{
		if (!mSceneOffsetListeners.isEmpty())
		{
			for(int i = 0; i < mSceneOffsetListeners.size(); i++)
			{
				mSceneOffsetListeners.get(i).onSceneOffsetEvent(offset);
			}
		}
	}
	
	public void addOnTouchSceneObjectLister(int sceneObjectID, SceneObjectTouchListener touchListener)
	{
		KMGE_SceneObject sceneObject = mSceneObjects.get(sceneObjectID);
		sceneObject.addTouchListener(touchListener);
	}
	
	public Bundle getTouchCoordinates()
	{
		return mTouchCoordinates;
	}
	
	public int addSceneLayer(String layerName)
	{
		// Z comes from the list size before this layer is added, counting layers that were added
		// with explicit coordinates.
		KMGE_Layer layer = new KMGE_Layer(layerName, 
				new KMGE_Coordinate(0.0f, 0.0f, 0.0f + (mSceneLayers.size() +1) * LAYER_OFFSET));
		
		mSceneLayers.add(layer);
		return mSceneLayers.size() - 1;
	}
	
	public int addSceneLayer(String layerName, KMGE_Coordinate layerXYZ)
	{
		KMGE_Layer layer = new KMGE_Layer(layerName, layerXYZ);
		mSceneLayers.add(layer);
		return mSceneLayers.size() - 1;
	}
	
	public KMGE_Layer getLayerById(int id)
	{
		return mSceneLayers.get(id);
	}
	
	/**
	 * Returns the first layer whose name matches, and also stores it so getLastLayer can return it
	 * later.
	 */
	public KMGE_Layer getLayerByName(String layerName)
	{	
		mLastLayer = null;
		int i = 0;
		for(i = 0; i < mSceneLayers.size(); i++)
		{
			KMGE_Layer layer = mSceneLayers.get(i);
			if (layer.isLayerName(layerName))
			{
				mLastLayer = layer;
				break;
			}
		}
		
		return mLastLayer;
	}
	
	public KMGE_Layer getLastLayer()
	{
		return mLastLayer;
	}
	
	public int addSceneLight(String lightName, KMGE_Coordinate xyz)
	{
		KMGE_Light light = new KMGE_Light(lightName);
		light.setLightPos(xyz);
		mSceneLights.add(light);
		
		return mSceneLights.size() - 1;
	}
	
	public int addSceneLight(String lightName)
	{
		KMGE_Light light = new KMGE_Light(lightName);
		// Lights added without a position go to (0,0,1).
		light.setLightPos(new KMGE_Coordinate(0.0f,0.0f,1.0f));
		mSceneLights.add(light);
		
		return mSceneLights.size() - 1;
	}
	
	public KMGE_Light getCurrentLight()
	{
		return mSceneLights.get(mCurrentSceneLightID);
	}
	
	/**
	 * Default camera sits at (0,0,6), looks at the scene centre at the origin and uses +Y as its
	 * up direction.
	 */
	public int addSceneCamera(String name)
	{
		KMGE_Camera camera = new KMGE_Camera(name);
		camera.setXYZ_Camera(new KMGE_Coordinate(0.0f,0.0f,6.0f));
		camera.SetLookXYZ(mCenterOfScene);
		camera.SetUpXYZ(new KMGE_Coordinate(0.0f, 1.0f, 0.0f));
		
		mSceneCameras.add(camera);
		return mSceneCameras.size() - 1;
	}
	
	public int addSceneCamera(String name, KMGE_Coordinate newCameraXYZ)
	{
		KMGE_Camera camera = new KMGE_Camera(name);
		camera.setXYZ_Camera(newCameraXYZ);
		camera.SetLookXYZ(mCenterOfScene);
		camera.SetUpXYZ(new KMGE_Coordinate(0.0f, 1.0f, 0.0f));
		
		mSceneCameras.add(camera);
		return mSceneCameras.size() - 1;
	}
	
	public int addSceneCamera(String name, KMGE_Coordinate newCameraXYZ, KMGE_Coordinate newCenterOfViewXYZ)
	{
		KMGE_Camera camera = new KMGE_Camera(name);
		camera.setXYZ_Camera(newCameraXYZ);
		camera.SetLookXYZ(newCenterOfViewXYZ);
		camera.SetUpXYZ(new KMGE_Coordinate(0.0f, 1.0f, 0.0f));
		
		mSceneCameras.add(camera);
		return mSceneCameras.size() - 1;
	}
	
	public void setCurrentCameraID(int cameraID)
	{
		mCurrentSceneCameraID = cameraID;
	}
	
	public KMGE_Camera getCurrentCamera()
	{
		return mSceneCameras.get(mCurrentSceneCameraID);
	}
	
	public KMGE_Camera getCamera(int cameraID)
	{
		return mSceneCameras.get(cameraID);
	}
	
	public int addShaderEffect(Bundle GLShaderEffectParams, Bundle GLTextureShaderEffectParams)
	{
		KMGE_ShaderEffect shaderEffect = new KMGE_ShaderEffect(GLShaderEffectParams, GLTextureShaderEffectParams);
		mSceneShaderEffects.add(shaderEffect);
		return mSceneShaderEffects.size() -1;
	}
	
	public KMGE_ShaderEffect getShaderEffect(int shaderEffectID)
	{
		return mSceneShaderEffects.get(shaderEffectID);
	}
	
	public int addSceneTexture(String textureName, int addMode,  String textureFilePath)
	{
		KMGE_Texture texture = new KMGE_Texture(mOpenGl, getContext(), textureName, addMode, textureFilePath);
		mSceneTextures.add(texture);
		return mSceneTextures.size() - 1;
	}

	public KMGE_Texture getTexture(int textureID)
	{
		return mSceneTextures.get(textureID);
	}
	
	/**
	 * Each texture is loaded in the order it was added, so texture IDs stay the same as their list
	 * indexes.
	 */
	public void LoadTextures()
	{
		for (int textureID = 0; textureID < mSceneTextures.size(); textureID++)
		{
			KMGE_Texture texture = mSceneTextures.get(textureID);
			texture.LoadTexture();
		}
	}
	
	/**
	 * Each object resolves its own textures, using this scene to look them up.
	 */
	public void setTextures()
	{
		for (int objectID  = 0; objectID < mSceneObjects.size(); objectID++)
		{
			KMGE_SceneObject sceneObj = mSceneObjects.get(objectID);
			sceneObj.setTextures(this);
		}
	}
	
	public void setShaders()
	{
		for (int objectID = 0; objectID < mSceneObjects.size(); objectID++)
		{
			KMGE_SceneObject sceneObj = mSceneObjects.get(objectID);
			sceneObj.setShaders(this);
		}
	}
	
	/**
	 * The object ID is its index in the scene-wide object list; the layer stores only that ID. The
	 * object is appended before the layer lookup, so an invalid layer ID throws after the object
	 * is already in the list.
	 */
	public int addSceneObject(KMGE_SceneObject addingObject, int sceneLayerID)
	{
		mSceneObjects.add(addingObject);
		int newObjectID = mSceneObjects.size() -1;
		KMGE_Layer layer = getLayerById(sceneLayerID);
		layer.addObjectIdToLayer(newObjectID);
		KMErrors.LogInfo("Added object id: " + newObjectID + " to Layer id: " + sceneLayerID);
		return newObjectID;
	}

	public KMGE_SceneObject getSceneObject(int sceneObjectID)
	{
		return mSceneObjects.get(sceneObjectID);
	}
	
	public interface TimeOfDayChangedListener
	{
		public void onTimeOfDayChangedListenerEvent(int ToD);
	}
	
	public void setDebugXY(float x, float y)
	{
		mDebugX = x;
		mDebugY = y;
	}
}
