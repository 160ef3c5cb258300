package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.Matrix;

/**
 * Камера сцены: положение, точка взгляда и направление вверх. The launcher's offset pans it
 * along X; the view looks from and at the shifted points.
 */
public class KMGE_Camera
{
	/** Offset 0 pans this far left of the centre and offset 1 as far right. */
	public static final float CAMERA_PAN = 1.25f;

	private final String mName;
	private KMGE_Coordinate mCameraXYZ;
	private KMGE_Coordinate mLookXYZ;
	private KMGE_Coordinate mUpXYZ;
	private float mCameraOffset;

	public KMGE_Camera(String name)
	{
		mName = name;
	}

	public void setXYZ_Camera(KMGE_Coordinate cameraXYZ)
	{
		mCameraXYZ = cameraXYZ;
	}

	public void SetLookXYZ(KMGE_Coordinate lookXYZ)
	{
		mLookXYZ = lookXYZ;
	}

	public void SetUpXYZ(KMGE_Coordinate upXYZ)
	{
		mUpXYZ = upXYZ;
	}

	/**
	 * Turns the launcher's offset (0..1, 0.5 in the middle) into the pan: 0.25 gives
	 * -CAMERA_PAN / 2. A centred camera does not pan.
	 */
	public void CalcCameraOffset(boolean centred, float offset)
	{
		mCameraOffset = centred ? 0.0f : (offset - 0.5f) * 2.0f * CAMERA_PAN;
	}

	public float getCameraOffset()
	{
		return mCameraOffset;
	}

	public float GetZ()
	{
		return mCameraXYZ.getZ();
	}

	/** Writes the view from the panned camera into viewMatrix. */
	public void setLookAtM(float[] viewMatrix)
	{
		Matrix.setLookAtM(viewMatrix, 0,
				mCameraXYZ.getX() + mCameraOffset, mCameraXYZ.getY(), mCameraXYZ.getZ(),
				mLookXYZ.getX() + mCameraOffset, mLookXYZ.getY(), mLookXYZ.getZ(),
				mUpXYZ.getX(), mUpXYZ.getY(), mUpXYZ.getZ());
	}
}
