package org.brirolio.casltesaga;

import java.util.concurrent.TimeUnit;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game the way Android would, with Robolectric as its host, and prints what the screen
 * shows after three seconds. Not a test: run it with
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class Launcher {

	@Test
	public void start() {
		// The device's decoder: Robolectric's media player is told what each sound holds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
		Robolectric.buildActivity(CrushTheCastle.class).setup();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		System.out.println("The screen shows: "
				+ CCDirector.sharedDirector().getRunningScene().getChildren().get(0).getClass().getSimpleName());
	}
}
