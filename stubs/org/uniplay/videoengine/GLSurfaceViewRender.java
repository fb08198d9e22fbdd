package org.uniplay.videoengine;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the video engine's GL render view, which cannot be had here: a plain view that a
 * play window holds; it draws nothing of its own.
 */
public class GLSurfaceViewRender extends View {
	public GLSurfaceViewRender(Context context) {
		super(context);
	}
}
