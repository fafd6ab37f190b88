// Stand-in for the 2D engine's director (no registry serves the engine): runs the scene and a frame
// loop on the main looper, and hands touches to menus and layers. No OpenGL, nothing is drawn.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;

public class CCDirector {
	private static final long FRAME_MS = 1000 / 60;
	private static final CCDirector shared = new CCDirector();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private View view;
	private CCScene runningScene, nextScene;
	private CCMenuItem touchedItem;
	private boolean looping;
	private long lastFrame;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastFrame) / 1000f;
			lastFrame = now;
			handler.postDelayed(this, FRAME_MS);
			if (nextScene != null) {
				exitRunningScene();
				runningScene = nextScene;
				nextScene = null;
				runningScene.onEnter();
			}
			CCNode.tickTimers(dt);
			CCActionManager.sharedManager().update(dt);
		}
	};

	public static CCDirector sharedDirector() {
		return shared;
	}

	public void attachInView(View view) {
		pause();
		this.view = view;
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	public CCScene getRunningScene() {
		return runningScene;
	}

	public void runWithScene(CCScene scene) {
		replaceScene(scene);
		resume();
	}

	/** The new scene takes over at the next frame, so a callback may replace its own scene. */
	public void replaceScene(CCScene scene) {
		nextScene = scene;
	}

	public void pause() {
		handler.removeCallbacks(frame);
		looping = false;
	}

	public void resume() {
		if (!looping) {
			looping = true;
			lastFrame = SystemClock.uptimeMillis();
			handler.postDelayed(frame, FRAME_MS);
		}
	}

	public void end() {
		pause();
		exitRunningScene();
		runningScene = null;
		nextScene = null;
	}

	/** The running scene leaves the stage and its actions and schedules stop. */
	private void exitRunningScene() {
		if (runningScene != null) {
			runningScene.onExit();
			runningScene.cleanup();
		}
	}

	/**
	 * A touch on a shown, enabled menu item selects it and lifting it there activates it; any other
	 * touch goes to the running layers that enabled touches.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (runningScene == null)
			return false;
		CGPoint p = CGPoint.make(event.getX(), view.getHeight() - event.getY());
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchedItem = CCMenu.itemAt(runningScene, p);
			if (touchedItem == null)
				for (CCLayer layer : touchLayers(runningScene, new ArrayList<CCLayer>()))
					layer.ccTouchesBegan(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && touchedItem != null) {
			CCMenuItem item = touchedItem;
			touchedItem = null;
			if (item == CCMenu.itemAt(runningScene, p))
				item.activate();
		}
		return true;
	}

	private static ArrayList<CCLayer> touchLayers(CCNode node, ArrayList<CCLayer> found) {
		if (node instanceof CCLayer && ((CCLayer) node).isTouchEnabled())
			found.add((CCLayer) node);
		for (CCNode child : node.getChildren())
			touchLayers(child, found);
		return found;
	}
}
