package org.uniplay.videoengine;

import android.content.Context;

/**
 * Stand-in for the video engine's renderer factory, which cannot be had here: it hands out plain
 * GLSurfaceViewRender views; removing one has nothing to release.
 */
public class ViERenderer {
	public static GLSurfaceViewRender CreateRenderer(Context context, boolean useOpenGLES2) {
		return new GLSurfaceViewRender(context);
	}

	public static void RemoveRenderer(GLSurfaceViewRender renderer) {
	}
}
