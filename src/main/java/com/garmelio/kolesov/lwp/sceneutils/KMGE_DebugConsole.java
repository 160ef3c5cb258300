/*
 * Draws a debug overlay on top of a scene and lets touches on it nudge a debug offset that is
 * passed to the scene. The constructor registers the white-dot texture and builds the polygons at
 * the chosen layer's depth; onSurfaceCreated must run next to bind the texture and shaders, and
 * only then can draw render them. draw paints a touch marker, four arrow keys and a grid of lines,
 * all from the same polygons moved by fresh translation matrices. OnMotion moves the marker on
 * every event and, on a finger lift inside a key, steps debugX or debugY by DEBUG_XY_DELTA and
 * sends the new totals to the scene.
 */
package com.garmelio.kolesov.lwp.sceneutils;

import android.opengl.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;

import com.garmelio.kolesov.lwp.KMErrors;
import com.garmelio.kolesov.plasticinemexico.free.R;

/** Отладочная консоль: сетка, точка касания и клавиши смещения debug X/Y. */
public class KMGE_DebugConsole
{
    /**
     * Static, so every console instance shares these polygons and constructing another console
     * replaces them all.
     */
    private static KMGE_Polygon  poligon,poligon_touch,poligon_arrow_key_down,poligon_arrow_key_up,poligon_arrow_key_left,poligon_arrow_key_right,poligon_vertical_gridline,poligon_gorizontal_gridline,poligon_vertical_gridline_c,poligon_gorizontal_gridline_c;
    /**
     * Last touch position, used as is for the marker translation in draw, so it must be in the
     * same units as model space.
     */
    private   float mXtouch=0,mYtouch=0;
    
    /**
     * Step added to or taken from debugX or debugY for each key tap; ten taps move the offset by
     * 0.1.
     */
    private final static float DEBUG_XY_DELTA=0.01f; 
    
    /**
     * Running totals sent to the scene; they start at zero and only the four key handlers change
     * them.
     */
    private float debugX=0,debugY=0;

    /**
     * Centre of the key cluster; the down key sits exactly here and the other keys are offset from
     * it by KEY_CONTROL_POS.
     */
    private final float mXKeysControls=3f, mYKeysControls=2f;
    
    /**
     * Distance from the cluster centre to the up, left and right keys. It exceeds the 0.15 key
     * size, so the hit boxes in OnMotion never overlap and one lift presses at most one key.
     */
    private static final float KEY_CONTROL_POS=0.35f;
    

    /**
     * Maps the name "sprite_whitedot" to the index returned by addSceneTexture, read back in
     * onSurfaceCreated.
     */
    private final Bundle mTextures;
    
    /** Код фрагментного шейдера без текстурного атласа */
	private final String fragmentShaderCodeGrid="precision mediump float;"
		    +"uniform sampler2D u_texture; \n"
		    +"varying vec3 v_vertex;"
		    +"varying vec2 v_texcoord;"
		    +"void main() {"
			+"vec4 one=texture2D(u_texture, v_texcoord);"
		    +"vec4 two=vec4(1.0, 1.0, 1.0,\t0.3);"
	  	    +"gl_FragColor = one * two;"
		    +"}";
	
    
    /** Код фрагментного шейдера без текстурного атласа */
	private final String fragmentShaderCodeGrid_c="precision mediump float;"
		    +"uniform sampler2D u_texture; \n"
		    +"varying vec3 v_vertex;"
		    +"varying vec2 v_texcoord;"
		    +"void main() {"
			+"vec4 one=texture2D(u_texture, v_texcoord);"
		    +"vec4 two=vec4(1.0, 1.0, 1.0,\t0.5);"
	  	    +"gl_FragColor = one * two;"
		    +"}";
	
	/** Код фрагментного шейдера без текстурного атласа */
	private final String defaultFragmentShader_wo_atlas="precision mediump float;"
		    +"uniform sampler2D u_texture; \n"
		    +"varying vec3 v_vertex;"
		    +"varying vec2 v_texcoord;"
		    +"void main() {"
			+"vec4 one=texture2D(u_texture, v_texcoord);"
	  	    +"gl_FragColor = one;"
		    +"}";
	
	/** Код дефолтого шейдера для отображения объекта без текстурного атласа. */
	private final String defaultVertexShader_wo_atlas="uniform mat4 u_modelViewProjectionMatrix;"
		+"attribute vec3 a_vertex;"
		+"attribute vec2 a_texcoord;"
		+"varying vec3 v_vertex;"
		+"varying vec2 v_texcoord;"
		+"void main() {"
		+"v_vertex=a_vertex;"
		+"v_texcoord=a_texcoord;"
		+"gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
		+"}";

	private final KMGE_Scene mCurrentScene;
	/**
	 * Static shader sources assigned in the constructor and used by the marker and key polygons;
	 * the grid uses the alpha-tinted fragment shaders instead.
	 */
	private static String fragmentShaderCode1;
	private static String vertexShaderCode;
	
