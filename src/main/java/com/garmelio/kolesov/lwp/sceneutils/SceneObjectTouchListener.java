/*
 * Callback that KMGE_SceneObject invokes with itself when it accepts a touch.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public interface SceneObjectTouchListener {
    void onSceneObjectTouchEvent(KMGE_SceneObject object);
}
