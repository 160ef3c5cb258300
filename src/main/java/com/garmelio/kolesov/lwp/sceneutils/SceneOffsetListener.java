/*
 * Receives the scene offset, which KMGE_SceneObject scales by its own factor.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public interface SceneOffsetListener {
    void onSceneOffsetEvent(float offset);
}
