package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Класс для хранения и обработки анимации объектов на сцене. 
 */
public class KMGE_Animation
{
	/** Имя данной анимации в рамках текущей сцены. */
	private final String mName;
	
	/** Список ID объектов сцены, которые будет анимировать данный экземпляр */
	List<Bundle> mSceneObjectsIDs=new ArrayList<Bundle>();
	
	/** Экземпляр аниматора.*/
	private final KMAE_Actor mActor;
	
	/** Если true то зеркально отражает объекты анимации в зависимоти от направления их движения */
	private final boolean mSpeedMirroring;
	
	/**
	 * iActor may be null. animateObjects then returns without touching any object.
	 */
	public KMGE_Animation(String iName, KMAE_Actor iActor, boolean iSpeedMirroring)
	{
		mName=iName;
		mActor=iActor;
		mSpeedMirroring=iSpeedMirroring;
	}
	
	/** Добавить новый объект сцены к данной анимации */
	public int addObjectIdToAnimation(int iSceneObjectID)
	{
		Bundle newBundle=new Bundle();
		newBundle.putInt("id",iSceneObjectID);
		mSceneObjectsIDs.add(newBundle);
		
		// Returns the position in the list, not the scene object ID. Adding the same ID twice
		// gives two entries.
		return (mSceneObjectsIDs.size()-1);
	}
	
	/** Обработка данных актора и анимирование объектов сцены. */
	public void animateObjects(KMGE_Scene iScene)
	{
		if (mActor==null) return;
		
		// Physics advances once per call, before the loop, so every object of this animation gets
		// the same actor results.
		mActor.updatePhysics();
		
		for (int objectI=0;objectI<mSceneObjectsIDs.size();objectI++)
		{
			KMGE_SceneObject currentSceneObject=iScene.getSceneObject(mSceneObjectsIDs.get(objectI).getInt("id"));
			// A disabled object is skipped; objects listed after it are still updated.
			if (!currentSceneObject.isEnabled()) continue;
			
			Bundle actorResults=mActor.getActorResults();
			
			//Проверяем есть ли в результатах все 3 координаты, сначала - все вместе, а потом-по отдельности.
			if (actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_XTRANSLATE)&&
					actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_YTRANSLATE)&&
					actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_ZTRANSLATE))
			{
				float xTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_XTRANSLATE);
				float yTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_YTRANSLATE);
				float zTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_ZTRANSLATE);
				// When all three keys are present, this full translate runs first and the per-axis
				// setters below still run after it.
				currentSceneObject.setTranslate(new KMGE_Coordinate(xTranslate,yTranslate,zTranslate));

			}			
			//Затем проверяем координаты по отдельности.
			if (actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_XTRANSLATE))
			{
				float xTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_XTRANSLATE);
				currentSceneObject.setTranslateX(new KMGE_Coordinate(xTranslate,0,0));
			}
			if (actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_YTRANSLATE))
			{
				float yTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_YTRANSLATE);
				currentSceneObject.setTranslateY(new KMGE_Coordinate(0,yTranslate,0));
			}
			if (actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_ZTRANSLATE))
			{
				float zTranslate=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_ZTRANSLATE);
				currentSceneObject.setTranslateZ(new KMGE_Coordinate(0,0,zTranslate));
			}
						
			if (actorResults.containsKey(KMAE_Actor.ACTOR_RESULT_ATRANSLATE))
			{
				float currentRotation=actorResults.getFloat(KMAE_Actor.ACTOR_RESULT_ATRANSLATE);
				// A result of exactly 0 leaves the object's rotation as it was.
				if (currentRotation!=0) currentSceneObject.setRotate(currentRotation);
			}
			
			if (mActor.isSetNewTexture())
			{
				currentSceneObject.setTextureByName(iScene,mActor.getCurrentAnimationTextureName());
			}
			
			// A negative X speed mirrors the object, and zero or positive speed clears mirroring.
			if (mSpeedMirroring) currentSceneObject.setMirrored(mActor.GetXSpeed()<0f);
		}
		// Reset once every object has had the new texture.
		mActor.resetSetNewTextureFlag();
	}
}
