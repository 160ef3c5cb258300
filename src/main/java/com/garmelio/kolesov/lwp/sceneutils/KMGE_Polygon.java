package com.garmelio.kolesov.lwp.sceneutils;

/**
 * Квадрат отладочной консоли. The last four numbers are the texture coordinates of its right top
 * and left bottom corners, as in KMGE_GRAPH_GLRectangle. It draws through the view of the scene
 * it is given.
 */
public class KMGE_Polygon extends KMGE_GRAPH_GLRectangle
{
	public KMGE_Polygon(float x, float y, float z, float w, float h,
			float uRight, float vTop, float uLeft, float vBottom)
	{
		super(null, x, y, z, w, h, uRight, vTop, uLeft, vBottom);
	}

	public void draw(KMGE_Scene scene, float[] modelMatrix)
	{
		mOpenGL = scene.getOpenGL();
		drawGLRect(modelMatrix);
	}
}
