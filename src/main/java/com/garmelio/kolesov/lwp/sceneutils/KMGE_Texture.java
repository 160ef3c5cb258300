package com.garmelio.kolesov.lwp.sceneutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.ETC1Util;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.garmelio.kolesov.lwp.KMErrors;

import java.io.IOException;
import java.io.InputStream;

/**
 * A scene texture. Where ETC1 is supported it is the ETC1 file assets/[path/]name, colour in the
 * top half and alpha below as the split-alpha shaders read it; elsewhere it is the drawable
 * resourceId, which carries its own alpha.
 */
public class KMGE_Texture
{
	private final KMGE_OpenGL mOpenGL;
	private final Context mContext;
	private final String mName;
	private final int mResourceId;
	private final String mPath;
	private int mGLTextureName;

	public KMGE_Texture(KMGE_OpenGL openGL, Context context, String name, int resourceId, String path)
	{
		mOpenGL = openGL;
		mContext = context;
		mName = name;
		mResourceId = resourceId;
		mPath = path;
	}

	/** Makes the GL texture; needs the GL context. A file that can't be read is logged. */
	public void LoadTexture()
	{
		int[] textureNames = new int[1];
		GLES20.glGenTextures(1, textureNames, 0);
		mGLTextureName = textureNames[0];
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLTextureName);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

		if (mOpenGL.isETC1Supported())
		{
			String file = mPath == null ? mName : mPath + "/" + mName;
			try (InputStream stream = mContext.getAssets().open(file))
			{
				ETC1Util.loadTexture(GLES20.GL_TEXTURE_2D, 0, 0, GLES20.GL_RGB, GLES20.GL_UNSIGNED_SHORT_5_6_5, stream);
			}
			catch (IOException e)
			{
				KMErrors.LogError("Texture can't be read: " + file, e);
			}
		}
		else
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), mResourceId, options);
			if (bitmap == null)
			{
				KMErrors.LogError("Texture can't be read: " + mName + " resource " + mResourceId, null);
				return;
			}
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			bitmap.recycle();
		}
	}

	public int GetGLTextureName()
	{
		return mGLTextureName;
	}
}
