package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x engine's view. No renderer runs here, so each queued event runs at
 * once, in the order queued, where the GL thread would run it.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}
}
