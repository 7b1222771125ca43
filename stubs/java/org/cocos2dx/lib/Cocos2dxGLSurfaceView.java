// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView: the game's GL view; the last one made is the instance.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		// The game view takes input focus back whenever the SDK's views close.
		setFocusableInTouchMode(true);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}
}
