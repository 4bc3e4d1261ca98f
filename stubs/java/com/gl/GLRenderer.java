/*
 * Stand-in for the OpenGL renderer layer (com.gl), which is not part of this source; gl.enable
 * stays false, so no GL thread exists and the World thread drives the frames.
 */
package com.gl;

/** GL renderer: only the flag the activity clears when the World thread drives frames. */
public class GLRenderer {
    public static boolean drivingByGLThread = true;
}
