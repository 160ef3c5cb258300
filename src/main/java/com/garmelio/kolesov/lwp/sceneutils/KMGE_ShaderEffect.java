package com.garmelio.kolesov.lwp.sceneutils;

import android.os.Bundle;

/**
 * A pair of shader programs: the first bundle for ETC1 split-alpha textures, the second for
 * textures that carry their own alpha. Each bundle holds "vertexShader" and "fragmentShader".
 */
public class KMGE_ShaderEffect
{
	private final Bundle mETCShaders;
	private final Bundle mPlainShaders;

	public KMGE_ShaderEffect(Bundle etcShaders, Bundle plainShaders)
	{
		mETCShaders = etcShaders;
		mPlainShaders = plainShaders;
	}

	private Bundle getShaders(int shaderType)
	{
		return shaderType == KMGE_Scene.SHADER_TYPE_wETC ? mETCShaders : mPlainShaders;
	}

	public String getVertexShader(int shaderType)
	{
		return getShaders(shaderType).getString("vertexShader");
	}

	public String getFragmentShader(int shaderType)
	{
		return getShaders(shaderType).getString("fragmentShader");
	}
}
