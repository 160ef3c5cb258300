package com.garmelio.kolesov.lwp.sceneutils;

/**
 * Wraps a GL rectangle built at the origin. Position, pivot, mirroring, rotation and scale are all
 * applied through a fresh model matrix on every draw.
 */
public class KMGE_GRAPH_Rectangle
{
	private final KMGE_GRAPH_GLRectangle mGLRect;
	
	private float xPivot;
	private float yPivot;
	private float zPivot;
	private boolean mMirrored;
	
    private float xScale = 1.0f; 	// I.E. 0.5 is half-size.
    private float yScale = 1.0f; 	// I.E. 0.5 is half-size.
    private float zScale = 1.0f; 	// I.E. 0.5 is half-size.
	
    private float mRotateAngle;
	
	private float xTranslate = 0.0f;
	private float yTranslate = 0.0f;
	private float zTranslate = 0.0f;
	
	public KMGE_GRAPH_Rectangle(KMGE_Scene scene, float w, float h, float pivotX,
			float pivotY, boolean mirrored)
	{	
		xPivot = pivotX;
		yPivot = pivotY;
		zPivot = 0.0f;
		mMirrored = mirrored;
		// Built at 0,0,0 so that placement comes only from the matrix passed in draw.
		mGLRect = new KMGE_GRAPH_GLRectangle(scene.getOpenGL(), 0.0f,0.0f,0.0f, w, h, mirrored);
	}
	
	public void draw(KMGE_Coordinate xyz)
	{
		float[] whereMatrix = new float[16];
		KMGE_OpenGL.setIdentityM(whereMatrix);
		// Translating by position plus pivot, rotating, then translating back by the pivot makes
		// the rectangle turn about its pivot point; unturned it stays at its position.
		KMGE_OpenGL.translateM(whereMatrix, xyz.getX() +xTranslate + xPivot, xyz.getY() + yTranslate+ yPivot, xyz.getZ() +zTranslate);
		
		if(mMirrored)
		{
			// Mirroring is a 180 degree turn about the X axis. It is applied before the Z
			// rotation.
			KMGE_OpenGL.rotateX(180.0f, whereMatrix);
		}
		
		if (mRotateAngle != 0.0f)
        {
            KMGE_OpenGL.rotate(mRotateAngle, whereMatrix);
        }
		KMGE_OpenGL.translateM(whereMatrix, -xPivot,-yPivot,0);
		// Scaling is skipped when every factor is 1, because it would not change the matrix.
		if (xScale != 1.0f || yScale != 1.0f || zScale != 1.0f)
		{
			KMGE_OpenGL.scaleM(whereMatrix, xScale, yScale, zScale);
		}
		mGLRect.drawGLRect(whereMatrix);
	}
	
	/**
	 * Unlike draw(xyz), this overload does not add the pivot to the translation, so xyz places the
	 * pivot, and it scales by the argument rather than the stored factors. A null scale means no
	 * scaling.
	 */
	public void draw(KMGE_Coordinate xyz, KMGE_Coordinate scale)
	{
		float[] whereMatrix = new float[16];
		KMGE_OpenGL.setIdentityM(whereMatrix);
		KMGE_OpenGL.translateM(whereMatrix, xyz.getX() +xTranslate, xyz.getY() + yTranslate, xyz.getZ() +zTranslate);
		
		if(mMirrored)
		{
			KMGE_OpenGL.rotateX(180.0f, whereMatrix);
		}
		
		if (mRotateAngle != 0.0f)
        {
            KMGE_OpenGL.rotate(mRotateAngle, whereMatrix);
        }
		KMGE_OpenGL.translateM(whereMatrix, -xPivot,-yPivot,0);
		if (scale != null)
		{
			KMGE_OpenGL.scaleM(whereMatrix, scale.getX(), scale.getY(), scale.getZ());
		}
		mGLRect.drawGLRect(whereMatrix);
	}
	
	public void setTexture(KMGE_Texture texture)
    {
        mGLRect.setTexture(texture.GetGLTextureName());
    }
	
	public void setShader(KMGE_ShaderEffect shader,  int shaderType)
    {
    	mGLRect.setShader(shader.getVertexShader(shaderType), shader.getFragmentShader(shaderType));
    }
	
	public void setTranslate(KMGE_Coordinate translate)
	{
		xTranslate = translate.getX();
		yTranslate = translate.getY();
		zTranslate = translate.getZ();
	}
	
	public void setTranslateX(KMGE_Coordinate translate)
	{
		xTranslate = translate.getX();
	}
	
	public void setTranslateY(KMGE_Coordinate translate)
	{
		yTranslate = translate.getY();
	}
	
	public void setTranslateZ(KMGE_Coordinate translate)
	{
		zTranslate = translate.getZ();
	}
	
	public void setScale(KMGE_Coordinate scale)
	{
		xScale = scale.getX();
		yScale = scale.getY();
		zScale = scale.getZ();
	}
	
	public void setRotate(float rotate)
	{
		mRotateAngle = rotate;
	}
	
	public void setMirrored(boolean mirrored)
	{
		mMirrored = mirrored;
	}
	
	public float GetTranslateX()
	{
		return xTranslate;
	}
	
	public float GetTranslateY()
	{
		return yTranslate;
	}
	
	public float GetTranslateZ()
	{
		return zTranslate;
	}
}
