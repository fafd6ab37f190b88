/*
 * Walks the menu screens by tapping design-screen points and letting frames run. It checks which
 * layer is on top, which sounds played and what the stats preferences hold. toMainMenu stores
 * medalInfo_0_0 first, which counts as a saved game, so tests that skip it see a fresh install.
 * (41, 21) is tapped to go back from the credits, GoForth, Continent, Region and Area.
 */
package org.brirolio.casltesaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;

/** The launch and every menu screen up to a level. */
public class MenuTest extends GameTestCase {

	@Test
	public void launchGrowsTheLoadingBarThenShowsTheMainMenuWithItsMusic() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The game view is child 0 of the content frame and the banner view is child 1.
		assertTrue(content.getChildAt(1) instanceof AdView);
		// At 0.55 seconds the logo layer is showing. Half a second later the bar's x scale must
		// have grown by at least 4.
		run(0.55);
		CrushTheCastle.LogoLayer logo = (CrushTheCastle.LogoLayer) screen();
		float early = logo.preloaderBar.getScaleX();
		run(0.5);
		assertTrue(logo.preloaderBar.getScaleX() >= early + 4);
		run(1.5);
		assertTrue(screen() instanceof MainMenu);
		assertTrue(CrushTheCastle.sd_music_mainMenu.isPlaying());
		assertTrue(CrushTheCastle.sd_music_mainMenu.isLooping());
		// Once loading is done, the plist lists four areas, and a first launch marks Black Shores
		// visible and Umbria hidden.
		assertEquals(4, CrushTheCastle.plistController.numberOfAreas());
		assertTrue(stats().getBoolean("Black Shores", false));
		assertFalse(stats().getBoolean("Umbria", true));
	}

	@Test
	public void withNoSavedGameContinueIsOffAndNewStartsAtOnce() {
		run(2.5);
		// With no saved result, Continue is disabled and New at (240, 190) skips the confirm
		// popup.
		assertFalse(((MainMenu) screen()).continueButton.isEnabled());
		tap(240, 190);
		assertTrue(screen() instanceof GoForth);
	}

	@Test
	public void newGameNoRemovesThePopup() {
		toMainMenu();
		// With a saved game, New asks first; No at (295, 123) must remove the popup and stay on
		// the main menu.
		tap(240, 190);
		assertNotNull(screen().getChildByTag(Global.Tag_MAIN_MENU_PANEL));
		tap(295, 123);
		assertNull(screen().getChildByTag(Global.Tag_MAIN_MENU_PANEL));
		assertTrue(screen() instanceof MainMenu);
	}

	@Test
	public void newGameYesResetsProgressAndOpensGoForth() {
		toMainMenu();
		// Progress in another area is stored first so that the reset can be seen wiping it.
		stats().edit().putInt("medalInfo_1_1", 4).putBoolean("Umbria", true).putInt("count_crushed_area_Umbria", 2).commit();
		tap(240, 190);
		tap(185, 123);
		assertTrue(screen() instanceof GoForth);
		assertTrue(played(R.raw.pageturn));
		// A default of -1 tells a stored 0 apart from a missing key, so each checked medal key and
		// crushed count must hold an actual 0.
		assertEquals(0, stats().getInt("medalInfo_1_1", -1));
		assertEquals(0, stats().getInt("medalInfo_0_0", -1));
		assertTrue(stats().getBoolean("Black Shores", false));
		assertFalse(stats().getBoolean("Umbria", true));
		for (String area : Arrays.asList("Black Shores", "Umbria", "Wintervale", "Dante Flats"))
			assertEquals(0, stats().getInt("count_crushed_area_" + area, -1));
		// Fails on any key built by adding the count_crushed_area_ prefix to a name that already
		// carries it.
		for (String key : stats().getAll().keySet())
			assertFalse(key, key.startsWith("count_crushed_area_count_crushed_area_"));
	}

	@Test
	public void continueOpensTheContinent() {
		toMainMenu();
		tap(240, 148);
		assertTrue(screen() instanceof Continent);
		assertTrue(played(R.raw.pageturn));
	}

	@Test
	public void creditsHideTheButtonsAndBackRestoresThem() {
		toMainMenu();
		MainMenu menu = (MainMenu) screen();
		// (240, 106) is Credits.
		tap(240, 106);
		assertFalse(menu.newButton.getVisible() || menu.continueButton.getVisible() || menu.creditsButton.getVisible());
		assertTrue(menu.credit.getVisible() && menu.backButton.getVisible());
		tap(41, 21);
		assertTrue(menu.newButton.getVisible() && menu.continueButton.getVisible() && menu.creditsButton.getVisible());
		assertFalse(menu.credit.getVisible() || menu.backButton.getVisible());
	}

	@Test
	public void goForthLeadsOnToTheContinentAndBackToTheMainMenu() {
		toMainMenu();
		tap(240, 190);
		tap(185, 123);
		tap(41, 21);
		assertTrue(screen() instanceof MainMenu);
		tap(240, 190);
		tap(185, 123);
		// (354, 58) moves on from GoForth to the Continent.
		tap(354, 58);
		assertTrue(screen() instanceof Continent);
	}

	@Test
	public void continentAttackOpensTheRegionAndBackLeadsToTheMainMenu() {
		toMainMenu();
		tap(240, 148);
		tap(240, 34);
		assertTrue(screen() instanceof Region);
		tap(41, 21);
		assertTrue(screen() instanceof Continent);
		tap(41, 21);
		assertTrue(screen() instanceof MainMenu);
	}

	@Test
	public void regionShowsEachAreaWithItsCrushedCountAndOpensIt() {
		toMainMenu();
		// A result of 3 for Umbria's level 0 counts that castle as crushed, giving 1 of 2. The
		// stored 0 for Black Shores' level 0 counts as not crushed.
		stats().edit().putInt("medalInfo_1_0", 3).commit();
		tap(240, 148);
		tap(240, 34);
		List<CCMenuItemSprite> placards = find(screen(), CCMenuItemSprite.class);
		String[] names = {"placard_blackShores.png", "placard_umbria.png", "placard_wintervale.png", "placard_danteFlats.png"};
		String[] counts = {"0 of 2", "1 of 2", "0 of 2", "0 of 2"};
		for (int i = 0; i < names.length; i++) {
			CCMenuItemSprite placard = null;
			// Placards are matched by their art, so the order of the menu items does not matter;
			// if several match, the last one wins.
			for (CCMenuItemSprite item : placards)
				if (shows((CCSprite) item.getNormalImage(), names[i]))
					placard = item;
			assertEquals(Arrays.asList(counts[i]), labels(placard));
		}
		// Umbria's placard sits at (120, -60) from the centre, so openArea's rule 240 + x, 160 - y
		// gives (360, 220), and opening it sets areaNum to 1.
		tap(360, 220);
		assertTrue(screen() instanceof Area);
		assertEquals(1, CrushTheCastle.plistController.areaNum);
	}

	@Test
	public void areaCastleOpensItsInfoPanelAndAttackOpensTheLevel() {
		// A stored 4 for Tide Tower is over its gold limit of 3 and within silver's 5, so its info
		// panel shows the silver medal.
		stats().edit().putInt("medalInfo_0_1", 4).commit();
		openArea(0);
		Area area = (Area) screen();
		tapCastle(0, 1);
		CCSprite panel = (CCSprite) area.getChildByTag(1);
		assertEquals(Arrays.asList("Tide Tower", "3", "5", "7", "4 shots"), labels(panel));
		assertTrue(shows(find(panel, CCSprite.class).get(0), "medalSilver_large.png"));
		// (178, 105) closes the info panel; (302, 105) is the panel's Attack button.
		tap(178, 105);
		assertNull(area.getChildByTag(1));
		tapCastle(0, 0);
		assertEquals(Arrays.asList("Shore Keep", "2", "4", "6", "0 shots"), labels(area.getChildByTag(1)));
		tap(302, 105);
		LevelLayer level = (LevelLayer) screen();
		assertNotNull(level.gameLayer);
		// Attacking from Shore Keep, the first castle, sets levelNum to 0.
		assertEquals(0, CrushTheCastle.plistController.levelNum);
	}

	@Test
	public void areaBackOpensTheRegion() {
		openArea(0);
		tap(41, 21);
		assertTrue(screen() instanceof Region);
	}
}
