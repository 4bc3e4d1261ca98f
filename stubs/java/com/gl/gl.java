/*
 * Stand-in for the OpenGL renderer layer (com.gl), which is not part of this source. The game
 * also has a Canvas path (World drawing through javax.microedition.lcdui.Graphics); this stand-in
 * reports no OpenGL, so that path runs.
 */
package com.gl;

import android.app.Activity;

/** OpenGL capability switch: always off here. */
public class gl {
    /** GPU description for crash reports. */
    public static String GPUInfo = "none (no OpenGL renderer)";
    /** true = GLView path, false = World (Canvas) path. */
    public static boolean enable;

    /** Probes OpenGL support: there is no renderer, so enable stays false. */
    public static void checkOpenGLVersion(Activity act) {
        enable = false;
    }

    public static String getOpenGLVersionString() {
        return "none";
    }
}
