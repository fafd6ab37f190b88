package org.brirolio.casltesaga;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts CrushTheCastle under Robolectric on the game's 480x320 landscape screen and drives it the
 * way a player does: by tapping the game view and letting the main looper run frames.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public abstract class GameTestCase {

	ActivityController<CrushTheCastle> controller;
	CrushTheCastle activity;
	View view;

	@Before
	public void startGame() {
		// The device's decoder: every sound is an hour long, so looping tracks never wrap in a test.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		controller = Robolectric.buildActivity(CrushTheCastle.class).setup();
		activity = controller.get();
		view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void stopGame() {
		if (!activity.isDestroyed())
			controller.pause().stop().destroy();
	}

	static void run(double seconds) {
		ShadowLooper.idleMainLooper(Math.round(seconds * 1000), TimeUnit.MILLISECONDS);
	}

	/** Puts a finger down and lifts it at a point of the 480x320 design screen (y grows upward). */
	void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() - y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, view.getHeight() - y, 0));
	}

	/** A touch, then a few frames so that a new scene takes over. */
	void tap(float x, float y) {
		touch(x, y);
		run(0.1);
	}

	/** A game saved earlier (New game stored a result of 0 for each level), then the main menu. */
	void toMainMenu() {
		stats().edit().putInt("medalInfo_0_0", 0).commit();
		run(2.5);
	}

	/** Main menu, Continue, Attack, then the area's placard. */
	void openArea(int area) {
		toMainMenu();
		tap(240, 148);
		tap(240, 34);
		CGPoint placard = CrushTheCastle.plistController.areaInfoAtIndex(area).m_location;
		tap(240 + placard.x, 160 - placard.y);
	}

	void tapCastle(int area, int level) {
		CGPoint castle = CrushTheCastle.plistController.areaInfoAtIndex(area).levels.get(level).m_castleLocationOnAreaMap;
		tap(240 + castle.x, 160 - castle.y);
	}

	/** Opens the area, taps the castle and then Attack on its info panel. */
	LevelLayer openLevel(int area, int level) {
		openArea(area);
		tapCastle(area, level);
		tap(302, 105);
		return (LevelLayer) screen();
	}

	/** Loads the trebuchet, releases the arm, cuts the rope after cutAfter seconds and lets the stone fly. */
	void shoot(double cutAfter) {
		touch(240, 200);
		run(1.0);
		touch(240, 200);
		run(cutAfter);
		touch(240, 200);
		run(3);
	}

	/** Shoots with cut times around the ones that hit the castle until no enemy is left. */
	void shootUntilCleared() {
		double[] cutTimes = {0.975, 0.95, 1.0, 1.05, 0.925, 1.025, 1.075, 0.9, 1.1, 1.0};
		for (int i = 0; i < cutTimes.length && !GameLayer.enemies.isEmpty(); i++)
			shoot(cutTimes[i]);
	}

	static CCNode screen() {
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	static SharedPreferences stats() {
		return CCDirector.sharedDirector().getActivity().getApplicationContext().getSharedPreferences("stats_placard", 0);
	}

	static boolean shows(CCSprite sprite, String image) {
		return sprite.getTexture() == CCTextureCache.sharedTextureCache().addImage(image);
	}

	/** Every node of the given class under root, in tree order. */
	static <T extends CCNode> List<T> find(CCNode root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (CCNode child : root.getChildren()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			found.addAll(find(child, type));
		}
		return found;
	}

	static List<String> labels(CCNode root) {
		List<String> texts = new ArrayList<String>();
		for (CCLabel label : find(root, CCLabel.class))
			texts.add(label.getString());
		return texts;
	}

	static boolean played(int resId) {
		try {
			Field field = SoundEngine.class.getDeclaredField("soundPool");
			field.setAccessible(true);
			return shadowOf((SoundPool) field.get(SoundEngine.sharedEngine())).wasResourcePlayed(resId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
