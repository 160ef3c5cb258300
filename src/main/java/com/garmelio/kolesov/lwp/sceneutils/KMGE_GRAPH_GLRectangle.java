package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A w × h textured quad centred on x, y at depth z, drawn by its own shader program with
 * projection × view × model. The shaders name a_vertex, a_texcoord, u_modelViewProjectionMatrix
 * and u_texture.
 */
public class KMGE_GRAPH_GLRectangle
{
	protected KMGE_OpenGL mOpenGL;
	private final FloatBuffer mVertexBuffer;
	private final FloatBuffer mTexCoordBuffer;
	private int mProgram;
	private int mVertexHandle;
	private int mTexCoordHandle;
	private int mMVPMatrixHandle;
	private int mTextureHandle;
	private int mGLTextureName;

	/** A mirrored rectangle shows its texture flipped left to right. */
	public KMGE_GRAPH_GLRectangle(KMGE_OpenGL openGL, float x, float y, float z, float w, float h, boolean mirrored)
	{
		this(openGL, x, y, z, w, h, mirrored ? 0.0f : 1.0f, 0.0f, mirrored ? 1.0f : 0.0f, 1.0f);
	}

	/**
	 * uRight, vTop and uLeft, vBottom are the texture coordinates of the right top and the left
	 * bottom corners; v = 0 is the image's top row, so 1, 0, 0, 1 shows the whole texture upright.
	 */
	protected KMGE_GRAPH_GLRectangle(KMGE_OpenGL openGL, float x, float y, float z, float w, float h,
			float uRight, float vTop, float uLeft, float vBottom)
	{
		mOpenGL = openGL;
		float left = x - w / 2.0f;
		float right = x + w / 2.0f;
		float bottom = y - h / 2.0f;
		float top = y + h / 2.0f;
		// Triangle strip: left bottom, right bottom, left top, right top.
		mVertexBuffer = toFloatBuffer(new float[] {left, bottom, z, right, bottom, z, left, top, z, right, top, z});
		mTexCoordBuffer = toFloatBuffer(new float[] {uLeft, vBottom, uRight, vBottom, uLeft, vTop, uRight, vTop});
	}

	private static FloatBuffer toFloatBuffer(float[] values)
	{
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	/** Compiles and links the pair; needs the GL context. */
	public void setShader(String vertexShaderCode, String fragmentShaderCode)
	{
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode));
		GLES20.glAttachShader(mProgram, compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode));
		GLES20.glLinkProgram(mProgram);
		mVertexHandle = GLES20.glGetAttribLocation(mProgram, "a_vertex");
		mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "a_texcoord");
		mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "u_modelViewProjectionMatrix");
		mTextureHandle = GLES20.glGetUniformLocation(mProgram, "u_texture");
	}

	private static int compileShader(int type, String shaderCode)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public void setTexture(int glTextureName)
	{
		mGLTextureName = glTextureName;
	}

	public void drawGLRect(float[] modelMatrix)
	{
		GLES20.glUseProgram(mProgram);
		GLES20.glEnableVertexAttribArray(mVertexHandle);
		GLES20.glVertexAttribPointer(mVertexHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mTexCoordHandle);
		GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mOpenGL.getMVPMatrix(modelMatrix), 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLTextureName);
		GLES20.glUniform1i(mTextureHandle, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}
}
