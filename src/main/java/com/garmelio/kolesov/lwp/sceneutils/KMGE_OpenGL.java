package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Bundle;

/**
 * GL state of a scene: the projection, the camera's view and their product, ETC1 support, and the
 * matrix helpers that the scene's rectangles use.
 */
public class KMGE_OpenGL
{
	/**
	 * Near plane of the frustum, whose top and bottom are at ±1. At the camera's distance of 6 the
	 * view spans 6 / NEAR = 3 units above and below its centre, and 3 × width / height to each side.
	 */
	public static final float NEAR = 2.0f;
	public static final float FAR = 20.0f;

	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	private final float[] mModelViewMatrix = new float[16];
	private final float[] mMVPMatrix = new float[16];
	private boolean mETC1Supported;

	public static void setIdentityM(float[] matrix)
	{
		Matrix.setIdentityM(matrix, 0);
	}

	public static void translateM(float[] matrix, float x, float y, float z)
	{
		Matrix.translateM(matrix, 0, x, y, z);
	}

	/** Turns about the X axis. */
	public static void rotateX(float angle, float[] matrix)
	{
		Matrix.rotateM(matrix, 0, angle, 1.0f, 0.0f, 0.0f);
	}

	/** Turns about the Z axis, in the plane of the screen. */
	public static void rotate(float angle, float[] matrix)
	{
		Matrix.rotateM(matrix, 0, angle, 0.0f, 0.0f, 1.0f);
	}

	public static void scaleM(float[] matrix, float x, float y, float z)
	{
		Matrix.scaleM(matrix, 0, x, y, z);
	}

	public static void clearDrawFrame()
	{
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
	}

	/** Needs the GL context: it asks the driver for its compressed formats. */
	public void CheckETCSupport()
	{
		mETC1Supported = ETC1Util.isETC1Supported();
	}

	public boolean isETC1Supported()
	{
		return mETC1Supported;
	}

	public void InitGLSurface()
	{
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		GLES20.glDepthFunc(GLES20.GL_LEQUAL);
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/** Runs before any GL context exists: only the matrices are set. */
	public void initGLScene(KMGE_Scene scene)
	{
		Matrix.setIdentityM(mProjectionMatrix, 0);
		updateLookAtM(scene);
	}

	public void InitGLViewPort(int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		float ratio = (float) width / height;
		Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1.0f, 1.0f, NEAR, FAR);
	}

	public void updateLookAtM(KMGE_Scene scene)
	{
		scene.getCurrentCamera().setLookAtM(mViewMatrix);
	}

	/** Projection × view × model, in an array that the next call overwrites. */
	public float[] getMVPMatrix(float[] modelMatrix)
	{
		Matrix.multiplyMM(mModelViewMatrix, 0, mViewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mModelViewMatrix, 0);
		return mMVPMatrix;
	}

	/**
	 * Takes a screen point back through the projection to the z = 0 plane of a camera at cameraZ
	 * that looks along -Z, and adds the camera's pan: the scene point under the finger, as "x" and
	 * "y".
	 */
	public Bundle GLTouch(int action, float x, float y, int width, int height, float cameraZ, float cameraOffset)
	{
		float ratio = (float) width / height;
		float scale = cameraZ / NEAR;
		Bundle touch = new Bundle();
		touch.putFloat("x", (2.0f * x / width - 1.0f) * ratio * scale + cameraOffset);
		touch.putFloat("y", (1.0f - 2.0f * y / height) * scale);
		return touch;
	}
}
