/*
 * Draws one rectangle several times, once for each Bundle in a coordinate list. Each copy is
 * placed at the object's initial position plus the scene offset plus that Bundle's "x" and "y".
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

import com.garmelio.kolesov.lwp.KMErrors;

import java.util.ArrayList;
import java.util.List;

public class KMGE_SceneDuplicatedObject extends KMGE_SceneObject
{
	/**
	 * Bundles with float "x" and "y" and an optional "scaleX" and "scaleY". The list starts empty,
	 * and the setter replaces it with the caller's list reference.
	 */
	List<Bundle> mCoordsList;
	
	public KMGE_SceneDuplicatedObject(KMGE_Scene scene, Bundle createKMGE_SceneObjectBundle,
			Bundle createKMGE_Texture, Bundle createKMGE_GRAPH_Rectangle)
	{
		super(scene,createKMGE_SceneObjectBundle,createKMGE_Texture,createKMGE_GRAPH_Rectangle);
		mCoordsList = new ArrayList<Bundle>();
	}
	
	@Override
	public void setTextures(KMGE_Scene scene)
	{
		super.setTextures(scene);
	}
	
	public void setDuplicationCoordsList(List<Bundle> coordsList)
	{
		mCoordsList = coordsList;
		KMErrors.LogInfo("Duplication list of object Name: " + mObjectName + " List " + mCoordsList.size());
	}
	
	@Override
	public void draw(KMGE_Layer layer)
	{
		if (mVisible)
		{
			for(int i = 0; i < mCoordsList.size(); i++)
			{
				Bundle xyzBundle = mCoordsList.get(i);
				if (xyzBundle.containsKey("scaleX"))
				{
					// Copy i is raised by i*0.0025 in z, so the third copy (i=2) sits at layer Z
					// plus 0.005. Having "scaleX" selects the draw that puts the pivot at the
					// point and scales it; a missing "scaleY" reads as 0.
					mRect.draw(new KMGE_Coordinate(mInitX + mSceneOffset +  xyzBundle.getFloat("x"),  mInitY +  xyzBundle.getFloat("y"),  layer.getLayerZ() + (i * 0.0025f)),
							new KMGE_Coordinate(xyzBundle.getFloat("scaleX"), xyzBundle.getFloat("scaleY"), 1.0f));
				}
				else
				{
					mRect.draw(new KMGE_Coordinate(mInitX + mSceneOffset +  xyzBundle.getFloat("x"),  mInitY +  xyzBundle.getFloat("y"),  layer.getLayerZ() + (i * 0.0025f)));
				}
			}
		}
	}
}