    /**
     * 
     * @param iScene - Сцена, к которой привязана консоль.
     * @param iLayerName - Имя слоя, по глубине которого строятся полигоны консоли.
     */
	public KMGE_DebugConsole(KMGE_Scene iScene, String iLayerName)
	{
		// The texture is registered here, but its GL name is read only in onSurfaceCreated.
		Bundle textures=new Bundle();
		
		textures.putInt("sprite_whitedot", iScene.addSceneTexture("sprite_whitedot.pkm", R.drawable.sprite_whitedot,null));
		mCurrentScene=iScene;
		
		// Every polygon is built at this z, and draw translates only x and y, so the whole overlay
		// stays at this layer's depth.
		float currentLayerZ=iScene.getLayerByName(iLayerName).getLayerZ();
		mTextures=textures;
		
		vertexShaderCode="uniform mat4 u_modelViewProjectionMatrix;"
			+"attribute vec3 a_vertex;"
			+"attribute vec2 a_texcoord;"
			+"varying vec3 v_vertex;"
			+"varying vec2 v_texcoord;"
			+"void main() {"
			+"v_vertex=a_vertex;"
			+"v_texcoord=a_texcoord;"
			+"gl_Position = u_modelViewProjectionMatrix * vec4(a_vertex,1.0);"
			+"}";
		
		//Код шейдера без текстурного атласа.
		fragmentShaderCode1="precision mediump float;"
			+"uniform sampler2D u_texture; \n"
			+"varying vec3 v_vertex;"
			+"varying vec2 v_texcoord;"
			+"void main() {"
			+"vec4 one=texture2D(u_texture, v_texcoord);"
			+"gl_FragColor = one;"
			+"}";
		
		// Thin, long strips: the vertical ones are 0.01 by 10 and the horizontal ones 10 by 0.01.
		// The "_c" pair is drawn once through the origin, while the others are reused at each grid
		// offset.
		poligon_vertical_gridline_c=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.01f, 10f, 1f, 0f,0f, 1f);		
		poligon_vertical_gridline=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.01f, 10f, 1f, 0f,0f, 1f);
		poligon_gorizontal_gridline_c=new KMGE_Polygon(0f, 0f, currentLayerZ, 10f, 0.01f, 1f, 0f,0f, 1f);
		poligon_gorizontal_gridline=new KMGE_Polygon(0f, 0f, currentLayerZ, 10f, 0.01f, 1f, 0f,0f, 1f);
		
		// The marker and the four keys share one 0.15 square size; OnMotion's hit half-width of
		// 0.075 is half of it.
		poligon_touch=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.15f, 0.15f, 1f, 0f,0f, 1f);
		poligon_arrow_key_up=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.15f, 0.15f, 1f, 0f,0f, 1f);
		poligon_arrow_key_down=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.15f, 0.15f, 1f, 0f,0f, 1f);
		poligon_arrow_key_left=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.15f, 0.15f, 1f, 0f,0f, 1f);
		poligon_arrow_key_right=new KMGE_Polygon(0f, 0f, currentLayerZ, 0.15f, 0.15f, 1f, 0f,0f, 1f);
	}
	
	/**
	 * Must follow the constructor and precede draw, since it reads the GL name of the texture
	 * registered in the constructor.
	 */
	public void onSurfaceCreated(){
        // One texture serves all nine polygons; the grid lines get the fragment shaders that
        // multiply it by alpha 0.5 for the centre lines or 0.3 for the rest.
        int textureGLInt=mCurrentScene.getTexture(mTextures.getInt("sprite_whitedot")).GetGLTextureName();
        
        poligon_vertical_gridline_c.setTexture(textureGLInt);
        poligon_vertical_gridline_c.setShader(vertexShaderCode, fragmentShaderCodeGrid_c);
        
        poligon_vertical_gridline.setTexture(textureGLInt);
        poligon_vertical_gridline.setShader(vertexShaderCode, fragmentShaderCodeGrid);
        
        poligon_gorizontal_gridline_c.setTexture(textureGLInt);
        poligon_gorizontal_gridline_c.setShader(vertexShaderCode, fragmentShaderCodeGrid_c);
        
        poligon_gorizontal_gridline.setTexture(textureGLInt);
        poligon_gorizontal_gridline.setShader(vertexShaderCode, fragmentShaderCodeGrid);
        
		poligon_touch.setTexture(textureGLInt);
		poligon_touch.setShader(vertexShaderCode, fragmentShaderCode1);
        
		poligon_arrow_key_up.setTexture(textureGLInt);
		poligon_arrow_key_up.setShader(vertexShaderCode, fragmentShaderCode1);
		
		poligon_arrow_key_down.setTexture(textureGLInt);
		poligon_arrow_key_down.setShader(vertexShaderCode, fragmentShaderCode1);
		
		poligon_arrow_key_left.setTexture(textureGLInt);
		poligon_arrow_key_left.setShader(vertexShaderCode, fragmentShaderCode1);
		
		poligon_arrow_key_right.setTexture(textureGLInt);
		poligon_arrow_key_right.setShader(vertexShaderCode, fragmentShaderCode1);
	}
	
	/**
	 * The iLayernum argument is not read; every polygon is positioned only by the matrix built
	 * just before its draw call.
	 */
	public void draw(KMGE_Scene iScene, int iLayernum){
		// One matrix is reused for every polygon, so it is reset to identity before each
		// translation; translateM multiplies the current matrix, and skipping the reset would add
		// each offset to the one before.
		float[] currentModelMatrix= new float[16];
	        
		Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,mXtouch,mYtouch, 0f);
    	poligon_touch.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,mXKeysControls,mYKeysControls, 0f);
    	// Keys are placed around (3, 2): down at (3, 2), up at (3, 2.35), left at (2.65, 2), right
    	// at (3.35, 2).
    	poligon_arrow_key_down.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,mXKeysControls,mYKeysControls+KEY_CONTROL_POS, 0f);
    	poligon_arrow_key_up.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,mXKeysControls-KEY_CONTROL_POS,mYKeysControls, 0f);
    	poligon_arrow_key_left.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,mXKeysControls+KEY_CONTROL_POS,mYKeysControls, 0f);
    	poligon_arrow_key_right.draw(iScene,currentModelMatrix);
    	
    	// Centre lines through the origin use identity alone, with no translation.
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	poligon_vertical_gridline_c.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	poligon_gorizontal_gridline_c.draw(iScene,currentModelMatrix);
    	
    	// Vertical lines are drawn at x = ±1 through ±7 and horizontal lines only at y = ±1
    	// through ±4, each pair at the same distance from the origin.
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,1f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-1f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,1f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,-1f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,2f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-2f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,2f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,-2f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,3f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-3f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,3f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,-3f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,4f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-4f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,4f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,0f,-4f, 0f);
    	poligon_gorizontal_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,5f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-5f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,6f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-6f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);

    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,7f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
    	Matrix.setIdentityM(currentModelMatrix, 0);
    	Matrix.translateM(currentModelMatrix, 0,-7f,0f, 0f);
    	poligon_vertical_gridline.draw(iScene,currentModelMatrix);
	}
	
	/**
	 * Every event moves the marker, but keys react only to ACTION_UP, so a key counts when the
	 * finger lifts inside it, not when it lands. Each hit test is an open square of half-width
	 * 0.075 around a key centre. Example: a lift at (3.3, 2.02) gives 3.275 < 3.3 < 3.425 and
	 * 1.925 < 2.02 < 2.075, so only keyRightPressed runs and debugX goes from 0 to 0.01.
	 */
	public void OnMotion(int actionType, float currentTouchX, float currentTouchY)
	{
		mXtouch=currentTouchX;
		mYtouch=currentTouchY;
		
		if (actionType == MotionEvent.ACTION_UP)
		{
			// Box around the down key at the cluster centre.
			if (currentTouchX > mXKeysControls - 0.075f
					&& currentTouchX < mXKeysControls + 0.075f)
				if (currentTouchY > mYKeysControls - 0.075f
						&& currentTouchY < mYKeysControls + 0.075f)
				{
					keyDownPressed();
				}

			// Box around the up key, KEY_CONTROL_POS above the centre.
			if (currentTouchX > mXKeysControls - 0.075f
					&& currentTouchX < mXKeysControls + 0.075f)
				if (currentTouchY > mYKeysControls + KEY_CONTROL_POS - 0.075f
						&& currentTouchY < mYKeysControls + KEY_CONTROL_POS + 0.075f)
				{
					keyUpPressed();
				}

			// Box around the left key, KEY_CONTROL_POS left of the centre.
			if (currentTouchX > mXKeysControls - KEY_CONTROL_POS - 0.075f
					&& currentTouchX < mXKeysControls - KEY_CONTROL_POS + 0.075f)
				if (currentTouchY > mYKeysControls - 0.075f
						&& currentTouchY < mYKeysControls + 0.075f)
					keyLeftPressed();

			if (currentTouchX > mXKeysControls + KEY_CONTROL_POS - 0.075f
					&& currentTouchX < mXKeysControls + KEY_CONTROL_POS + 0.075f)
				if (currentTouchY > mYKeysControls - 0.075f
						&& currentTouchY < mYKeysControls + 0.075f)
					keyRightPressed();
		}
		
	}
	
	/**
	 * Sends the running totals, not the step, so the scene always gets the whole offset built up
	 * since construction; each change is also logged.
	 */
	private void updateSceneDebugXY() {
		mCurrentScene.setDebugXY(debugX, debugY);
		KMErrors.LogInfo("Debug X: " + debugX + " debug Y: "+ debugY);
	}
	
	private void keyRightPressed()
	{
		debugX=debugX+DEBUG_XY_DELTA;
		updateSceneDebugXY();
	}

	private void keyLeftPressed()
	{
		debugX=debugX-DEBUG_XY_DELTA;
		updateSceneDebugXY();
	}
	
	/**
	 * Down lowers debugY and up raises it, matching the keys' placement below and above in draw.
	 */
	private void keyDownPressed()
	{
		debugY=debugY-DEBUG_XY_DELTA;
		updateSceneDebugXY();
	}

	private void keyUpPressed()
	{
		debugY=debugY+DEBUG_XY_DELTA;
		updateSceneDebugXY();
	}
}
