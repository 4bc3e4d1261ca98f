/*
 * Stand-in for the OpenGL renderer layer (com.gl), which is not part of this source. The activity
 * creates a GLView only when gl.enable is true, which this stand-in never reports.
 */
package com.gl;

import android.app.Activity;
import android.view.View;

/** GL surface view: an empty View here. */
public class GLView extends View {
    public GLView(Activity act) {
        super(act);
    }
}
