/*
 * An immutable point or vector of three floats; the camera and the layers read it through the
 * getters.
 */
package com.garmelio.kolesov.lwp.sceneutils;

/** Точка или вектор сцены: x, y, z. */
public class KMGE_Coordinate
{
	private final float mX;
	private final float mY;
	private final float mZ;

	public KMGE_Coordinate(float x, float y, float z)
	{
		mX = x;
		mY = y;
		mZ = z;
	}

	public float getX()
	{
		return mX;
	}

	public float getY()
	{
		return mY;
	}

	public float getZ()
	{
		return mZ;
	}
}
