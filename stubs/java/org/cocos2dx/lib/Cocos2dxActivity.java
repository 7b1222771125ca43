// Stand-in for cocos2d-x's Cocos2dxActivity: the activity a cocos2d-x game's activity extends. It loads the
// game's native library, keeps the context for Cocos2dxHelper and shows the game's GL view.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	static {
		System.loadLibrary("cocos2dlua");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
