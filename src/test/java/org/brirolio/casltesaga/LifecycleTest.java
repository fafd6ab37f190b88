/*
 * Drives the activity's focus and lifecycle callbacks through the Robolectric controller. It
 * checks the static sound players on CrushTheCastle, the running scene and the log lines about the
 * interstitial. The interstitial test relies on InterstitialAd.loadAd calling onAdFailedToLoad and
 * on isLoaded returning false.
 */
package org.brirolio.casltesaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Window focus, the activity's lifecycle and the interstitial request. */
public class LifecycleTest extends GameTestCase {

	@Test
	public void focusLossPausesThePlayingTrackAndFocusResumesIt() {
		toMainMenu();
		// Losing focus pauses only the track that is playing. On the level that track is the
		// ambience, and the menu music must stay off after focus returns.
		activity.onWindowFocusChanged(false);
		assertFalse(CrushTheCastle.sd_music_mainMenu.isPlaying());
		activity.onWindowFocusChanged(true);
		assertTrue(CrushTheCastle.sd_music_mainMenu.isPlaying());
		openLevel(0, 0);
		assertFalse(CrushTheCastle.sd_music_mainMenu.isPlaying());
		activity.onWindowFocusChanged(false);
		assertFalse(CrushTheCastle.sd_sound_ambience.isPlaying());
		activity.onWindowFocusChanged(true);
		assertTrue(CrushTheCastle.sd_sound_ambience.isPlaying());
		assertFalse(CrushTheCastle.sd_music_mainMenu.isPlaying());
	}

	@Test
	public void pauseStopsTheFramesAndResumeRestartsThem() {
		run(0.3);
		// At 0.3 seconds the logo screen is still up and its loading bar is only partly grown.
		CrushTheCastle.LogoLayer logo = (CrushTheCastle.LogoLayer) screen();
		// While the activity is paused, three seconds of looper time must leave the bar's scale
		// unchanged, so frames stop on pause.
		controller.pause();
		float bar = logo.preloaderBar.getScaleX();
		run(3);
		assertEquals(bar, logo.preloaderBar.getScaleX(), 0);
		assertTrue(screen() instanceof CrushTheCastle.LogoLayer);
		controller.resume();
		run(2.5);
		MainMenu menu = (MainMenu) screen();
		StatsController stats = CrushTheCastle.statsController;
		// A full stop, restart and resume must keep the same scene object and the same
		// StatsController, so restarting does not rebuild the game.
		controller.pause().stop().restart().resume();
		run(0.1);
		assertSame(menu, screen());
		assertSame(stats, CrushTheCastle.statsController);
	}

	@Test
	public void destroyReleasesThePlayersAndEndsTheDirector() {
		toMainMenu();
		// After destroy, the sound player fields are expected to be null and the director to have
		// no running scene.
		controller.pause().stop().destroy();
		assertNull(CrushTheCastle.sd_music_mainMenu);
		assertNull(CrushTheCastle.sd_winhorn);
		assertNull(CrushTheCastle.sd_endhorn);
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	@Test
	public void interstitialIsRequestedAndNotShownWhenNoneLoaded() {
		toMainMenu();
		activity.interstitialads();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Interstitial"))
			messages.add(item.msg);
		// Exactly two lines are logged under the Interstitial tag, in this order: the failed load,
		// then the refusal to show.
		assertEquals(List.of("onAdFailedToLoad", "Interstitial ad was not ready to be shown."), messages);
	}
}
