/*
 * Receives a touch action code and coordinate, which KMGE_SceneObject hit-tests.
 */
package com.garmelio.kolesov.lwp.sceneutils;

public interface TouchListener {
    void onTouchEvent(int Event, KMGE_Coordinate coordinate);
}
