package com.garmelio.kolesov.lwp.sceneutils;

/** Источник света сцены: имя и положение. */
public class KMGE_Light
{
	private final String mName;
	private KMGE_Coordinate mLightPos;

	public KMGE_Light(String name)
	{
		mName = name;
	}

	public void setLightPos(KMGE_Coordinate lightPos)
	{
		mLightPos = lightPos;
	}
}
