package com.garmelio.kolesov.lwp.sceneutils;

import java.util.ArrayList;
import java.util.List;

/** Слой сцены: глубина z и объекты, которые рисуются на ней в порядке добавления. */
public class KMGE_Layer
{
	private final String mName;
	private final KMGE_Coordinate mLayerXYZ;
	private final List<Integer> mObjectIDs = new ArrayList<Integer>();

	public KMGE_Layer(String name, KMGE_Coordinate layerXYZ)
	{
		mName = name;
		mLayerXYZ = layerXYZ;
	}

	public float getLayerZ()
	{
		return mLayerXYZ.getZ();
	}

	public boolean isLayerName(String name)
	{
		return mName.equals(name);
	}

	public void addObjectIdToLayer(int objectID)
	{
		mObjectIDs.add(objectID);
	}

	/** Disabled objects are skipped; each object checks its own visibility. */
	public void drawLayerObjects(KMGE_Scene scene)
	{
		for (int i = 0; i < mObjectIDs.size(); i++)
		{
			KMGE_SceneObject sceneObject = scene.getSceneObject(mObjectIDs.get(i));
			if (sceneObject.isEnabled()) sceneObject.draw(this);
		}
	}
}
